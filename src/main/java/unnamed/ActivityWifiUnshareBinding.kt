package unnamed

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_wifi_unshare.xml. */
class ActivityWifiUnshareBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val llShare: LinearLayout = root.findViewById(R.id.ll_share)
    val tvSubmit: TextView = root.findViewById(R.id.tv_submit)
    val etMac: EditText = root.findViewById(R.id.et_mac)
    val etSsid: EditText = root.findViewById(R.id.et_ssid)
    val etPassword: EditText = root.findViewById(R.id.et_password)
    init { setRootTag(root) }
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
