/*
 * Sends error and debug lines to logcat, all under one tag, so a single filter shows them.
 */
package unnamed

import android.util.Log

/** Logs to logcat under one tag. */
object ErrorLogger {
    private const val TAG = "WifiApp"

    fun log(message: String) {
        Log.e(TAG, message)
    }

    fun log(error: Throwable) {
        Log.e(TAG, error.message, error)
    }

    fun d(message: String) {
        Log.d(TAG, message)
    }
}
