package unnamed

import android.widget.Toast

/** Short toasts on the application context. */
object ToastUtils {
    fun show(message: String) = Toast.makeText(AppHolder.appContext(), message, Toast.LENGTH_SHORT).show()
}
