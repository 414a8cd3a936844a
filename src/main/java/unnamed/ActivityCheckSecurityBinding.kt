package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.bytedance.msdk.api.format.TTNativeAdView
import com.csxx.wifi.R
import com.jallenia.wifi.view.CheckAnimView

/** Hand-written binding of layout/activity_check_security.xml. */
class ActivityCheckSecurityBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val ivFirstLoad: ImageView = root.findViewById(R.id.iv_first_load)
    val ivSecondLoad: ImageView = root.findViewById(R.id.iv_second_load)
    val ivThirdLoad: ImageView = root.findViewById(R.id.iv_third_load)
    val ivFourthLoad: ImageView = root.findViewById(R.id.iv_fourth_load)
    val ivFifthLoad: ImageView = root.findViewById(R.id.iv_fifth_load)
    val tvSignalEnhance: TextView = root.findViewById(R.id.tv_signal_enhance)
    val tvCheckClient: TextView = root.findViewById(R.id.tv_check_client)
    val tvOpenGuard: TextView = root.findViewById(R.id.tv_open_guard)
    val tvHardwareOptimazation: TextView = root.findViewById(R.id.tv_hardware_optimazation)
    val tvSpeedTest: TextView = root.findViewById(R.id.tv_speed_test)
    val tvSignalStatus: TextView = root.findViewById(R.id.tv_signal_status)
    val tvClientStatus: TextView = root.findViewById(R.id.tv_client_status)
    val tvGuardStatus: TextView = root.findViewById(R.id.tv_guard_status)
    val tvHardwareStatus: TextView = root.findViewById(R.id.tv_hardware_status)
    val tvSpeedStatus: TextView = root.findViewById(R.id.tv_speed_status)
    val tvCheckResult: TextView = root.findViewById(R.id.tv_check_result)
    val tvScore: TextView = root.findViewById(R.id.tv_score)
    val tvStart: TextView = root.findViewById(R.id.tv_start)
    val tvStartCheck: TextView = root.findViewById(R.id.tv_start_check)
    val llFunc: LinearLayout = root.findViewById(R.id.ll_func)
    val adContainer: TTNativeAdView = root.findViewById(R.id.ad_container)
    val checkAnimView: CheckAnimView = root.findViewById(R.id.check_anim_view)
}
