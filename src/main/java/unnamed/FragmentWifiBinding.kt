/*
 * Looks up the WiFi page's views once, when the binding is built, through findViewById on the
 * root. Each property is non-null and typed, so a missing id or a view of another class throws in
 * the constructor; callers then reach the views without further lookups.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieAnimationView
import com.csxx.wifi.R

/** Hand-written binding of layout/fragment_wifi.xml. */
class FragmentWifiBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val tvWifiName: TextView = root.findViewById(R.id.tv_wifi_name)
    val tvBalance: TextView = root.findViewById(R.id.tv_balance)
    val tvSignIn: TextView = root.findViewById(R.id.tv_sign_in)
    val tvIncreaseGold: TextView = root.findViewById(R.id.tv_increase_gold)
    /**
     * Gold slots A to D each have a text view, but only A, C and D also have a time label and a
     * container; B has neither here.
     */
    val tvGoldA: TextView = root.findViewById(R.id.tv_gold_a)
    val tvGoldB: TextView = root.findViewById(R.id.tv_gold_b)
    val tvGoldC: TextView = root.findViewById(R.id.tv_gold_c)
    val tvGoldD: TextView = root.findViewById(R.id.tv_gold_d)
    val tvGoldATime: TextView = root.findViewById(R.id.tv_gold_a_time)
    val tvGoldCTime: TextView = root.findViewById(R.id.tv_gold_c_time)
    val tvGoldDTime: TextView = root.findViewById(R.id.tv_gold_d_time)
    val tvIncreaseGoldTime: TextView = root.findViewById(R.id.tv_increase_gold_time)
    val tvGoldIncreaseSign: TextView = root.findViewById(R.id.tv_gold_increase_sign)
    val tvSecurityCheck: TextView = root.findViewById(R.id.tv_security_check)
    val tvWifiGuard: TextView = root.findViewById(R.id.tv_wifi_guard)
    val tvSignalEnhance: TextView = root.findViewById(R.id.tv_signal_enhance)
    val tvSpeedTest: TextView = root.findViewById(R.id.tv_speed_test)
    val btnSecurityCheck: TextView = root.findViewById(R.id.btn_security_check)
    /**
     * clBalance is declared LinearLayout, so the cl_balance id must name a LinearLayout or a
     * subclass of it.
     */
    val clBalance: LinearLayout = root.findViewById(R.id.cl_balance)
    val llWifiListTop: LinearLayout = root.findViewById(R.id.ll_wifi_list_top)
    val llGoldA: LinearLayout = root.findViewById(R.id.ll_gold_a)
    val llGoldC: LinearLayout = root.findViewById(R.id.ll_gold_c)
    val llGoldD: LinearLayout = root.findViewById(R.id.ll_gold_d)
    val llIncreaseGold: LinearLayout = root.findViewById(R.id.ll_increase_gold)
    val pbGold: ProgressBar = root.findViewById(R.id.pb_gold)
    /**
     * Both Lottie views are typed LottieAnimationView, giving callers its animation controls
     * directly.
     */
    val lottieGold: LottieAnimationView = root.findViewById(R.id.lottie_gold)
    val lottieReward: LottieAnimationView = root.findViewById(R.id.lottie_reward)
    val ivLottieRewardPlay: ImageView = root.findViewById(R.id.iv_lottie_reward_play)
    val ivRewardPackage: ImageView = root.findViewById(R.id.iv_reward_package)
    /**
     * The refresh layout and the WiFi list are separate fields; the binding sets no adapter or
     * listener on the list.
     */
    val refreshLayout: SwipeRefreshLayout = root.findViewById(R.id.refresh_layout)
    val rvWifiList: RecyclerView = root.findViewById(R.id.rv_wifi_list)
}
