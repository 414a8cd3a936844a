/*
 * Shows the boost groups and ticks off their option lines in turn. The first notifyDataSetChanged
 * calls start, which schedules one main-thread step per option. Each step marks its option done,
 * rebinds its group's row and posts a SignalOptimizationEvent. release cancels the steps still
 * pending.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.csxx.wifi.R
import com.jallenia.base.data.bean.SignalEnhanceGroup
import org.greenrobot.eventbus.EventBus

/**
 * Groups of the signal boost. The screen's notifyDataSetChanged starts the boost: the option lines are then ticked
 * off one every [STEP_MS], each posting a SignalOptimizationEvent with its text.
 */
class SignalEnhanceAdapter(private val groups: MutableList<SignalEnhanceGroup>) :
    RecyclerView.Adapter<SignalEnhanceAdapter.Holder>() {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Option texts already ticked, matched by text, so the same text in two groups is ticked in
     * both at once.
     */
    private val done = HashSet<String>()
    /**
     * Set once, so a later notifyDataSetChanged schedules nothing again, even after release.
     */
    private var started = false

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_icon)
        val title: TextView = view.findViewById(R.id.tv_title)
        val items: TextView = view.findViewById(R.id.tv_items)
    }

    init {
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Only full data-set changes land here; each step's notifyItemChanged goes to the
            // range callbacks, so start is not re-entered.
            override fun onChanged() {
                if (!started) start()
            }
        })
    }

    override fun getItemCount() = groups.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_signal_enhance, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val group = groups[position]
        holder.icon.setImageResource(group.icon)
        holder.title.text = group.title
        holder.items.text = if (group.options.isEmpty()) {
            "已检测${group.apps.size}个联网应用"
        } else {
            group.options.joinToString("\n") { (if (it in done) "✓ " else "○ ") + it }
        }
    }

    private fun start() {
        started = true
        // Counts across all groups, so every option gets its own slot: with 2 and 3 options the
        // steps fire at 800 and 1600 ms, then at 2400, 3200 and 4000 ms.
        var step = 0
        groups.forEachIndexed { position, group ->
            group.options.forEach { option ->
                handler.postDelayed({
                    done.add(option)
                    notifyItemChanged(position)
                    EventBus.getDefault().post(SignalOptimizationEvent(option))
                }, ++step * STEP_MS)
            }
        }
    }

    /** Stops the steps still pending. */
    fun release() = handler.removeCallbacksAndMessages(null)

    companion object {
        private const val STEP_MS = 800L
    }
}
