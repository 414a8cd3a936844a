/*
 * Counts down from 30 to 1 in the TextView, one second per value, then hides the view and calls
 * onEnd. Zero is checked before any text is set, so 0 is never shown.
 */
package unnamed

import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun coolDownCountdownCoroutine(view: TextView, onEnd: () -> Unit) {
    var remaining = 30L
    while (remaining >= 0) {
        if (remaining == 0L) {
            ViewHelper.instance.hide(view)
            onEnd()
            break
        }
        view.text = TimeUtils.instance.formatCountdown(remaining)
        remaining--
        withContext(Dispatchers.IO) { delay(1000) }
    }
}
