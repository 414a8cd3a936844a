package unnamed

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_setting.xml. */
class ActivitySettingBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val tvLogout: TextView = root.findViewById(R.id.tv_logout)
    val tvAbout: TextView = root.findViewById(R.id.tv_about)
    val tvHelp: TextView = root.findViewById(R.id.tv_help)
    init { setRootTag(root) }
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
