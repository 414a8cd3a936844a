package unnamed

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_hotspot.xml. */
class ActivityHotspotBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val tvWifiName: TextView = root.findViewById(R.id.tv_wifi_name)
    val tvSignal: TextView = root.findViewById(R.id.tv_signal)
    val tvSecurity: TextView = root.findViewById(R.id.tv_security)
    val btnReport: TextView = root.findViewById(R.id.btn_report)
    init { setRootTag(root) }
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
