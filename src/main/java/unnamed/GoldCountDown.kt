package unnamed

import android.widget.TextView

object GoldCountDown {
    /** The 30-second gold cool-down on [view], as coolDownCountdownCoroutine. */
    suspend fun run(view: TextView, onFinish: (() -> Unit)?) = coolDownCountdownCoroutine(view) { onFinish?.invoke() }
}
