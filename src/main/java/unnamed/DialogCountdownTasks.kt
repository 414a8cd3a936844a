package unnamed

import android.app.Activity
import android.view.View
import android.widget.TextView
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

/**
 * Once a second (on the activity's UI thread) shows [count] in [tvCountdownNum] and counts it down; at 0 hides
 * the number, shows [tvHappy] and [ivClose], enables [button] and stops [timer].
 */
internal open class GetGoldCountdownTask(
    private val activity: Activity,
    private val count: Ref.IntRef,
    private val tvCountdownNum: TextView,
    private val tvHappy: View?,
    private val button: View?,
    private val ivClose: View,
    private val timer: Timer
) : TimerTask() {
    override fun run() {
        activity.runOnUiThread {
            if (count.element > 0) {
                ViewHelper.show(tvCountdownNum)
                tvCountdownNum.text = count.element.toString()
                count.element--
            } else {
                timer.cancel()
                ViewHelper.hide(tvCountdownNum)
                ViewHelper.show(tvHappy)
                ViewHelper.show(ivClose)
                button?.isEnabled = true
            }
        }
    }
}

/** The sign-in dialog's countdown: only the number and then the close icon. */
internal class SignDialogCountdownTask(
    activity: Activity,
    count: Ref.IntRef,
    tvCountdownNum: TextView,
    ivClose: View,
    timer: Timer
) : GetGoldCountdownTask(activity, count, tvCountdownNum, null, null, ivClose, timer)

/** Shows the seconds left after [tvOpen]'s label; at 0 stops [timer] and opens the guard by tapping [tvOpen]. */
internal class WifiGuardCountdownTask(
    private val activity: Activity,
    private val count: Ref.IntRef,
    private val tvOpen: TextView,
    private val timer: Timer
) : TimerTask() {
    private val label = tvOpen.text.toString()

    override fun run() {
        activity.runOnUiThread {
            if (count.element > 0) {
                tvOpen.text = "$label(${count.element}s)"
                count.element--
            } else {
                timer.cancel()
                tvOpen.text = label
                if (!activity.isFinishing) tvOpen.performClick()
            }
        }
    }
}
