/*
 * Resolves two tab text views and a pager from the root at construction. The pager field is the
 * older ViewPager class, not ViewPager2, so the layout must use the same class.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.viewpager.widget.ViewPager
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_welfare.xml. */
class ActivityWelfareBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val tvTabOpen: TextView = root.findViewById(R.id.tv_tab_open)
    val tvTabDrawn: TextView = root.findViewById(R.id.tv_tab_drawn)
    val viewPager: ViewPager = root.findViewById(R.id.view_pager)
}
