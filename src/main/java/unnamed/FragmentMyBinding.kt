/*
 * Looks up the Mine page's views once, at construction, through findViewById on the given root.
 * Each property is non-null, so a missing id or a view of another type throws while the binding is
 * built.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.bytedance.msdk.api.format.TTNativeAdView
import com.csxx.wifi.R

/** Hand-written binding of layout/fragment_my.xml. */
class FragmentMyBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    /**
     * The ll views are typed LinearLayout, so the layout must use that class or a subclass for
     * each.
     */
    val llMessages: LinearLayout = root.findViewById(R.id.ll_messages)
    val llLogin: LinearLayout = root.findViewById(R.id.ll_login)
    val llCapture: LinearLayout = root.findViewById(R.id.ll_capture)
    val llAbout: LinearLayout = root.findViewById(R.id.ll_about)
    val llSetting: LinearLayout = root.findViewById(R.id.ll_setting)
    val llFeedback: LinearLayout = root.findViewById(R.id.ll_feedback)
    val llHardware: LinearLayout = root.findViewById(R.id.ll_hardware)
    val llWifiGuard: LinearLayout = root.findViewById(R.id.ll_wifi_guard)
    val llSpeedTest: LinearLayout = root.findViewById(R.id.ll_speed_test)
    val ivAvatar: ImageView = root.findViewById(R.id.iv_avatar)
    val tvLoginHint: TextView = root.findViewById(R.id.tv_login_hint)
    val tvNickname: TextView = root.findViewById(R.id.tv_nickname)
    /**
     * adView is the native ad SDK's view class.
     */
    val adView: TTNativeAdView = root.findViewById(R.id.ad_view)
}
