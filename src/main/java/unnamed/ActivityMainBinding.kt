/*
 * Resolves the tab row and the pager from the root at construction. Both are non-null fields, so
 * the layout must contain each id.
 */
package unnamed

import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingComponent
import androidx.viewpager2.widget.ViewPager2
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_main.xml. */
class ActivityMainBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val tabContainer: LinearLayout = root.findViewById(R.id.tab_container)
    val viewPager: ViewPager2 = root.findViewById(R.id.view_pager)
}
