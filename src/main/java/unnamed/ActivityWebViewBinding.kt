package unnamed

import android.view.View
import android.webkit.WebView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_web_view.xml. */
class ActivityWebViewBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val webView: WebView = root.findViewById(R.id.web_view)
    init { setRootTag(root) }
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
