package com.jallenia.wifi.ui.wifi.activity

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.csxx.wifi.R
import com.google.gson.Gson
import com.jallenia.base.data.bean.WifiGuardBean
import com.jallenia.wifi.TestServer
import com.jallenia.wifi.advance
import com.jallenia.wifi.visibleTexts
import com.jallenia.wifi.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import unnamed.KeyValueStore
import unnamed.WifiClientAdapter

/** Jobs 8-13: the WiFi tool screens, each started with the intent its entry sends, on a device joined to "Home". */
@RunWith(RobolectricTestRunner::class)
class ToolScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun onWifi() {
        TestServer.attach()
        val wifi = shadowOf(app.getSystemService(WifiManager::class.java))
        app.getSystemService(WifiManager::class.java).isWifiEnabled = true
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Home"); shadowOf(it).setBSSID("02:00:00:00:00:01")
            shadowOf(it).setInetAddress(java.net.InetAddress.getByAddress(byteArrayOf(192.toByte(), 168.toByte(), 1, 23))) })
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(info)
    }

    private fun <T : Activity> start(cls: Class<T>, extras: Intent.() -> Unit = {}): T =
        Robolectric.buildActivity(cls, Intent(app, cls).apply(extras)).setup().get()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun securityCheckRunsEveryCheckAndScores() {
        onWifi()
        val check = start(CheckSecurityActivity::class.java)
        assertEquals("Home", text(check, R.id.tv_title))
        check.findViewById<View>(R.id.tv_start_check).performClick()
        waitUntil { true }
        advance(8100)
        waitUntil { text(check, R.id.tv_client_status).isNotEmpty() }
        assertEquals("未开启", text(check, R.id.tv_guard_status))
        assertTrue(text(check, R.id.tv_signal_status).startsWith("未增强，当前"))
        // signal, hardware and the unguarded WiFi count: 3 findings give 80
        assertEquals("80", text(check, R.id.tv_score))
        assertTrue(text(check, R.id.tv_check_result).contains("3"))
        assertTrue(text(check, R.id.tv_client_status).endsWith("台设备连接"))
        // each finding opens its tool
        check.findViewById<View>(R.id.tv_signal_enhance).performClick()
        assertEquals(SignalEnhanceActivity::class.java.name, shadowOf(check).nextStartedActivity.component!!.className)
    }

    @Test
    fun guardOpensForTheWifiAndCancels() {
        onWifi()
        val guard = start(WifiGuardActivity::class.java)
        guard.findViewById<View>(R.id.tv_open).performClick()
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { true }
        val bean = Gson().fromJson(KeyValueStore.getString("wifi_guard_data"), WifiGuardBean::class.java)
        assertEquals("Home", bean.ssid)
        assertEquals("已保护1天", text(guard, R.id.tv_guard_days))
        // the security check now sees the guard
        val check = start(CheckSecurityActivity::class.java) { putExtra("showRewardVideo", true) }
        waitUntil { true }
        advance(4600)
        assertEquals("Home已保护1天", text(check, R.id.tv_guard_status))
        guard.findViewById<View>(R.id.tv_cancel_guard).performClick()
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_content) != null && ShadowDialog.getLatestDialog().isShowing })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { guard.isFinishing }
        assertNull(KeyValueStore.getString("wifi_guard_data"))
    }

    @Test
    fun signalBoostRunsItsStepsThenShowsTheResult() {
        onWifi()
        val boost = start(SignalEnhanceActivity::class.java)
        boost.findViewById<View>(R.id.tv_enhance).performClick()
        waitUntil { true }
        repeat(8) { advance(1000); waitUntil { true } }
        val next = shadowOf(boost).nextStartedActivity
        assertEquals(OptimazationCompletedActivity::class.java.name, next.component!!.className)
        assertEquals(0, next.getIntExtra("optimazationType", -1))
        assertTrue(boost.isFinishing)
        val done = Robolectric.buildActivity(OptimazationCompletedActivity::class.java, next).setup().get()
        assertTrue(visibleTexts(done.window.decorView).any { it.contains("信号") })
    }

    @Test
    fun hardwareOptimisationEndsOnItsResult() {
        onWifi()
        val opt = start(HardwareOptimazationActivity::class.java) { putExtra("showRewardVideo", true) }
        waitUntil { true }
        advance(7100)
        val next = shadowOf(opt).nextStartedActivity
        assertEquals(OptimazationCompletedActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("optimazationType", -1))
        val done = Robolectric.buildActivity(OptimazationCompletedActivity::class.java, next).setup().get()
        assertTrue(visibleTexts(done.window.decorView).any { it.contains("硬件") })
    }

    @Test
    fun speedTestEndsWithAResult() {
        onWifi()
        val test = start(SpeedTestActivity::class.java) { putExtra("showRewardVideo", true) }
        assertTrue(waitUntil { advance(1000); text(test, R.id.tv_test_state).isNotEmpty() && test.findViewById<View>(R.id.tv_bandwidth).visibility == View.VISIBLE })
        assertTrue(text(test, R.id.tv_delay).isNotEmpty())
    }

    @Test
    fun devicesOnTheWifiAreListed() {
        onWifi()
        val clients = start(WifiClientActivity::class.java)
        assertTrue(waitUntil { text(clients, R.id.tv_device_count).startsWith("发现") })
        val list = clients.findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(list.adapter!!.itemCount >= 1) // this device at least
        assertEquals("192.168.1.23", (list.adapter as WifiClientAdapter).data.first { it.isSelf }.ip)
        assertEquals("发现${list.adapter!!.itemCount}台设备连接", text(clients, R.id.tv_device_count))
    }
}
