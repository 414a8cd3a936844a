/*
 * Wraps a view's click listener so that quick repeat taps run the action only once. All three View
 * extensions bind with the 500 ms default.
 */
package unnamed

import android.os.SystemClock
import android.view.View

/** Debounced clicks: a click within [interval] ms of the last accepted one is dropped. */
object ClickBinder {
    fun bind(view: View, interval: Long = 500L, action: (View) -> Unit) {
        // Each bind keeps its own last time. 0 means no tap has been accepted yet. With 500 ms,
        // taps at 1000, 1300 and 1600 ms run the action at 1000 and 1600.
        var last = 0L
        view.setOnClickListener { v ->
            val now = SystemClock.elapsedRealtime()
            if (last == 0L || now - last >= interval) {
                last = now
                action(v)
            }
        }
    }
}

fun View.click(action: (View) -> Unit) = ClickBinder.bind(this, action = action)

fun View.setOnSingleClickListener(action: (View) -> Unit) = ClickBinder.bind(this, action = action)

fun View.setDebouncedClick(action: (View) -> Unit) = ClickBinder.bind(this, action = action)
