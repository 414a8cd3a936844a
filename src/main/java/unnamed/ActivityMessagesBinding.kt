/*
 * Resolves an image view, a text view and a list from the root once, at construction. Each id must
 * exist with the declared view class, or building the binding fails.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_messages.xml. */
class ActivityMessagesBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val ivEmpty: ImageView = root.findViewById(R.id.iv_empty)
    val tvEmpty: TextView = root.findViewById(R.id.tv_empty)
    val rvMessages: RecyclerView = root.findViewById(R.id.rv_messages)
}
