package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window

/** The app's dialog: no title, transparent window (the layout draws its own card). */
class AppDialog(context: Context) : Dialog(context) {
    private var cancelableOnBack = true

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /** With false, the back key no longer closes the dialog (outside taps still may). */
    fun setCancelableOnBack(flag: Boolean) {
        cancelableOnBack = flag
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (cancelableOnBack) super.onBackPressed()
    }
}
