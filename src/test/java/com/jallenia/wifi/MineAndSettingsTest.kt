/*
 * Tests the Mine tab and the settings, about, web-page, help and intro screens under Robolectric
 * against the test server. Each test first calls attach, and may log in by calling the server API
 * directly and saving the session, before any screen is built. Clicks go through click or
 * startedBy, which let posted work run and then take the started intent. open builds the next
 * screen from that intent. Assertions check which activity each entry starts, the visible texts,
 * the URL the WebView loaded, and that logout clears UserSession and closes the screen.
 */
package com.jallenia.wifi

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.csxx.wifi.R
import com.jallenia.base.data.net.getApi
import com.jallenia.wifi.ui.earn.activity.MyFragment
import com.jallenia.wifi.ui.login.activity.LoginWechatActivity
import com.jallenia.wifi.ui.main.MainActivity
import com.jallenia.wifi.ui.other.activity.AboutActivity
import com.jallenia.wifi.ui.other.activity.FeedbackActivity
import com.jallenia.wifi.ui.other.activity.HelpActivity
import com.jallenia.wifi.ui.other.activity.HowOpenLocPermissionActivity
import com.jallenia.wifi.ui.other.activity.MessagesActivity
import com.jallenia.wifi.ui.other.activity.SettingActivity
import com.jallenia.wifi.ui.other.activity.WebViewActivity
import com.jallenia.wifi.ui.wifi.activity.CaptureActivity
import com.jallenia.wifi.ui.wifi.activity.CaptureIntroActivity
import com.jallenia.wifi.ui.wifi.activity.HowAntiRubbingActivity
import com.jallenia.wifi.ui.wifi.activity.SpeedTestActivity
import com.jallenia.wifi.ui.wifi.activity.UnshareIntroActivity
import com.jallenia.wifi.ui.wifi.activity.WifiClientActivity
import com.jallenia.wifi.ui.wifi.activity.WifiUnshareActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.NetworkGuard
import unnamed.UserSession

/** The Mine page, settings/about/logout/policy pages, help pages. */
@RunWith(RobolectricTestRunner::class)
class MineAndSettingsTest {
    /**
     * closeScreens runs after every test, including one whose assertions failed.
     */
    @After
    fun close() = closeScreens()


    /**
     * Every test here calls this before building any screen.
     */
    private fun attach() {
        TestServer.attach()
        NetworkGuard.setFlag(false) // a hot splash of an earlier test may have left it set
    }

    /** Logs in on the server by phone code, as the login screen does, and keeps the session. */
    private fun login(mobile: String) = runBlocking {
        // The code must be requested first; otherwise smsCode returns null and the !! on the next
        // line fails.
        getApi().sendSmsCode(hashMapOf("mobile" to mobile))
        // bindMobile exchanges the number and its code for login info, and data!! fails if the
        // server returned none.
        val info = getApi().bindMobile(hashMapOf("mobile" to mobile, "code" to TestServer.server.smsCode(mobile)!!)).data!!
        // The session is saved before any screen is built, so screens open in the logged-in state.
        UserSession.save(info)
    }

    private fun openMine(): Pair<MainActivity, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Index 3 is the fourth tab, so this relies on all four tabs being shown.
        main.findViewById<android.view.ViewGroup>(R.id.tab_container).getChildAt(3).performClick()
        // Waits until the fragment is resumed; before that, requireView could throw.
        assertTrue(waitUntil { main.supportFragmentManager.fragments.any { it is MyFragment && it.isResumed } })
        return main to main.supportFragmentManager.fragments.first { it is MyFragment }.requireView()
    }

    /** Clicks [id] under [root] and returns the intent of the screen it started, or null. */
    private fun click(from: Activity, root: View, id: Int): Intent? {
        // The 50 ms advance lets posted click handling run before the started intent is read. The
        // result is null when the click started nothing.
        root.findViewById<View>(id).performClick()
        advance(50)
        return shadowOf(from).nextStartedActivity
    }

    /**
     * Yields the started activity's class name, or null when nothing started.
     */
    private fun startedBy(from: Activity, root: View, id: Int) = click(from, root, id)?.component?.className

    /**
     * A null intent builds the screen with a default intent.
     */
    private inline fun <reified A : Activity> open(intent: Intent?): A =
        Robolectric.buildActivity(A::class.java, intent).setup().get()

    private fun texts(a: Activity) = visibleTexts(a.window.decorView)

    @Test
    fun mineForGuestShowsLoginHintAndEntriesStartTheirScreens() {
        attach()
        val (main, mine) = openMine()
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.tv_login_hint).visibility)
        assertEquals(View.GONE, mine.findViewById<View>(R.id.tv_nickname).visibility)
        // Discards the starts made while the main screen was being built.
        shadowOf(main).clearNextStartedActivities()
        // Each entry is clicked in turn, and every click consumes its own intent, so each check
        // sees only the start that its entry caused.
        val starts = mapOf(
            R.id.tv_login_hint to LoginWechatActivity::class, R.id.iv_avatar to LoginWechatActivity::class,
            R.id.ll_about to AboutActivity::class, R.id.ll_feedback to FeedbackActivity::class,
            R.id.ll_messages to MessagesActivity::class, R.id.ll_speed_test to SpeedTestActivity::class,
            R.id.ll_capture to CaptureActivity::class, R.id.ll_setting to SettingActivity::class,
        )
        starts.forEach { (id, cls) -> assertEquals(cls.java.name, startedBy(main, mine, id)) }
        // Without a WiFi connection the WiFi tools refuse with a toast.
        assertNull(startedBy(main, mine, R.id.ll_wifi_guard))
        // With no WiFi connection, the WiFi guard entry starts nothing and explains why in a
        // toast.
        assertEquals("无法获取到WiFi名称，暂时无法开启保护", ShadowToast.getTextOfLatestToast())
        assertNull(startedBy(main, mine, R.id.ll_hardware))
        assertEquals("无法获取到WiFi名称，暂时无法使用此功能", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aboutOpensPoliciesAndLogoutClearsSessionBackToLoginHint() {
        attach()
        login("13800001111")
        val (main, mine) = openMine()
        val nickname = mine.findViewById<TextView>(R.id.tv_nickname)
        // A logged-in account shows its number masked: "13800001111" becomes "138****1111".
        assertEquals("138****1111", nickname.text.toString())
        assertEquals(View.GONE, mine.findViewById<View>(R.id.tv_login_hint).visibility)
        // When the user is logged in, the avatar no longer starts the login screen.
        assertNull(startedBy(main, mine, R.id.iv_avatar)) // logged in: no login screen

        val about = open<AboutActivity>(click(main, mine, R.id.ll_about))
        assertTrue(about.findViewById<TextView>(R.id.tv_version).text.startsWith("版本号1.0.0 "))
        // Each link must start WebViewActivity with a URL containing its page name, and the
        // WebView must load that exact URL.
        for ((id, page) in listOf(R.id.tv_policy to "policy", R.id.tv_service to "service")) {
            about.findViewById<View>(id).performClick()
            val intent = shadowOf(about).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
            val url = intent.getStringExtra("url")!!
            assertTrue(url, url.contains(page))
            val web = open<WebViewActivity>(intent)
            assertEquals(url, shadowOf(web.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
        }
        assertTrue(open<WebViewActivity>(Intent()).isFinishing) // no address: nothing to show

        // Logout finishes About, and the Mine view that is already open switches back to the login
        // hint.
        about.findViewById<View>(R.id.tv_logout).performClick()
        assertTrue(waitUntil { about.isFinishing })
        assertFalse(UserSession.isLoggedIn())
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.tv_login_hint).visibility)
    }

    @Test
    fun settingsOpensAboutAndHelpAndLogsOutOnlyWhenLoggedIn() {
        attach()
        login("13800002222")
        // Settings is built directly with no intent, while logged in.
        val settings = open<SettingActivity>(null)
        val root = settings.window.decorView
        assertEquals(AboutActivity::class.java.name, startedBy(settings, root, R.id.tv_about))
        val help = open<HelpActivity>(click(settings, root, R.id.tv_help))
        assertTrue(texts(help).contains("帮助与反馈"))
        assertTrue(texts(help).any { it.startsWith("问：为什么WiFi列表是空的") })

        // The logout entry is shown only while logged in: after logout, a newly built Settings
        // screen hides it.
        val logout = root.findViewById<View>(R.id.tv_logout)
        assertEquals(View.VISIBLE, logout.visibility)
        logout.performClick()
        assertTrue(waitUntil { settings.isFinishing })
        assertFalse(UserSession.isLoggedIn())
        assertEquals(View.GONE, open<SettingActivity>(null).findViewById<View>(R.id.tv_logout).visibility)
    }

    @Test
    fun helpPagesOpenFromTheirEntriesAndShowTheirContent() {
        attach()
        val capture = open<CaptureActivity>(null)
        // The capture screen's help button opens the intro that explains what can be scanned.
        val intro = open<CaptureIntroActivity>(click(capture, capture.window.decorView, R.id.help_button))
        assertTrue(texts(intro).contains("可以扫什么"))
        assertTrue(texts(intro).any { it.startsWith("1. WiFi二维码") })

        val client = open<WifiClientActivity>(null)
        // The client screen links to the anti-rubbing help page.
        val rubbing = open<HowAntiRubbingActivity>(click(client, client.window.decorView, R.id.how_anti_rubbing))
        assertTrue(texts(rubbing).contains("如何防蹭网"))
        assertTrue(texts(rubbing).any { it.startsWith("1. 为路由器设置WPA2") })

        val location = open<HowOpenLocPermissionActivity>(null)
        assertTrue(texts(location).contains("如何开启定位"))
        assertTrue(texts(location).any { it.startsWith("1. 打开手机“设置”") })

        val unshare = open<UnshareIntroActivity>(null)
        assertTrue(texts(unshare).contains("取消分享申请"))
        // The unshare intro starts WifiUnshareActivity and finishes itself.
        assertEquals(WifiUnshareActivity::class.java.name, startedBy(unshare, unshare.window.decorView, R.id.btn_unshare))
        assertTrue(unshare.isFinishing)
    }
}
