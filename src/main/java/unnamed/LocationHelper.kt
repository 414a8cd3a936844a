package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import androidx.core.location.LocationManagerCompat

/** Location on LocationManager: switch state, last known position, system settings page. */
object LocationHelper {
    val instance get() = this

    private val manager: LocationManager
        get() = AppHolder.appContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager

    fun isLocationEnabled() = LocationManagerCompat.isLocationEnabled(manager)

    /** The newest last known location of the enabled providers; null without one or without permission. */
    @SuppressLint("MissingPermission")
    fun lastLocation(): Location? = try {
        manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    } catch (e: SecurityException) {
        null
    }

    fun openLocationSettings(context: Context) {
        context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}
