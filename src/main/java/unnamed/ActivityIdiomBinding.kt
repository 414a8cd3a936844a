package unnamed

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_idiom.xml. */
class ActivityIdiomBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val rvIdiom: RecyclerView = root.findViewById(R.id.rv_idiom)
    val rvOptions: RecyclerView = root.findViewById(R.id.rv_options)
    init { setRootTag(root) }
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
