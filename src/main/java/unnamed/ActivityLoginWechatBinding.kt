/*
 * Looks up three views of the root by id once, at construction. Each lookup must find a view of
 * the declared type, or building the binding throws.
 */
package unnamed

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_login_wechat.xml. */
class ActivityLoginWechatBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val btnWechatLogin: TextView = root.findViewById(R.id.btn_wechat_login)
    val llLoginOneKey: LinearLayout = root.findViewById(R.id.ll_login_one_key)
    val llLoginPhone: LinearLayout = root.findViewById(R.id.ll_login_phone)
}
