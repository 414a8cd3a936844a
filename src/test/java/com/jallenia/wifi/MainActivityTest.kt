package com.jallenia.wifi

import android.app.Dialog
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import android.view.View
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.csxx.wifi.R
import com.jallenia.base.data.net.getApi
import com.jallenia.wifi.ui.main.MainActivity
import com.jallenia.wifi.ui.splash.FrontActivity
import com.jallenia.wifi.ui.other.activity.AboutActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.KeyValueStore

/** Start, tabs, agreement, back to exit, daily sign-in and its doubling, hot splash. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @After
    fun close() = closeScreens()


    private fun launch(): ActivityController<MainActivity> {
        TestServer.attach()
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    private fun shownDialog(id: Int): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    private fun tabTitles(activity: MainActivity) =
        visibleTexts(activity.findViewById(R.id.tab_container))

    private fun serverPoints() = runBlocking { getApi().pointInfo(hashMapOf()).data!!.point }

    @Test
    fun startShowsTabsAgreementOnceAndExitsOnSecondBack() {
        val first = launch()
        val main = first.get()
        assertEquals(listOf("WiFi", "领现金", "短视频", "我的"), tabTitles(main))
        assertTrue(waitUntil { shownDialog(R.id.tv_allow) != null })
        // Each document title opens its own document.
        val terms = shownDialog(R.id.tv_allow)!!.findViewById<TextView>(R.id.tv_xieyi)
        for ((title, page) in listOf("《服务条款》" to "service", "《隐私政策》" to "policy")) {
            val at = terms.text.indexOf(title)
            (terms.text as Spanned).getSpans(at + 1, at + 2, ClickableSpan::class.java).single().onClick(terms)
            assertTrue(shadowOf(main).nextStartedActivity.getStringExtra("url")!!.contains(page))
        }
        shownDialog(R.id.tv_allow)!!.findViewById<View>(R.id.tv_allow).performClick()
        assertTrue(waitUntil { shownDialog(R.id.tv_allow) == null })
        assertEquals(true, KeyValueStore["is_accept_agreement", false])
        first.pause().stop().destroy()

        // Next start: no agreement again, and the second tab is selected.
        val againController = launch()
        val again = againController.get()
        advance(100)
        assertNull(shownDialog(R.id.tv_allow))
        assertEquals(1, again.currentTabTag())

        advance(5000) // the device clock runs well past the double-press window
        again.onBackPressed()
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast())
        assertFalse(again.isFinishing)
        advance(500)
        again.onBackPressed()
        assertTrue(again.isFinishing)

        // Opened again from the launcher after that exit: a new start, not a return, so no hot splash.
        againController.pause().stop().destroy()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        app.clearNextStartedActivities()
        launch()
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun cashAndVideoTabsOnlyWhenEnabled() {
        KeyValueStore.put("cash_tab_enabled", false)
        val main = launch().get()
        assertEquals(listOf("WiFi", "我的"), tabTitles(main))
        val mineTab = main.findViewById<android.view.ViewGroup>(R.id.tab_container).getChildAt(1)
        mineTab.performClick()
        assertEquals(1, main.currentTabTag())
        assertTrue(mineTab.findViewById<View>(R.id.tv_title).isSelected)
    }

    @Test
    fun signInDoubledByRewardVideoRaisesServerBalanceOncePerDay() {
        val controller = launch()
        assertTrue(waitUntil { shownDialog(R.id.fl_top_sign) != null })
        assertEquals(100, serverPoints())
        shownDialog(R.id.fl_top_sign)!!.findViewById<View>(R.id.fl_top_sign).performClick()
        // The video plays, the doubled reward is received and shown in the gold dialog.
        assertTrue(waitUntil { shownDialog(R.id.fl_start_double) != null })
        assertEquals(200, serverPoints())
        assertNull(shownDialog(R.id.fl_top_sign))
        assertTrue(visibleTexts(shownDialog(R.id.fl_start_double)!!.window!!.decorView).any { it.startsWith("金币余额200") })
        controller.pause().stop().destroy()

        // Signed in today: a new start asks no more.
        ShadowDialog.reset()
        launch()
        advance(100)
        assertNull(shownDialog(R.id.fl_top_sign))
        assertEquals(200, serverPoints())
    }

    @Test
    fun signInLeftUndoubledCanStillBeDoubledAfterRestart() {
        val first = launch()
        assertTrue(waitUntil { shownDialog(R.id.fl_top_sign) != null })
        first.pause().stop().destroy() // left without watching the video

        // The server refuses a second sign-in today; the dialog comes back with the stored secret.
        ShadowDialog.reset()
        launch()
        assertTrue(waitUntil { shownDialog(R.id.fl_bottom_sign) != null })
        shownDialog(R.id.fl_bottom_sign)!!.findViewById<View>(R.id.fl_bottom_sign).performClick()
        advance(GMRewardAd.VIDEO_MS) // the video plays
        assertTrue(waitUntil { serverPoints() == 200 })
        assertTrue(waitUntil { shownDialog(R.id.fl_bottom_sign) == null })
    }

    /** Signed in elsewhere today, before this install stored any secret: the refused sign-in still shows its dialog. */
    @Test
    fun signInRefusedBeforeAnySecretWasStoredStillShowsTheDialog() {
        TestServer.attach()
        runBlocking { getApi().doSign() }
        launch()
        assertTrue(waitUntil { shownDialog(R.id.fl_bottom_sign) != null })
    }

    @Test
    fun returningToForegroundShowsHotSplashUntilItsAdIsDismissed() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val controller = launch()
        // Moving between the app's own screens is no return to the foreground.
        app.clearNextStartedActivities()
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup()
        controller.pause().stop()
        about.pause()
        controller.restart().resume()
        about.stop().destroy()
        advance(100)
        assertNull(app.nextStartedActivity)

        controller.pause().stop()
        controller.restart().resume()
        val intent = app.nextStartedActivity
        assertEquals(FrontActivity::class.java.name, intent.component!!.className)
        assertNull(app.nextStartedActivity)
        val splash = Robolectric.buildActivity(FrontActivity::class.java, intent).setup().get()
        advance(100)
        assertTrue(splash.findViewById<android.view.ViewGroup>(R.id.splash_container).childCount > 0)
        splash.onBackPressed()
        assertFalse(splash.isFinishing)
        advance(3500)
        assertTrue(splash.isFinishing)

        // A splash ad that fails to load (here: the ad config is not loaded) closes the splash too.
        val loaded = GMMediationAdSdk::class.java.getDeclaredField("loaded").apply { isAccessible = true }
        loaded.set(null, false)
        try {
            val failed = Robolectric.buildActivity(FrontActivity::class.java, intent).setup().get()
            advance(100)
            assertTrue(failed.isFinishing)
        } finally {
            loaded.set(null, true)
        }
    }
}
