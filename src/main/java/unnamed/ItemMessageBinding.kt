/*
 * Holds one message row's three text views, found by id when the row is built, so MessageAdapter
 * can fill them on each bind without new lookups.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.csxx.wifi.R

/** Hand-written binding of layout/item_message.xml. */
class ItemMessageBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val tvMessageTitle: TextView = root.findViewById(R.id.tv_message_title)
    val tvMessageContent: TextView = root.findViewById(R.id.tv_message_content)
    val tvMessageDate: TextView = root.findViewById(R.id.tv_message_date)
}
