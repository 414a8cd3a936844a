/*
 * Fakes the device's WiFi, location and network state through Robolectric shadows and checks the
 * WiFi tab: rows and their states, the empty views for WiFi off and for missing location
 * permission, pull to refresh, direct and password connects with the day's connect reward, the
 * connect timeout, and networks shared through the test server. scan sets what the next scan
 * finds, onWifi makes the device join a network, and launch starts MainActivity and keeps the
 * resumed WifiListFragment in page, which every row helper reads. Each BSSID comes from mac, so a
 * name maps to the same address in the scan, the connect, the local WifiDao and the server.
 */
package com.jallenia.wifi

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.csxx.wifi.R
import com.jallenia.base.data.net.getApi
import com.jallenia.wifi.ui.main.MainActivity
import com.jallenia.wifi.ui.other.activity.HowOpenLocPermissionActivity
import com.jallenia.wifi.ui.wifi.dao.WifiDao
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.shadows.ShadowWifiManager
import unnamed.KeyValueStore
import unnamed.WifiListFragment

/** The WiFi list, connecting, and WiFi shared through the server (a tall screen shows every row). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class WifiListTest {
    /**
     * A getter, because each test runs with its own Application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val wifiManager get() = app.getSystemService(WifiManager::class.java)
    private val wifi get() = shadowOf(wifiManager)
    /**
     * Null until launch; close then does nothing.
     */
    private var controller: ActivityController<MainActivity>? = null
    private lateinit var page: WifiListFragment

    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
    }

    @Test
    fun scanListsNetworksWithTheirStates() {
        TestServer.attach()
        // With the signal level set to its top, the strongest row's icon reaches level 3.
        ShadowWifiManager.setSignalLevelInPercent(1f)
        // WifiConfiguration keeps the SSID in quotes; this saved network makes "Office" show as
        // saved.
        @Suppress("DEPRECATION") wifiManager.addNetwork(WifiConfiguration().apply { SSID = "\"Office\"" })
        scan("Home" to "[WPA2-PSK-CCMP][ESS]", "Cafe" to "[ESS]", "Office" to "[WPA2-PSK-CCMP][ESS]", "Next door" to "[WPA-PSK-TKIP][ESS]")
        onWifi("Home", "02:4a:00:00:00:00")
        launch()
        assertTrue(waitUntil { rows().size == 4 })
        // Expected states: connected, open, saved, and none shown for a secured network that is
        // neither saved nor shared.
        assertEquals(listOf("Home 已连接", "Cafe 开放WiFi", "Office 已保存密码", "Next door"), rows())
        val views = rowViews()
        // The lock is selected for the three secured networks and not for the open "Cafe".
        assertEquals(listOf(true, false, true, true), views.map { it.findViewById<ImageView>(R.id.iv_lock).isSelected })
        assertEquals(3, views[0].findViewById<ImageView>(R.id.iv_wifi).drawable.level)
        assertEquals("Home", page.binding.tvWifiName.text.toString())
    }

    @Test
    fun emptyViewsAskForWifiThenLocation() {
        TestServer.attach()
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With WiFi off and fine location denied, the list shows first the WiFi view and then the
        // location view.
        @Suppress("DEPRECATION") wifiManager.setWifiEnabled(false)
        launch()
        assertTrue(waitUntil { "WiFi未开启，开启后查看附近的WiFi" in texts() })
        click(R.id.tv_open_wifi)
        assertTrue(wifiManager.isWifiEnabled)
        // The shadow's state change is announced with the system broadcast so the page's receiver
        // sees it.
        app.sendBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED))
        assertTrue(waitUntil { "开启定位服务和定位权限后\n才能查看附近的WiFi" in texts() })
        click(R.id.tv_help)
        assertEquals(HowOpenLocPermissionActivity::class.java.name, shadowOf(controller!!.get()).nextStartedActivity.component!!.className)
        // Pulling without the permission stops the spinner at once.
        pull()
        // Without the permission the refresh ends at once instead of scanning.
        assertFalse(page.binding.refreshLayout.isRefreshing)
        // Granting location from the permission view lists the networks on return.
        scan("Park" to "[ESS]")
        click(R.id.tv_req_loc_permission)
        advance(0)
        val request = shadowOf(controller!!.get()).lastRequestedPermission
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Delivers the request's result with every entry 0, which is
        // PackageManager.PERMISSION_GRANTED.
        controller!!.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        advance(0)
        // Pausing and resuming stands for coming back from the system's permission dialog.
        controller!!.pause().resume()
        assertTrue(waitUntil { rows() == listOf("Park 开放WiFi") })
    }

    @Test
    fun pullToRefreshScansAgain() {
        TestServer.attach()
        launch()
        // With no scan results the list shows its searching text.
        assertTrue(waitUntil { "正在搜索附近的WiFi…" in texts() })
        scan("Library" to "[ESS]")
        pull()
        assertTrue(waitUntil { rows() == listOf("Library 开放WiFi") })
        assertFalse(page.binding.refreshLayout.isRefreshing)
    }

    @Test
    fun directConnectSavesTheNetworkAndPaysTheDaysFirstConnect() {
        TestServer.attach()
        scan("Cafe" to "[ESS]")
        launch()
        assertTrue(waitUntil { rows().size == 1 })
        rowViews()[0].performClick()
        tap(R.id.tv_directly)
        // The first value of lastEnabledNetwork is the network id the connect enabled.
        val id = wifi.lastEnabledNetwork.first
        // The direct connect saves an open network, with key management NONE.
        assertTrue(wifi.getWifiConfiguration(id).allowedKeyManagement[WifiConfiguration.KeyMgmt.NONE])
        onWifi("Cafe", mac("Cafe"))
        assertTrue(waitUntil { goldDialog()?.findViewById<TextView>(R.id.tv_get_gold)?.text == "- 恭喜获得1000个金币 -" })
        assertEquals("已成功连接Cafe", ShadowToast.getTextOfLatestToast())
        // The connected network is stored once in WifiDao under its BSSID.
        assertEquals("Cafe", WifiDao.findByMac(mac("Cafe")).single().name)
    }

    @Test
    fun passwordConnectSharesTheWifiWhenAsked() {
        TestServer.attach()
        // A location is needed for the shared WiFi to reach the server with coordinates.
        val at = locate(116.40, 39.91)
        scan("Home5" to "[WPA2-PSK-CCMP][ESS]")
        launch()
        assertTrue(waitUntil { rows().size == 1 })
        rowViews()[0].performClick()
        // A secured network offers no direct connect in the dialog.
        assertEquals(View.GONE, shownDialog(R.id.tv_directly)!!.findViewById<View>(R.id.tv_directly).visibility)
        tap(R.id.tv_by_password)
        val dialog = shownDialog(R.id.et_password)!!
        val confirm = dialog.findViewById<TextView>(R.id.tv_confirm)
        assertFalse(confirm.isEnabled) // nothing typed yet
        dialog.findViewById<EditText>(R.id.et_password).setText("1234567")
        // Seven characters still leave confirm disabled; eight enable it.
        assertFalse(confirm.isEnabled)
        dialog.findViewById<EditText>(R.id.et_password).setText("12345678")
        dialog.findViewById<View>(R.id.ll_shareWifi).performClick()
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        // The saved key carries quotes, as WifiConfiguration expects for a passphrase.
        assertEquals("\"12345678\"", wifi.getWifiConfiguration(wifi.lastEnabledNetwork.first).preSharedKey)
        onWifi("Home5", mac("Home5"))
        assertTrue(waitUntil { goldDialog() != null })
        // The password is stored locally without the quotes.
        assertEquals("12345678", WifiDao.findByMac(mac("Home5")).single().password)
        // Sharing reaches the server, which lists the network near the same location.
        assertTrue(waitUntil { nearby(at).any { it.macAddress == mac("Home5") && it.password == "12345678" } })
    }

    @Test
    fun connectTimesOutAndForgetsTheNetwork() {
        TestServer.attach()
        scan("Airport" to "[ESS]")
        launch()
        assertTrue(waitUntil { rows().size == 1 })
        rowViews()[0].performClick()
        tap(R.id.tv_directly)
        val id = wifi.lastEnabledNetwork.first
        // 8000 ms of looper time passes the connect's timeout.
        advance(8000)
        assertEquals("连接超时，请重试", ShadowToast.getTextOfLatestToast())
        // The timeout removes the configuration that the connect had added.
        assertNull(wifi.getWifiConfiguration(id))
        // A connection that comes after the timeout is not treated as this attempt's.
        onWifi("Airport", mac("Airport"))
        // The late join shows no success toast and stores nothing.
        advance(1000)
        assertEquals("连接超时，请重试", ShadowToast.getTextOfLatestToast())
        assertTrue(WifiDao.findByMac(mac("Airport")).isEmpty())
    }

    @Test
    fun sharedWifiFromTheServerConnectsWithItsPassword() {
        TestServer.attach()
        val at = locate(121.47, 31.23)
        // Someone nearby shared this network.
        runBlocking {
            // Shared at coordinates a little off the device's own, so the nearby query still finds
            // it.
            getApi().shareWifi(hashMapOf("wifiMac" to mac("Mall"), "wifiName" to "Mall", "password" to "mall2024",
                "lon" to "121.471", "lat" to "31.231"))
        }
        scan("Mall" to "[WPA2-PSK-CCMP][ESS]", "Shop" to "[WPA2-PSK-CCMP][ESS]")
        launch()
        // The shared network is labelled as shared; the other secured network shows no state.
        assertTrue(waitUntil { rows() == listOf("Mall 共享WiFi", "Shop") })
        rowViews()[0].performClick()
        tap(R.id.tv_directly)
        // The direct connect uses the password from the server.
        assertEquals("\"mall2024\"", wifi.getWifiConfiguration(wifi.lastEnabledNetwork.first).preSharedKey)
        assertTrue(nearby(at).any { it.macAddress == mac("Mall") })
    }

    /**
     * "02:00:" followed by the four bytes of the name's hash code, high byte first: a hash of
     * 0x12345678 gives "02:00:12:34:56:78".
     */
    private fun mac(ssid: String) = ssid.hashCode().let { h -> "02:00:" + (24 downTo 0 step 8).joinToString(":") { "%02x".format(h ushr it and 0xff) } }

    /** The networks the next scan finds, strongest first. */
    private fun scan(vararg nets: Pair<String, String>) =
        wifi.setScanResults(nets.mapIndexed { i, (ssid, caps) -> ShadowScanResult.newInstance(ssid, mac(ssid), caps, -40 - 10 * i, 2412) })

    /** The device joins [ssid]: connection info, active network and the system broadcast. */
    private fun onWifi(ssid: String, bssid: String) {
        // The connection info and the active network are set before the broadcast, so receivers
        // that query the managers see the device as joined.
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID(ssid); shadowOf(it).setBSSID(bssid) })
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(info)
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info))
        // Gives the broadcast's handling half a second of looper time.
        advance(500)
    }

    private fun locate(lon: Double, lat: Double): Location {
        // The fix's time is set to now.
        val location = Location(LocationManager.GPS_PROVIDER).apply { longitude = lon; latitude = lat; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        return location
    }

    private fun nearby(at: Location) = runBlocking {
        // An absent data field counts as no nearby networks.
        getApi().getNearbySharedWifi(hashMapOf("lon" to at.longitude.toString(), "lat" to at.latitude.toString())).data.orEmpty()
    }

    private fun launch() {
        KeyValueStore.put("is_accept_agreement", true)
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller = c
        assertTrue(waitUntil {
            c.get().supportFragmentManager.fragments.filterIsInstance<WifiListFragment>().firstOrNull { it.isResumed }
                ?.also { page = it } != null
        })
    }

    /**
     * Only children that have a name view are network rows; other children of the list are
     * skipped.
     */
    private fun rowViews(): List<View> = page.binding.rvWifiList.let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_wifi_name) != null }
    }

    /** Each row as "name state" (the state only when shown). */
    private fun rows() = rowViews().map { row ->
        val state = row.findViewById<TextView>(R.id.tv_wifi_state)
        // A row of "Cafe" with its state visible gives "Cafe 开放WiFi".
        row.findViewById<TextView>(R.id.tv_wifi_name).text.toString() +
            (if (state.visibility == View.VISIBLE) " ${state.text}" else "")
    }

    /**
     * Reads only the list, where the empty and searching views appear.
     */
    private fun texts() = visibleTexts(page.binding.rvWifiList)

    private fun click(id: Int) = page.binding.rvWifiList.findViewById<View>(id).performClick()

    private fun pull() {
        page.binding.refreshLayout.isRefreshing = true
        // Setting isRefreshing does not call the listener, so the layout's listener is read by
        // reflection and called, as a real pull would.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(page.binding.refreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        advance(0)
    }

    /**
     * The last match is the newest dialog, which sits on top of older ones that have the same
     * view.
     */
    private fun shownDialog(id: Int): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    /**
     * Fails the test when no showing dialog has that view; advance(0) runs what the click posted.
     */
    private fun tap(id: Int) {
        shownDialog(id)!!.findViewById<View>(id).performClick()
        advance(0)
    }

    /**
     * Null while no gold dialog is showing.
     */
    private fun goldDialog() = shownDialog(R.id.tv_get_gold)
}
