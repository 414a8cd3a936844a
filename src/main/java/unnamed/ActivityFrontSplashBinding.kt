package unnamed

import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_front_splash.xml. */
class ActivityFrontSplashBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val progressLayout = IncludeSplashLayoutLoadingBinding(component, root.findViewById(R.id.progress_layout))
    val splashContainer: FrameLayout = root.findViewById(R.id.splash_container)
    init { setRootTag(root) }
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
