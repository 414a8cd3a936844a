/*
 * Finds the withdraw screen's four text views in root once, at construction. The screen then uses
 * these fields and does not look the views up again.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_withdraw.xml. */
class ActivityWithdrawBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val tvGold: TextView = root.findViewById(R.id.tv_gold)
    val tvMoney: TextView = root.findViewById(R.id.tv_money)
    val tvRule: TextView = root.findViewById(R.id.tv_rule)
    val tvWithdraw: TextView = root.findViewById(R.id.tv_withdraw)
}
