/*
 * Fans out one ConnectivityManager callback to a set of listeners. The system callback is
 * registered when the first listener joins and unregistered when the last one leaves.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest

/** Tells registered listeners about network changes (a ConnectivityManager callback, registered while any listen). */
object NetworkMonitor {
    interface NetworkChangeListener {
        /** A network became available. */
        fun onConnected()

        /** A network was lost. */
        fun onDisconnected()
    }

    private val listeners = LinkedHashSet<NetworkChangeListener>()

    private val callback = object : ConnectivityManager.NetworkCallback() {
        // Listeners are copied under the lock and called outside it, so one may register or
        // unregister during its call.
        override fun onAvailable(network: Network) = synchronized(listeners) { listeners.toList() }.forEach { it.onConnected() }

        override fun onLost(network: Network) = synchronized(listeners) { listeners.toList() }.forEach { it.onDisconnected() }
    }

    private val manager get() = AppHolder.appContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun register(listener: NetworkChangeListener) = synchronized(listeners) {
        // A duplicate add returns false, so the system callback is never registered twice.
        if (listeners.add(listener) && listeners.size == 1) manager.registerNetworkCallback(NetworkRequest.Builder().build(), callback)
    }

    fun unregister(listener: NetworkChangeListener) = synchronized(listeners) {
        if (listeners.remove(listener) && listeners.isEmpty()) manager.unregisterNetworkCallback(callback)
    }
}
