package unnamed

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_feedback.xml. */
class ActivityFeedbackBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val etContent: EditText = root.findViewById(R.id.et_content)
    val etPhone: EditText = root.findViewById(R.id.et_phone)
    val tvCount: TextView = root.findViewById(R.id.tv_count)
    val tvSubmit: TextView = root.findViewById(R.id.tv_submit)
    init { setRootTag(root) }
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
