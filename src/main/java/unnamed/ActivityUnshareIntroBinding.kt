package unnamed

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_unshare_intro.xml. */
class ActivityUnshareIntroBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val btnUnshare: TextView = root.findViewById(R.id.btn_unshare)
    init { setRootTag(root) }
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
