package unnamed

import android.app.ProgressDialog
import android.content.Context

/** The progress dialog shown while a WiFi connects. */
@Suppress("DEPRECATION")
object ConnectHelper {
    private var dialog: ProgressDialog? = null

    fun show(context: Context, message: String) {
        // Dismisses any earlier dialog first, so at most one is open. The new dialog is
        // indeterminate and not cancelable, so only stop closes it.
        stop()
        dialog = ProgressDialog.show(context, null, message, true, false)
    }

    fun stop() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }
}
