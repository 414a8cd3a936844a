package unnamed

import android.content.Context
import android.net.ConnectivityManager

/**
 * Network state, and the guard flag: set while the hot splash (FrontActivity) is up, which clears it when
 * it closes; screens resuming meanwhile skip their ad work (isBlocked).
 */
@Suppress("DEPRECATION")
object NetworkGuard {
    val instance get() = this

    @Volatile
    private var flag = false

    fun setFlag(value: Boolean) {
        flag = value
    }

    fun isBlocked() = flag

    private fun activeNetwork() =
        (AppHolder.appContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    fun isConnected() = activeNetwork()?.isConnected == true

    /** Connected through WiFi (not mobile data). */
    fun isWifiData() = activeNetwork()?.let { it.isConnected && it.type == ConnectivityManager.TYPE_WIFI } == true
}
