/*
 * Finds the WiFi guard screen's views in root once, when the binding is built, and keeps each one
 * in a field for the screen's code. These include the texts, the background, the four load images
 * and the progress animation. If an id is missing, the constructor throws instead of leaving a
 * null field.
 */
package unnamed

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.airbnb.lottie.LottieAnimationView
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_wifi_guard.xml. */
class ActivityWifiGuardBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val tvCancelGuard: TextView = root.findViewById(R.id.tv_cancel_guard)
    val tvOpen: TextView = root.findViewById(R.id.tv_open)
    val tvGuardDays: TextView = root.findViewById(R.id.tv_guard_days)
    val tvLoginLimit: TextView = root.findViewById(R.id.tv_login_limit)
    val tvInterceptNum: TextView = root.findViewById(R.id.tv_intercept_num)
    val tvLoginIng: TextView = root.findViewById(R.id.tv_login_ing)
    val flGuardBg: FrameLayout = root.findViewById(R.id.fl_guard_bg)
    val clGuard: LinearLayout = root.findViewById(R.id.cl_guard)
    val ivBg: ImageView = root.findViewById(R.id.iv_bg)
    val ivFirstLoad: ImageView = root.findViewById(R.id.iv_first_load)
    val ivSecondLoad: ImageView = root.findViewById(R.id.iv_second_load)
    val ivThirdLoad: ImageView = root.findViewById(R.id.iv_third_load)
    val ivFourthLoad: ImageView = root.findViewById(R.id.iv_fourth_load)
    /**
     * The layout's R.id.guard_progress must be a LottieAnimationView, or the cast on assignment
     * fails.
     */
    val guardProgress: LottieAnimationView = root.findViewById(R.id.guard_progress)
}
