/*
 * Finds the unshare screen's views once, at construction. These are the inputs for MAC, SSID and
 * password, and the submit button. A missing id or a wrong view type makes construction throw.
 */
package unnamed

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_wifi_unshare.xml. */
class ActivityWifiUnshareBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val llShare: LinearLayout = root.findViewById(R.id.ll_share)
    val tvSubmit: TextView = root.findViewById(R.id.tv_submit)
    val etMac: EditText = root.findViewById(R.id.et_mac)
    val etSsid: EditText = root.findViewById(R.id.et_ssid)
    val etPassword: EditText = root.findViewById(R.id.et_password)
}
