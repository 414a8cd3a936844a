/*
 * Looks up seven views of the root by id once, at construction, so each field points at the same
 * view for the binding's life. A missing or differently typed view makes the constructor throw.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_prize_detail.xml. */
class ActivityPrizeDetailBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val ivIcon: ImageView = root.findViewById(R.id.iv_icon)
    val tvPrizeTitle: TextView = root.findViewById(R.id.tv_prize_title)
    val tvPrizePrice: TextView = root.findViewById(R.id.tv_prize_price)
    val tvPrizeNum: TextView = root.findViewById(R.id.tv_prize_num)
    val tvPrizeStage: TextView = root.findViewById(R.id.tv_prize_stage)
    val tvPrizeTime: TextView = root.findViewById(R.id.tv_prize_time)
    val tvJoin: TextView = root.findViewById(R.id.tv_join)
}
