package unnamed

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.csxx.wifi.R

/** Hand-written binding of layout/item_message.xml. */
class ItemMessageBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val tvMessageTitle: TextView = root.findViewById(R.id.tv_message_title)
    val tvMessageContent: TextView = root.findViewById(R.id.tv_message_content)
    val tvMessageDate: TextView = root.findViewById(R.id.tv_message_date)
    init { setRootTag(root) }
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
