/*
 * Resolves four views of the given root by id once, when the binding is constructed. A missing id,
 * or a view of another class, makes the constructor throw rather than leave a null field.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_look_password.xml. */
class ActivityLookPasswordBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val tvCapture: TextView = root.findViewById(R.id.tv_capture)
    val tvWifiName: TextView = root.findViewById(R.id.tv_wifi_name)
    val ivQrcode: ImageView = root.findViewById(R.id.iv_qrcode)
    val layoutContent: LinearLayout = root.findViewById(R.id.layout_content)
}
