/*
 * Lists messages from a fixed list, capped by messageCount, which starts at the list's size. Each
 * bind fills the three texts and sets a click listener that opens the message's detail screen with
 * its title, date and text as extras.
 */
package unnamed

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.csxx.wifi.R
import com.jallenia.base.data.bean.MessageBean
import com.jallenia.wifi.ui.other.activity.MessageDetailActivity

/** Message rows (title, text, date); a tap opens the message in MessageDetailActivity. */
class MessageAdapter(private val list: List<MessageBean>) : RecyclerView.Adapter<MessageAdapter.Holder>() {
    private var messageCount = list.size

    class Holder(val binding: ItemMessageBinding) : RecyclerView.ViewHolder(binding.root)

    /** Shows the first [count] messages. */
    fun setMessageCount(count: Int) {
        /**
         * Example: with 10 messages, a count of 3 shows 3 rows and a count of 20 shows all 10.
         */
        messageCount = count
        notifyDataSetChanged()
    }

    override fun getItemCount() = minOf(messageCount, list.size)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemMessageBinding(null, LayoutInflater.from(parent.context).inflate(R.layout.item_message, parent, false)))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val message = list[position]
        holder.binding.tvMessageTitle.text = message.title
        holder.binding.tvMessageContent.text = message.message
        holder.binding.tvMessageDate.text = message.date
        // The listener is reset on every bind, so a recycled row opens the message now at its
        // position.
        holder.itemView.setOnClickListener { view ->
            view.context.startActivity(
                Intent(view.context, MessageDetailActivity::class.java)
                    .putExtra("title", message.title).putExtra("date", message.date).putExtra("message", message.message)
            )
        }
    }
}
