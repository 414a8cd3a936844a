package unnamed

import android.view.View
import androidx.databinding.DataBindingComponent

/** Hand-written binding of layout/activity_splash.xml. */
class ActivitySplashBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
}
