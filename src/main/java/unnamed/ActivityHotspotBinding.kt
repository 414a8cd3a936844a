package unnamed

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_hotspot.xml. */
class ActivityHotspotBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val tvWifiName: TextView = root.findViewById(R.id.tv_wifi_name)
    val tvSignal: TextView = root.findViewById(R.id.tv_signal)
    val tvSecurity: TextView = root.findViewById(R.id.tv_security)
    val btnReport: TextView = root.findViewById(R.id.btn_report)
}
