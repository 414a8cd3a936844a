package unnamed

import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingComponent
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_front_splash.xml. */
class ActivityFrontSplashBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val progressLayout = IncludeSplashLayoutLoadingBinding(component, root.findViewById(R.id.progress_layout))
    val splashContainer: FrameLayout = root.findViewById(R.id.splash_container)
}
