package unnamed

import android.view.View
import android.widget.ProgressBar
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.csxx.wifi.R

/** Hand-written binding of layout/include_splash_layout_loading.xml. */
class IncludeSplashLayoutLoadingBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)
    init { setRootTag(root) }
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
