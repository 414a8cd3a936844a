package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.jallenia.base.data.model.WifiObj
import com.jallenia.wifi.ui.wifi.dao.WifiDao
import java.io.File
import kotlin.concurrent.thread

/** WiFi access on WifiManager: scan list, connect, security types, current SSID, devices, WiFi QR codes. */
@Suppress("DEPRECATION")
@SuppressLint("MissingPermission")
object WifiSecurityHelper {
    val instance get() = this

    enum class SecurityType { NO_PASSWORD, WEP, WPA }

    /** Fields of a "WIFI:T:..;S:..;P:..;;" code: type, SSID, password. */
    class WifiQrcode(val t: String, val s: String, val p: String)

    /** A device on the current WiFi (this one when [isSelf]). */
    class Device(val ip: String, val mac: String, val isSelf: Boolean)

    private val wifiManager: WifiManager
        get() = AppHolder.appContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    fun getSecurityType(capabilities: String): SecurityType = when {
        capabilities.contains("WEP") -> SecurityType.WEP
        listOf("WPA", "PSK", "SAE", "EAP").any { capabilities.contains(it) } -> SecurityType.WPA
        else -> SecurityType.NO_PASSWORD
    }

    /** Label of [capabilities]; by default those of the connected network. */
    fun getSecurityLabel(capabilities: String = currentCapabilities()): String = when (getSecurityType(capabilities)) {
        SecurityType.NO_PASSWORD -> "无加密"
        SecurityType.WEP -> "WEP"
        SecurityType.WPA -> if (capabilities.contains("SAE")) "WPA3" else "WPA/WPA2"
    }

    private fun currentCapabilities(): String {
        val bssid = wifiManager.connectionInfo?.bssid ?: return ""
        return wifiManager.scanResults.orEmpty().firstOrNull { it.BSSID == bssid }?.capabilities.orEmpty()
    }

    /** SSID of the connected WiFi without quotes, "" when none or unknown. */
    fun currentSsid(): String {
        val ssid = wifiManager.connectionInfo?.ssid?.removeSurrounding("\"")
        return if (ssid == null || ssid == WifiManager.UNKNOWN_SSID) "" else ssid
    }

    fun isWifiQrcode(text: String) = text.startsWith("WIFI:")

    fun parseWifiQrcode(text: String): WifiQrcode {
        val fields = Regex("""([A-Z]+):((?:\\.|[^\\;])*)(?:;|$)""").findAll(text.removePrefix("WIFI:"))
            .associate { it.groupValues[1] to it.groupValues[2].replace(Regex("""\\(.)"""), "$1") }
        return WifiQrcode(fields["T"].orEmpty(), fields["S"].orEmpty(), fields["P"].orEmpty())
    }

    /**
     * Devices on the WiFi: this one plus the complete entries of the neighbour table (/proc/net/arp) on the
     * WiFi interface. Read off the main thread; [callback] runs on the main thread.
     */
    fun fetchClients(callback: (List<Device>) -> Unit) {
        thread {
            val devices = ArrayList<Device>()
            val info = wifiManager.connectionInfo
            if (info != null && info.ipAddress != 0) {
                val ip = info.ipAddress
                devices.add(Device("${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip ushr 24}", info.macAddress.orEmpty(), true))
                // Columns: IP address, HW type, Flags (0x2 = complete), HW address, Mask, Device.
                runCatching { File("/proc/net/arp").readLines().drop(1) }.getOrDefault(emptyList())
                    .map { it.trim().split(Regex("\\s+")) }
                    .filter { it.size >= 6 && it[2] == "0x2" && it[5].startsWith("wlan") && it[3] != "00:00:00:00:00:00" }
                    .forEach { devices.add(Device(it[0], it[3], false)) }
            }
            Handler(Looper.getMainLooper()).post { callback(devices) }
        }
    }

    /**
     * Scan results, one per SSID (strongest first, the connected one on top), with the connection state,
     * the saved configuration's networkId and what WifiDao saved (password, connected today).
     */
    fun loadWifiList(): List<WifiObj> {
        val current = currentSsid()
        val configured = wifiManager.configuredNetworks.orEmpty()
            .associate { it.SSID?.removeSurrounding("\"") to it.networkId }
        return wifiManager.scanResults.orEmpty().filter { !it.SSID.isNullOrEmpty() }
            .sortedByDescending { it.level }.distinctBy { it.SSID }
            .map { scan ->
                val saved = WifiDao.findByMac(scan.BSSID.orEmpty()).firstOrNull()
                WifiObj(scan.SSID, scan.BSSID.orEmpty(), scan.capabilities.orEmpty(), saved?.password.orEmpty(), scan.level,
                    configured[scan.SSID] ?: -1).apply {
                    isConnecting = scan.SSID == current
                    isConnected = networkId != -1 || password.isNotEmpty()
                    isConnectedToday = saved != null && TimeUtils.isToday(saved.lastConnectTime)
                }
            }.sortedByDescending { it.isConnecting }
    }

    fun startScan() {
        wifiManager.startScan()
    }

    fun isWifiEnabled() = wifiManager.isWifiEnabled

    fun setWifiEnabled(enabled: Boolean) {
        wifiManager.setWifiEnabled(enabled)
    }

    fun removeWifi(networkId: Int) {
        wifiManager.removeNetwork(networkId)
    }

    /**
     * Connects to [wifi]: a saved network without a new password by its networkId, otherwise through a new
     * configuration for its security type; [wifi].networkId is set to the network used.
     */
    fun connect(wifi: WifiObj) {
        if (wifi.networkId == -1 || wifi.password.isNotEmpty()) {
            val config = WifiConfiguration().apply {
                SSID = "\"${wifi.name}\""
                when (getSecurityType(wifi.capabilities)) {
                    SecurityType.NO_PASSWORD -> allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                    SecurityType.WEP -> {
                        allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                        wepKeys[0] = "\"${wifi.password}\""
                        wepTxKeyIndex = 0
                    }
                    SecurityType.WPA -> {
                        allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
                        preSharedKey = "\"${wifi.password}\""
                    }
                }
            }
            wifi.networkId = wifiManager.addNetwork(config)
        }
        wifiManager.enableNetwork(wifi.networkId, true)
    }
}

/** Scan results are readable: WiFi state permission held and location on. */
object WifiPermissionChecker {
    fun canScan(): Boolean = ContextCompat.checkSelfPermission(AppHolder.appContext(),
        Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED && LocationHelper.isLocationEnabled()
}

/** The SSID the WiFi guard saw last (the "last_ssid" value of LastValues). */
object WifiSsidConfig {
    fun savedSsid(): String = LastValues.lastSsid()
}
