/*
 * Signs a new phone account in on the test server, starts MainActivity on the WiFi tab and checks
 * the gold the WiFi page pays: the new-user package, the random gold bubbles and their doubling by
 * video, the daily limit, and the growing gold counter. Dialogs are found by a view id they
 * contain, the newest showing one winning, and tap clicks inside one and runs what the click
 * posted. controller keeps the launched activity so that close can end it after each test and
 * before a second launch within the same test.
 */
package com.jallenia.wifi

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.csxx.wifi.R
import com.jallenia.base.data.bean.PointInfoBean
import com.jallenia.base.data.net.getApi
import com.jallenia.wifi.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.KeyValueStore
import unnamed.UserInfoHolder
import unnamed.UserSession
import unnamed.WifiListFragment
import kotlin.random.Random

/** The WiFi page's gold for a signed-in user, paid by the server after a reward video. */
@RunWith(RobolectricTestRunner::class)
class WifiGoldTest {
    /**
     * Null until launch; close then does nothing.
     */
    private var controller: ActivityController<MainActivity>? = null
    private lateinit var page: WifiListFragment

    @After
    fun close() {
        // Ends the activity with its lifecycle so that its timers stop.
        controller?.pause()?.stop()?.destroy()
    }

    @Test
    fun newUserPackageIsOpenedAndDoubledOnce() {
        TestServer.attach()
        login()
        launch()
        assertTrue(waitUntil { shownDialog(R.id.iv_open) != null })
        tap(R.id.iv_open)
        assertTrue(waitUntil { shownDialog(R.id.tv_open) != null })
        tap(R.id.tv_open)
        assertTrue(waitUntil { goldText() == "- 恭喜获得3000个金币 -" })
        val dialog = shownDialog(R.id.tv_get_gold)!!
        // A balance of 6000, twice the 3000 shown, with the double button hidden means the package
        // has already been doubled.
        assertTrue(dialog.findViewById<TextView>(R.id.tv_gold_balance).text.startsWith("金币余额6000≈"))
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.fl_start_double).visibility)
        // The package is offered once: the next start goes without it.
        close()
        launch()
        advance(1000)
        assertNull(shownDialog(R.id.iv_open))
    }

    @Test
    fun randomGoldIsPaidAndDoubledByVideo() {
        TestServer.attach()
        login()
        // Marks the package as received so its dialog does not show over the page.
        KeyValueStore.put("received_new_user_package", true)
        launch()
        val label = page.binding.tvGoldA
        assertTrue(waitUntil { label.isShown })
        // A label of "1732金币" gives 1732.
        val gold = label.text.toString().removeSuffix("金币").toInt()
        // The server's random gold lies between 1500 and 1999.
        assertTrue(gold in 1500..1999)
        label.performClick()
        assertTrue(waitUntil { goldText() == "- 恭喜获得${gold}个金币 -" })
        val first = shownDialog(R.id.tv_get_gold)!!
        // The account is new, so the balance equals the single payout.
        assertTrue(first.findViewById<TextView>(R.id.tv_gold_balance).text.startsWith("金币余额$gold≈"))
        tap(R.id.fl_start_double)
        // The first dialog closes and a second gold dialog replaces it once the doubling video
        // ends.
        assertTrue(waitUntil { !first.isShowing && shownDialog(R.id.tv_get_gold) != null })
        val doubled = shownDialog(R.id.tv_get_gold)!!
        assertEquals("- 恭喜获得${gold}个金币 -", doubled.findViewById<TextView>(R.id.tv_get_gold).text.toString())
        // Doubling pays the same gold again, so the balance is 2 * gold.
        assertTrue(doubled.findViewById<TextView>(R.id.tv_gold_balance).text.startsWith("金币余额${2 * gold}≈"))
        assertEquals(View.GONE, doubled.findViewById<View>(R.id.fl_start_double).visibility)
        assertTrue(waitUntil { page.binding.tvGoldATime.isShown }) // the closed video starts the bubble's cooldown
    }

    @Test
    fun randomGoldHidesAtTheDailyLimit() {
        TestServer.attach()
        login()
        KeyValueStore.put("received_new_user_package", true)
        launch()
        val label = page.binding.tvGoldC
        assertTrue(waitUntil { label.isShown })
        // The server pays ten a day (each takes a video and a 30 s cooldown: made here directly); the eleventh is refused.
        runBlocking { repeat(10) { getApi().receiveRandomGoldPoint(hashMapOf("point" to "1500")) } }
        label.performClick()
        // Runs the reward video's delayed work at once.
        advance(GMRewardAd.VIDEO_MS)
        // At the limit both bubbles hide, not only the one tapped.
        assertTrue(waitUntil { !label.isShown && !page.binding.tvGoldA.isShown })
        assertEquals("今日随机金币已领完", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun growingGoldResumesFromItsCountAndIsClaimed() {
        TestServer.attach()
        login()
        KeyValueStore.put("received_new_user_package", true)
        // A stored count of 2500 makes the counter resume from there rather than from zero.
        KeyValueStore.put("increase_gold_num", 2500)
        launch()
        val label = page.binding.tvIncreaseGold
        assertTrue(waitUntil { label.isShown && label.text == "2500金币" })
        // The bar towards the next step fills once a second.
        assertTrue(waitUntil { page.binding.pbGold.progress > 0 })
        label.performClick()
        assertTrue(waitUntil { goldText() == "- 恭喜获得2500个金币 -" })
        // The stored count reads empty once the gold is claimed.
        assertEquals("", KeyValueStore["increase_gold_num"])
        // The server's balance holds exactly the 2500 claimed, since the account is new.
        assertEquals(2500, runBlocking { getApi().pointInfo(hashMapOf()).data!!.point })
        // The closed video starts the countdown; a tap meanwhile only asks to wait.
        assertTrue(waitUntil { page.binding.tvIncreaseGoldTime.text.startsWith("00:") })
        label.performClick()
        // Runs the posted work so that the toast is shown before it is read.
        advance(0)
        assertEquals("倒计时结束，方可继续领取~", ShadowToast.getTextOfLatestToast())
    }

    /** Signs in by phone code on the server as a new account. */
    private fun login() = runBlocking {
        val mobile = "139" + Random.nextInt(10_000_000, 99_999_999)
        getApi().sendSmsCode(hashMapOf("mobile" to mobile))
        val code = TestServer.server.smsCode(mobile)!!
        UserSession.save(getApi().bindMobile(hashMapOf("mobile" to mobile, "code" to code)).data!!)
    }

    private fun launch() {
        // Clears any point info kept from an earlier test before the activity is built.
        UserInfoHolder.set(PointInfoBean())
        KeyValueStore.put("is_accept_agreement", true)
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller = c
        // A returning user starts on the cash tab: go to the WiFi tab as a user would.
        advance(0)
        c.get().binding.tabContainer.getChildAt(0).performClick()
        assertTrue(waitUntil {
            // Waits for a WifiListFragment that is resumed and keeps it in page for the test's
            // helpers.
            c.get().supportFragmentManager.fragments.filterIsInstance<WifiListFragment>().firstOrNull { it.isResumed }
                ?.also { page = it } != null
        })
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
    private fun goldText() = shownDialog(R.id.tv_get_gold)?.findViewById<TextView>(R.id.tv_get_gold)?.text?.toString()
}
