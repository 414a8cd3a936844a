package unnamed

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_feedback.xml. */
class ActivityFeedbackBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val etContent: EditText = root.findViewById(R.id.et_content)
    val etPhone: EditText = root.findViewById(R.id.et_phone)
    val tvCount: TextView = root.findViewById(R.id.tv_count)
    val tvSubmit: TextView = root.findViewById(R.id.tv_submit)
}
