/*
 * Robolectric tests that put the device on a faked WiFi network, open the app's WiFi tool screens
 * and check what each one shows, stores and starts next. Every test except
 * withoutWifiNameToolsTellTheUser calls onWifi first. A screen is reached either through openFrom,
 * which starts MainActivity and clicks a tile on one of its tab fragments, or through start with a
 * direct Intent. Each following screen is built from the intent the previous one fired, which next
 * reads and checks. Between clicks the tests call advance, waitUntil or liveUntil, then assert on
 * view texts, KeyValueStore entries and toasts. Every built activity goes into controllers so that
 * close can tear it down, and device prepares the shared stores before each test.
 */
package com.jallenia.wifi.ui.wifi.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.csxx.wifi.R
import com.google.gson.Gson
import com.jallenia.base.data.bean.WifiGuardBean
import com.jallenia.server.SpeedHost
import com.jallenia.wifi.TestServer
import com.jallenia.wifi.advance
import com.jallenia.wifi.ui.earn.activity.MyFragment
import com.jallenia.wifi.ui.main.MainActivity
import com.jallenia.wifi.visibleTexts
import com.jallenia.wifi.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import unnamed.AdManager
import unnamed.CacheKeys
import unnamed.KeyValueStore
import unnamed.NetworkGuard
import unnamed.WifiListFragment
import java.io.File
import java.net.InetAddress

/** Security check, WiFi guard, signal boost, hardware optimisation, speed test, devices on the WiFi. */
@RunWith(RobolectricTestRunner::class)
class WifiToolsTest {
    /**
     * A getter rather than a stored value, so each access reads the application of the test that
     * is currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * start and openFrom add every controller they build, including MainActivity's, so that close
     * can take each one down after the test.
     */
    private val controllers = mutableListOf<ActivityController<*>>()
    /**
     * The toast text expected when a tool runs with no WiFi name available; only
     * withoutWifiNameToolsTellTheUser asserts on it.
     */
    private val noWifiName = "无法获取到WiFi名称，暂时无法使用此功能"

    @Before
    fun device() {
        TestServer.attach()
        NetworkGuard.setFlag(false)
        AdManager.reset()
        KeyValueStore.put("is_accept_agreement", true)
        advance(0) // the ad SDK's config loads
    }

    @After
    fun close() {
        // Reversed so that the most recently started screen is torn down first; runCatching keeps
        // one failing teardown from skipping the rest and the wait below.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        waitUntil { SpeedHost.open.get() == 0 } // Aria keeps its tasks across tests: let them end
    }

    @Test
    fun securityCheckFromWifiTabRunsItsChecks() {
        onWifi("Home")
        val check = openFrom<CheckSecurityActivity>(WifiListFragment::class.java, R.id.tv_security_check)
        val b = check.binding
        assertEquals("Home", title(check))
        // The host's byte count is read before the check starts, so the bound below counts only
        // the bytes sent during this run.
        val served = SpeedHost.served.get()
        b.tvStartCheck.performClick()
        // liveUntil returns the ms it spent, up to 8000, and the remainder is advanced so the
        // check always sees 8000 ms in total: a download that completes after 1200 ms is followed
        // by advance(6800), and one that never completes by advance(0).
        advance(8000 - liveUntil(8000) { File(check.cacheDir, "download_test").length() == SpeedHost.SIZE.toLong() })
        // matchEntire must match the whole text, and !! makes any other text fail the test; the
        // percentage must lie in 45..85, the same range the boost screen starts in.
        assertTrue(Regex("未增强，当前(\\d+)%").matchEntire(b.tvSignalStatus.t())!!.groupValues[1].toInt() in 45..85)
        assertTrue(waitUntil { Regex("[1-9]\\d*台设备连接").matches(b.tvClientStatus.t()) })
        assertEquals("未开启", b.tvGuardStatus.t())
        assertEquals("4项待优化", b.tvHardwareStatus.t())
        val measured = b.tvSpeedStatus.t()
        // The measured text is parsed by bytesPerSecond: it must be at least 1 and no more than
        // the bytes the host served since the snapshot; the text doubles as the failure message.
        assertTrue(measured, bytesPerSecond(measured) in 1..SpeedHost.served.get() - served) // from what the host sent
        assertEquals("网速为$measured，发现3项可优化", b.tvCheckResult.t())
        // With the guard off this run shows 80, while guardDataCountsDaysAndLapses, with a stored
        // guard, expects 85.
        assertEquals("80", b.tvScore.t())
        assertEquals(View.VISIBLE, b.tvStart.visibility)
        b.tvOpenGuard.performClick() // the guard opened from its tile shows on it
        start<WifiGuardActivity>(next(check, WifiGuardActivity::class.java))
        tap(R.id.tv_confirm) // after the video the tile asked for
        assertEquals("Home已保护1天", b.tvGuardStatus.t()) // the day it opens counts, as on the guard page
    }

    @Test
    fun guardOpensCountsItsDaysAndCancels() {
        onWifi("Home")
        val guard = openFrom<WifiGuardActivity>(WifiListFragment::class.java, R.id.tv_wifi_guard)
        val b = guard.binding
        assertEquals("Home", KeyValueStore["last_ssid", ""]) // the network it was shown on
        b.tvOpen.performClick() // a video, then the question
        // dialogWith waits until a showing dialog holds tv_name; the question quotes the SSID that
        // onWifi set.
        assertEquals("是否为“Home”开启WiFi保镖？", dialogWith(R.id.tv_name).findViewById<TextView>(R.id.tv_name).t())
        tap(R.id.tv_confirm)
        // The guard is stored as WifiGuardBean JSON under wifi_guard_data, and the stored ssid is
        // the current network's.
        assertEquals("Home", Gson().fromJson(KeyValueStore.getString("wifi_guard_data"), WifiGuardBean::class.java).ssid)
        assertEquals("已保护1天", b.tvGuardDays.t())
        assertEquals("Home", title(guard))
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(b.tvOpen.visibility, b.tvCancelGuard.visibility))
        // 6000 ms into guarding, the intercept count is still 0 and tvLoginIng is visible.
        advance(6000)
        assertEquals("0", b.tvInterceptNum.t())
        assertEquals(View.VISIBLE, b.tvLoginIng.visibility)
        b.tvCancelGuard.performClick() // a video, then the confirmation
        tap(R.id.tv_confirm)
        // Cancelling removes the key itself, so getString gives null rather than an empty value.
        assertNull(KeyValueStore.getString("wifi_guard_data"))
        assertEquals("已取消保护", ShadowToast.getTextOfLatestToast())
        assertTrue(guard.isFinishing)
    }

    /** The stored guard: its age in days on the check and the guard screen; it lapses after 3 days unvisited. */
    @Test
    fun guardDataCountsDaysAndLapses() {
        onWifi("Home")
        // One day in ms: 24 * 3,600,000 = 86,400,000.
        val day = 24 * 3600_000L
        // The guard was created 1.5 days ago (day * 3 / 2) for Office, not the current Home; the
        // asserts below expect 2 days, so a started day counts as a whole one.
        KeyValueStore.put("wifi_guard_data", Gson().toJson(WifiGuardBean("Office", 0, System.currentTimeMillis() - day * 3 / 2)))
        KeyValueStore.put("last_check_security_ad_time", System.currentTimeMillis()) // a recent video: checks start at once
        val check = start<CheckSecurityActivity>(Intent(app, CheckSecurityActivity::class.java))
        advance(8000)
        assertEquals("Office已保护2天", check.binding.tvGuardStatus.t())
        assertEquals("85", check.binding.tvScore.t())
        check.binding.tvOpenGuard.performClick()
        val guard = start<WifiGuardActivity>(next(check, WifiGuardActivity::class.java))
        assertEquals("已保护2天", guard.binding.tvGuardDays.t())
        assertEquals("Office", title(guard))
        // The last ad time is moved 4 days back, beyond the 3-day window, so the next guard screen
        // drops the stored guard when it starts.
        KeyValueStore.put(CacheKeys.getLastAdTimeKey(), System.currentTimeMillis() - 4 * day)
        val lapsed = start<WifiGuardActivity>(Intent(app, WifiGuardActivity::class.java))
        assertNull(KeyValueStore.getString("wifi_guard_data"))
        assertEquals(View.VISIBLE, lapsed.binding.tvOpen.visibility)
    }

    @Test
    fun signalBoostEndsOnItsResult() {
        onWifi("Home")
        val boost = openFrom<SignalEnhanceActivity>(WifiListFragment::class.java, R.id.tv_signal_enhance)
        val b = boost.binding
        assertEquals("Home", title(boost))
        // Before boosting, the shown signal lies in 45..85.
        assertTrue(b.tvProgress.t().toInt() in 45..85)
        b.tvEnhance.performClick() // a video; the boost starts from 50 when it closes
        // waitUntil returns whether the condition came true, so assertTrue fails the test if the
        // progress never reaches 50.
        assertTrue(waitUntil { b.tvProgress.t() == "50" })
        assertTrue(KeyValueStore["last_signal_enhance_ad_time", 0L] as Long > 0)
        // 7 * 800 = 5600 ms; afterwards the progress must lie in 85..92.
        advance(7 * 800)
        assertEquals("优化完成", b.tvOptimizing.t())
        assertTrue(b.tvProgress.t().toInt() in 85..92)
        // The result screen is only started after this further 1000 ms.
        advance(1000)
        val done = start<OptimazationCompletedActivity>(next(boost, OptimazationCompletedActivity::class.java))
        assertEquals("信号增强已完成！", done.binding.tvStatus.t())
        assertEquals("Home", title(done))
        assertTrue(boost.isFinishing)
    }

    @Test
    fun hardwareOptimisationEndsOnItsResult() {
        onWifi("Home")
        val opt = openFrom<HardwareOptimazationActivity>(MyFragment::class.java, R.id.ll_hardware)
        val b = opt.binding
        assertEquals("硬件优化", title(opt))
        b.tvStart.performClick() // runs, with a video
        advance(1500)
        // After 1500 ms the status names the first item in the list being optimised.
        assertEquals("正在优化：" + b.tvFirstName.t(), b.tvOptimization.t())
        advance(4500)
        assertEquals("优化完成", b.tvOptimization.t())
        assertTrue(KeyValueStore["last_hardware_opti_ad_time", 0L] as Long > 0) // the video has played
        advance(1000)
        val done = start<OptimazationCompletedActivity>(next(opt, OptimazationCompletedActivity::class.java))
        assertEquals("硬件优化已完成！", done.binding.tvStatus.t())
        assertEquals("硬件优化", title(done))
        // Within the video's window the next run starts at once.
        val again = start<HardwareOptimazationActivity>(Intent(app, HardwareOptimazationActivity::class.java))
        // A run within the ad window starts by itself, so the start button is already hidden.
        assertEquals(View.GONE, again.binding.tvStart.visibility)
        advance(7000)
        // next fails the test unless the result screen is the activity this run started after 7000
        // ms.
        next(again, OptimazationCompletedActivity::class.java)
    }

    @Test
    fun speedTestMeasuresDelayDownloadAndUpload() {
        onWifi("Home")
        val test = openFrom<SpeedTestActivity>(WifiListFragment::class.java, R.id.tv_speed_test)
        val b = test.binding
        assertEquals("正在检测网络延时", b.tvTestName.t())
        assertTrue(waitUntil { b.tvDelay.t().endsWith("ms") })
        advance(3000)
        assertEquals("正在检测下载速度", b.tvTestName.t())
        // Both counters are captured together, so the download is bounded by served bytes and the
        // upload by received bytes.
        val (served, received) = SpeedHost.served.get() to SpeedHost.received.get()
        // The same remainder scheme as in the security check, with a budget of 6000 ms.
        advance(6000 - liveUntil(6000) { File(test.cacheDir, "download_test").length() == SpeedHost.SIZE.toLong() })
        // Each figure is a peak rate of the transfer: more than nothing, and no more than the host moved.
        assertTrue(b.tvDownloadSpeed.t(), bytesPerSecond(b.tvDownloadSpeed.t()) in 1..SpeedHost.served.get() - served)
        advance(2000) // the upload sends what the download fetched
        // The condition is always false, so this always runs the full 6000 ms of real and device
        // time for the upload; its return value is unused.
        liveUntil(6000) { false }
        assertTrue(b.tvUploadSpeed.t(), bytesPerSecond(b.tvUploadSpeed.t()) in 1..SpeedHost.received.get() - received)
        assertEquals("测速完成", b.tvTestState.t())
        advance(1000)
        // The shown bandwidth is matched to a suitable use: for example, 4 gives 上网, and 0 or
        // anything above 6 falls to the else branch, 看视频.
        val mbit = Regex("用户相当于(\\d+)M带宽").matchEntire(b.tvBandwidth.t())!!.groupValues[1].toInt()
        val use = when (mbit) { in 1..2 -> "聊天"; in 3..4 -> "上网"; in 5..6 -> "玩游戏"; else -> "看视频" }
        assertEquals("当前网络适合$use", b.tvSuitable.t())
    }

    /** From the Mine page no video is asked for: the test waits for its start button. */
    @Test
    fun speedTestFromMinePageStartsOnItsButton() {
        onWifi("Home")
        val test = openFrom<SpeedTestActivity>(MyFragment::class.java, R.id.ll_speed_test)
        val b = test.binding
        assertEquals(View.VISIBLE, b.tvStart.visibility)
        assertEquals("--", b.tvDelay.t())
        // The BSSID is the one onWifi set.
        assertEquals("02:00:00:00:00:01", KeyValueStore["last_bssid", ""]) // the network it was shown on
        b.tvStart.performClick()
        assertEquals("正在检测网络延时", b.tvTestName.t())
        advance(5000) // downloading
        // A second click restarts the test; the asserts below check that the first run's stages do
        // not carry on.
        b.tvStart.performClick() // started again: only the new run's stages follow
        advance(4500)
        assertEquals("正在检测下载速度", b.tvTestName.t())
        // "--/s" is the placeholder, so no download speed from the abandoned first run appears.
        assertEquals("--/s", b.tvDownloadSpeed.t())
    }

    @Test
    fun devicesOnTheWifiFromTheCheck() {
        onWifi("Home")
        KeyValueStore.put("last_check_security_ad_time", System.currentTimeMillis())
        val check = start<CheckSecurityActivity>(Intent(app, CheckSecurityActivity::class.java))
        advance(3000)
        assertTrue(waitUntil { check.binding.tvClientStatus.t().endsWith("台设备连接") })
        // Office is written first, so the assertion that it reads Home afterwards proves the
        // client screen stored the current SSID.
        KeyValueStore.put("last_ssid", "Office") // seen last on another network
        check.binding.tvCheckClient.performClick()
        val clients = start<WifiClientActivity>(next(check, WifiClientActivity::class.java))
        val b = clients.binding
        // The count on the client screen is "发现" followed by the text the check showed.
        assertTrue(waitUntil { b.tvDeviceCount.t() == "发现" + check.binding.tvClientStatus.t() })
        assertEquals("Home", KeyValueStore["last_ssid", ""]) // the network it was shown on
        advance(100)
        assertTrue(visibleTexts(b.recyclerView).containsAll(listOf("本机", "IP：192.168.1.23")))
        assertTrue(waitUntil { KeyValueStore["last_signal_wifi_client_time", 0L] as Long > 0 }) // its video was watched
    }

    /** Without a WiFi name the boost asks and runs on confirmation; the guard does not start. */
    @Test
    fun withoutWifiNameToolsTellTheUser() {
        // onWifi is not called here, so no SSID is set.
        val boost = start<SignalEnhanceActivity>(Intent(app, SignalEnhanceActivity::class.java))
        boost.binding.tvEnhance.performClick()
        tap(R.id.tv_confirm)
        assertEquals(noWifiName, ShadowToast.getTextOfLatestToast())
        assertEquals("50", boost.binding.tvProgress.t())
        // The toast is reset so the wait below can only match a toast raised by the guard screen.
        ShadowToast.reset()
        val guard = start<WifiGuardActivity>(Intent(app, WifiGuardActivity::class.java))
        guard.binding.tvOpen.performClick()
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == noWifiName })
        // Only showing dialogs that contain tv_name count, so a dismissed dialog does not fail the
        // test.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<View>(R.id.tv_name) != null })
        assertNull(KeyValueStore.getString("wifi_guard_data"))
    }

    private fun TextView.t() = text.toString()

    /** A shown speed ("256.00KB/s") in bytes a second. */
    private fun bytesPerSecond(text: String): Long {
        // For "256.00KB/s" the groups are 256.00 and K. Case is ignored, and an empty unit means
        // plain B/s; any other format, such as "--/s", makes !! fail the test.
        val (number, unit) = Regex("([\\d.]+)([kmg]?)b/s", RegexOption.IGNORE_CASE).matchEntire(text)!!.destructured
        // 256.00 * 1024 = 262144. toLong drops any fraction.
        return (number.toDouble() * when (unit.uppercase()) { "K" -> 1024.0; "M" -> 1024.0 * 1024; "G" -> 1024.0 * 1024 * 1024; else -> 1.0 }).toLong()
    }

    /** Runs the device clock with real time (Aria times its progress by it) until [done] or [limit] ms; returns the ms. */
    private fun liveUntil(limit: Long, done: () -> Boolean): Long {
        var passed = 0L
        // The condition is checked before every 50 ms step, so an early success returns 0. The
        // limits used here are multiples of 50, so passed never exceeds them.
        while (passed < limit && !done()) { Thread.sleep(50); advance(50); passed += 50 }
        return passed
    }

    private fun title(activity: Activity) = activity.findViewById<TextView>(R.id.tv_title).t()

    /** The device is on WiFi [ssid] at 192.168.1.23, with location on. */
    private fun onWifi(ssid: String) {
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(ShadowWifiInfo.newInstance().also {
            shadowOf(it).setSSID(ssid)
            shadowOf(it).setBSSID("02:00:00:00:00:01")
            shadowOf(it).setInetAddress(InetAddress.getByAddress(byteArrayOf(192.toByte(), 168.toByte(), 1, 23)))
        })
        // The active network is reported as a connected WiFi network.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
    }

    private fun <T : Activity> start(intent: Intent): T {
        // The class comes from the intent's component, so the intent must name an explicit
        // component or !! fails.
        @Suppress("UNCHECKED_CAST") val cls = Class.forName(intent.component!!.className) as Class<T>
        // setup() takes the activity through create, start and resume so its views exist before
        // the test reads them.
        return Robolectric.buildActivity(cls, intent).setup().also { controllers += it }.get()
    }

    /**
     * nextStartedActivity takes the intent off the shadow's queue, so each started intent can be
     * read only once; if none was started, !! fails, and a different class fails assertEquals.
     */
    private fun next(from: Activity, cls: Class<out Activity>): Intent =
        shadowOf(from).nextStartedActivity!!.also { assertEquals(cls.name, it.component!!.className) }

    /** Starts the app, clicks [id] on its page [tab] and returns the screen that starts. */
    private inline fun <reified T : Activity> openFrom(tab: Class<out Fragment>, id: Int): T {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { controllers += it }.get()
        var page: View? = null
        // Waits until a fragment of the given tab type exists and has a view; the view is saved in
        // page as a side effect of the condition.
        assertTrue(waitUntil { main.supportFragmentManager.fragments.firstOrNull { tab.isInstance(it) }?.view.also { page = it } != null })
        page!!.findViewById<View>(id).performClick()
        // advance(0) lets work posted by the click run before next looks for the started intent.
        advance(0)
        return start(next(main, T::class.java))
    }

    private fun dialogWith(id: Int): Dialog {
        var dialog: Dialog? = null
        // lastOrNull picks the most recently shown dialog that is still showing and contains the
        // view.
        assertTrue(waitUntil { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }.also { dialog = it } != null })
        return dialog!!
    }

    private fun tap(id: Int) {
        dialogWith(id).findViewById<View>(id).performClick()
        // advance(0) lets work posted by the click run before the caller asserts.
        advance(0)
    }
}
