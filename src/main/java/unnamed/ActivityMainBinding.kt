package unnamed

import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.viewpager2.widget.ViewPager2
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_main.xml. */
class ActivityMainBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val tabContainer: LinearLayout = root.findViewById(R.id.tab_container)
    val viewPager: ViewPager2 = root.findViewById(R.id.view_pager)
    init { setRootTag(root) }
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
