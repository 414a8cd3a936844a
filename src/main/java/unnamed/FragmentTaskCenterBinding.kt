/*
 * Looks up the task-center page's views once, at construction, by findViewById on the root; a
 * missing id or a mismatched view type makes the constructor throw.
 */
package unnamed

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.bytedance.msdk.api.format.TTNativeAdView
import com.csxx.wifi.R

/** Hand-written binding of layout/fragment_task_center.xml. */
class FragmentTaskCenterBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    /**
     * The seven sign-day cells are separate fields, so code that walks the days has to name each
     * one.
     */
    val signDay1: TextView = root.findViewById(R.id.sign_day1)
    val signDay2: TextView = root.findViewById(R.id.sign_day2)
    val signDay3: TextView = root.findViewById(R.id.sign_day3)
    val signDay4: TextView = root.findViewById(R.id.sign_day4)
    val signDay5: TextView = root.findViewById(R.id.sign_day5)
    val signDay6: TextView = root.findViewById(R.id.sign_day6)
    val signDay7: TextView = root.findViewById(R.id.sign_day7)
    /**
     * The btn views are cast to TextView.
     */
    val btnWithdraw: TextView = root.findViewById(R.id.btn_withdraw)
    val btnWelfare: TextView = root.findViewById(R.id.btn_welfare)
    val btnIdiom: TextView = root.findViewById(R.id.btn_idiom)
    val btnLucky: TextView = root.findViewById(R.id.btn_lucky)
    val btnRemoveRed: TextView = root.findViewById(R.id.btn_remove_red)
    val tvContinuityDays: TextView = root.findViewById(R.id.tv_continuity_days)
    val tvPoint: TextView = root.findViewById(R.id.tv_point)
    val tvMoney: TextView = root.findViewById(R.id.tv_money)
    val adView: TTNativeAdView = root.findViewById(R.id.ad_view)
    /**
     * The two include ids must sit on LinearLayouts in the layout, since they are cast to that
     * type.
     */
    val includeDailyTask: LinearLayout = root.findViewById(R.id.include_daily_task)
    val includeNewbieTask: LinearLayout = root.findViewById(R.id.include_newbie_task)
}
