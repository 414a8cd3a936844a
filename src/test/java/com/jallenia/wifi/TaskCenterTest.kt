/*
 * Drives MainActivity under Robolectric against the test server to check the cash tab's task
 * centre: sign-in days, the daily and newbie task rows and their rewards, the withdraw, lucky and
 * welfare screens, and the screens its entries open. Every test attaches TestServer, directly or
 * through launch, then polls with waitUntil while the main looper advances. Dialogs are found by
 * their visible text and task rows by a title prefix. A screen that a tap starts is taken from the
 * application's queue of started intents and built as a real activity by open, and closeScreens
 * tears down what is left after each test.
 */
package com.jallenia.wifi

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.NetworkInfo.DetailedState
import android.net.wifi.WifiManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.csxx.wifi.R
import com.jallenia.base.data.net.getApi
import com.jallenia.base.data.bean.PointInfoBean
import com.jallenia.wifi.ui.earn.activity.*
import com.jallenia.wifi.ui.earn.adapter.LotteryAdapter
import com.jallenia.wifi.ui.login.activity.LoginMobileActivity
import com.jallenia.wifi.ui.login.activity.LoginWechatActivity
import com.jallenia.wifi.ui.main.MainActivity
import com.jallenia.wifi.ui.other.activity.WebViewActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import unnamed.*

/** The task centre on the cash tab and the lucky draw. */
@RunWith(RobolectricTestRunner::class)
class TaskCenterTest {
    // Runs after every test, failing ones included, so activities left open are paused, stopped
    // and destroyed before the next test sets up.
    @After
    fun close() = closeScreens()

    // A getter rather than a stored value, because each test runs with its own Application
    // instance.
    private val app get() = RuntimeEnvironment.getApplication()

    // Replaces whatever UserInfoHolder held from an earlier test with an empty PointInfoBean
    // before the activity is built; setup() takes it through create, start and resume.
    private fun launch(): MainActivity {
        TestServer.attach()
        UserInfoHolder.set(PointInfoBean())
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    // Index 0 is the WiFi tab and 1 the cash tab; the reward-entry test checks this through
    // currentTabTag() == 1.
    private fun tab(main: MainActivity, index: Int) = main.binding.tabContainer.getChildAt(index).performClick()

    // single() fails the test if the fragment manager holds no TaskCenterFragment or more than one
    // after the switch.
    private fun cashTab(main: MainActivity): TaskCenterFragment {
        tab(main, 1)
        return main.supportFragmentManager.fragments.filterIsInstance<TaskCenterFragment>().single()
    }

    // Both task lists use the same included layout, so the RecyclerView is found by the same id
    // inside the daily or the newbie include.
    private fun list(page: TaskCenterFragment, daily: Boolean): RecyclerView = (if (daily) page.binding.includeDailyTask else page.binding.includeNewbieTask).findViewById(R.id.my_recyclerview)

    // Counts only the child views the RecyclerView has laid out, not the adapter's items.
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    private fun title(row: View) = row.findViewById<TextView>(R.id.tv_task_title).text.toString()

    // Matching on a prefix lets "看视频领金币" still find its row once the title gains a progress suffix
    // such as " 1/10"; single() fails on no match or on two.
    private fun row(list: RecyclerView, prefix: String) = rows(list).single { title(it).startsWith(prefix) }

    // Clicks the row's task button, not the row itself.
    private fun tapTask(list: RecyclerView, prefix: String) = row(list, prefix).findViewById<View>(R.id.tv_task_button).performClick()

    // Keeps only dialogs still showing whose visible texts contain text somewhere; an empty list
    // means none has shown yet, so callers poll it inside waitUntil.
    private fun dialogs(text: String) = ShadowDialog.getShownDialogs().filter { d -> d.isShowing && visibleTexts(d.window!!.decorView).any { it.contains(text) } }

    // nextStartedActivity takes the oldest started intent not yet read, so one open per tap keeps
    // taps and screens paired. The class is asserted before the activity is built from that same
    // intent, so the intent's extras reach it.
    private fun <T : Activity> open(cls: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    @Test
    fun cashTabShowsSignInDaysAndPaysTheVideoTask() {
        val main = launch()
        // the WiFi tab signs the new user in on its first showing
        assertTrue(waitUntil { dialogs("每日签到").isNotEmpty() })
        val page = cashTab(main)
        val daily = list(page, daily = true)
        // Four rows is the number of daily tasks the server returns, and "1" is the single day
        // just signed in.
        assertTrue(waitUntil { page.binding.tvContinuityDays.text == "1" && rows(daily).size == 4 })
        // Only the first day's marker is selected after one sign-in.
        assertTrue(page.binding.signDay1.isSelected)
        assertFalse(page.binding.signDay2.isSelected)

        tapTask(daily, "看视频领金币")
        assertTrue(waitUntil { dialogs("恭喜获得300个金币").isNotEmpty() })
        assertTrue(waitUntil { title(row(daily, "看视频领金币")) == "看视频领金币 1/10" })
        // The point label must show the balance with the video's 300 points already added.
        assertEquals("400", page.binding.tvPoint.text.toString())
    }

    /** The WiFi page's reward entry opens the cash tab, which plays its video task. */
    @Test
    fun wifiPageRewardEntryPlaysTheVideoTask() {
        val main = launch()
        // The TaskCenterFragment is looked up before any tab switch, so the fragment manager holds
        // it while the WiFi tab is showing.
        val daily = list(main.supportFragmentManager.fragments.filterIsInstance<TaskCenterFragment>().single(), daily = true)
        assertTrue(waitUntil { dialogs("每日签到").isNotEmpty() && rows(daily).size == 4 })
        // The reward entry on the WiFi page switches to the cash tab and starts the video task
        // there.
        main.supportFragmentManager.fragments.filterIsInstance<WifiListFragment>().single().binding.lottieReward.performClick()
        assertEquals(1, main.currentTabTag())
        // Runs main-looper work posted up to GMRewardAd.VIDEO_MS ahead, so the video's end does
        // not wait on polling.
        advance(GMRewardAd.VIDEO_MS)
        assertTrue(waitUntil { dialogs("恭喜获得300个金币").isNotEmpty() })
        assertTrue(waitUntil { title(row(daily, "看视频领金币")) == "看视频领金币 1/10" }) // though the tab reloaded its list
    }

    /** The red-packet page task opens its page; coming back from it completes the task. */
    @Test
    fun pageTaskIsCompletedOnReturnFromItsPage() {
        TestServer.attach()
        // The controller is kept so that the main screen's lifecycle can be driven by hand around
        // the page visit.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val daily = list(cashTab(controller.get()), daily = true)
        assertTrue(waitUntil { rows(daily).size == 4 })
        tapTask(daily, "浏览红包页面")
        val page = open(WebViewActivity::class.java)
        // Pausing and stopping the main screen stands for the web page covering it; restart and
        // resume then stand for coming back.
        controller.pause().stop()
        page.finish()
        controller.restart().resume()
        assertTrue(waitUntil { dialogs("恭喜获得200个金币").isNotEmpty() })
        assertTrue(waitUntil { title(row(daily, "浏览红包页面")) == "浏览红包页面 1/3" })
    }

    /** 提现 pays out the limit from the server's balance; below the limit the server refuses. */
    @Test
    fun withdrawPaysOutTheLimitOnceReached() {
        val main = launch()
        assertTrue(waitUntil { dialogs("每日签到").isNotEmpty() })
        cashTab(main).binding.btnWithdraw.performClick()
        val withdraw = open(WithDrawActivity::class.java).binding
        withdraw.tvWithdraw.performClick()
        // The first tap, before any package is received, is refused with the below-limit toast.
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "满0.3元可提现，金币不足" })
        // Receiving the new-user package on the server raises the balance past the limit. Taking
        // 3000 points as the cost of the 0.3 yuan payout, a package response of P points leaves P
        // - 3000 once paid.
        val before = runBlocking { getApi().receiveNewUserPackage().data!!.point - 3000 }
        withdraw.tvWithdraw.performClick()
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "已提现0.3元" })
        // The balance is read back from the server, not from the screen.
        val after = runBlocking { getApi().pointInfo(hashMapOf()).data!! }
        assertEquals(before, after.point)
        // The money label is "≈", then the server's money value, then the unit.
        assertEquals("≈" + after.money + "元", withdraw.tvMoney.text.toString())
    }

    @Test
    fun entriesAndNewbieTasksOpenTheirScreens() {
        val page = cashTab(launch())
        val newbie = list(page, daily = false)
        // Two newbie rows: bind phone and bind WeChat.
        assertTrue(waitUntil { rows(newbie).size == 2 })
        tapTask(newbie, "绑定手机号")
        open(LoginMobileActivity::class.java)
        tapTask(newbie, "绑定微信号")
        open(LoginWechatActivity::class.java)
        // Each entry button is paired with the activity it opens and the title that screen must
        // show; the map keeps this order.
        val entries = mapOf(
            page.binding.btnWithdraw to (WithDrawActivity::class.java to "提现"),
            page.binding.btnIdiom to (IdiomActivity::class.java to "成语填字"),
            page.binding.btnRemoveRed to (RemoveRedActivity::class.java to "消除红包"),
            page.binding.btnLucky to (LuckyActivity::class.java to "幸运抽奖"),
            page.binding.btnWelfare to (WelfareActivity::class.java to "福利抽奖"),
        )
        for ((button, screen) in entries) {
            // Each click is followed by exactly one open, so the queue of started intents never
            // runs ahead of the buttons.
            button.performClick()
            assertEquals(screen.second, open(screen.first).findViewById<TextView>(R.id.tv_title).text.toString())
        }
    }

    @Test
    fun welfareListsTheLotteriesAndJoiningOnePays() {
        cashTab(launch()).binding.btnWelfare.performClick()
        val pages = open(WelfareActivity::class.java).binding.viewPager
        // Assigned inside the waitUntil lambda once the first page's list exists.
        lateinit var lotteries: RecyclerView
        assertTrue(waitUntil {
            // The list lives inside the first view pager page, which exists only after the pager
            // lays out; four children is the number of lotteries the server lists.
            pages.childCount > 0 && pages.getChildAt(0).findViewById<RecyclerView>(R.id.recyclerView).also { lotteries = it }.childCount == 4
        })
        // The open draw's countdown is the time left, in hours, minutes and seconds.
        val left = ((lotteries.adapter as LotteryAdapter).data[0].lotteryTime - System.currentTimeMillis()) / 1000
        assertTrue(waitUntil { lotteries.getChildAt(0).findViewById<TextView>(R.id.tv_count_down).text.isNotEmpty() })
        // Hours may have more than two digits; minutes and seconds always have two.
        val (h, m, s) = Regex("(\\d+):(\\d\\d):(\\d\\d)").matchEntire(lotteries.getChildAt(0).findViewById<TextView>(R.id.tv_count_down).text)!!.destructured
        // A label of "25:04:10" gives 25*3600 + 4*60 + 10 = 90250 seconds, which must lie within 5
        // s of the time computed above.
        assertEquals(left.toDouble(), h.toDouble() * 3600 + m.toInt() * 60 + s.toInt(), 5.0)
        val prize = lotteries.getChildAt(0).findViewById<TextView>(R.id.tv_title).text.toString()
        lotteries.getChildAt(0).performClick()
        val detail = open(PrizeDetailActivity::class.java).binding
        // Joining is allowed only once the detail has loaded the same prize that was tapped.
        assertTrue(waitUntil { detail.tvPrizeTitle.text == prize && detail.tvJoin.isEnabled })
        detail.tvJoin.performClick()
        // the day's first lottery completes daily task 2 and pays its 500 points
        var paid: Dialog? = null
        // The paid dialog is the one whose gold number reads "500"; it is captured in paid during
        // the wait.
        assertTrue(waitUntil { ShadowDialog.getShownDialogs().firstOrNull { it.findViewById<TextView>(R.id.tv_gold_num)?.text == "500" }.also { paid = it } != null })
        // Dismissing the reward dialog lets the join button show its joined state.
        paid!!.findViewById<View>(R.id.tv_know).performClick()
        assertTrue(waitUntil { detail.tvJoin.text == "已参与，等待开奖" && !detail.tvJoin.isEnabled })
    }

    /** A returning user starts on the cash tab; the sign-in made later on the WiFi tab must reach it. */
    @Test
    fun signInOnTheWifiTabShowsInTheLoadedTaskCentre() {
        TestServer.attach()
        // A returning user who has accepted the agreement starts on the cash tab, where the centre
        // loads with no sign-in yet ("0" days).
        KeyValueStore.put("is_new_user", false)
        KeyValueStore.put("is_accept_agreement", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = main.supportFragmentManager.fragments.filterIsInstance<TaskCenterFragment>().single()
        assertTrue(waitUntil { page.viewModel.taskCenterData.value != null && page.binding.tvContinuityDays.text == "0" })
        // The sign-in happens only after the WiFi tab is shown.
        tab(main, 0)
        assertTrue(waitUntil { dialogs("每日签到").isNotEmpty() })
        // Back on the cash tab, the centre loaded earlier must now show the new day.
        tab(main, 1)
        assertTrue(waitUntil { page.binding.tvContinuityDays.text == "1" })
        assertTrue(page.binding.signDay1.isSelected)
    }

    /** The day's connect reward counts for the connect task of the task centre shown before. */
    @Test
    fun wifiConnectRewardCountsForTheConnectTask() {
        TestServer.attach()
        // One open network at -40 dBm on 2412 MHz, so the WiFi list has a single row to connect
        // to.
        shadowOf(app.getSystemService(WifiManager::class.java))
            .setScanResults(listOf(ShadowScanResult.newInstance("Cafe", "02:00:00:00:00:0c", "[ESS]", -40, 2412)))
        KeyValueStore.put("is_accept_agreement", true)
        val main = launch()
        val daily = list(cashTab(main), daily = true)
        // Reads the connect task's starting count on the cash tab before connecting.
        assertTrue(waitUntil { title(row(daily, "连接WiFi")) == "连接WiFi 0/3" })
        tab(main, 0)
        val wifiList = main.supportFragmentManager.fragments.filterIsInstance<WifiListFragment>().single().binding.rvWifiList
        // The WiFi list also holds rows without a name view, so a network row is one that has
        // tv_wifi_name.
        assertTrue(waitUntil { rows(wifiList).any { it.findViewById<View>(R.id.tv_wifi_name) != null } })
        rows(wifiList).first { it.findViewById<View>(R.id.tv_wifi_name) != null }.performClick()
        // Picks the newest connect dialog that offers the direct connect button.
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.tv_directly) != null }
            .findViewById<View>(R.id.tv_directly).performClick()
        connectTo("Cafe", "02:00:00:00:00:0c")
        // The extra 500 ms per poll, on top of waitUntil's own 20 ms steps, lets the connect
        // handling's delayed work run.
        assertTrue(waitUntil { advance(500); dialogs("恭喜获得1000个金币").isNotEmpty() })
        tab(main, 1)
        // The count rises to 1/3 on the centre that was shown before the connect.
        assertTrue(waitUntil { title(row(daily, "连接WiFi")) == "连接WiFi 1/3" })
    }

    // The connection info and the active network are set before the broadcast, so receivers that
    // query WifiManager or ConnectivityManager see the device as joined.
    private fun connectTo(ssid: String, bssid: String) {
        val wifi = shadowOf(app.getSystemService(WifiManager::class.java))
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID(ssid); shadowOf(it).setBSSID(bssid) })
        val info = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(info)
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info))
    }

    /** After a one-click login from the newbie task, its reward is paid once. */
    @Test
    fun boundMobileRewardIsPaidOnceAndItsTaskLeaves() {
        val page = cashTab(launch())
        val newbie = list(page, daily = false)
        assertTrue(waitUntil { rows(newbie).size == 2 })
        tapTask(newbie, "绑定手机号")
        // The one-click login on the phone binding screen binds a phone to the session.
        open(LoginMobileActivity::class.java).binding.llLoginOneKey.performClick()
        assertTrue(waitUntil { UserSession.isPhoneBound() })
        // the login event reloads the task centre; the same row now claims the reward
        assertTrue(waitUntil { page.viewModel.taskCenterData.value?.newbieTaskList?.first()?.isComplete == 1 })
        // The same row's button now claims the reward instead of opening the binding screen.
        tapTask(newbie, "绑定手机号")
        assertTrue(waitUntil { dialogs("恭喜获得2000个金币").isNotEmpty() })
        // Once paid, the phone task leaves the newbie list and only the WeChat task is left.
        assertTrue(waitUntil { rows(newbie).map { title(it) } == listOf("绑定微信号") })
        // The claim opened no screen; the first tap's intent was already taken by open.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    // The eighth item's label reads either the draws left or, once they are used, a countdown.
    private fun luckyLabel(lucky: Activity) = lucky.findViewById<TextView>(R.id.tv_des_item8).text.toString()

    /** Each draw shows its result and uses a draw; after the free ones a countdown shows and a tap draws nothing. */
    @Test
    fun luckyDrawShowsResultsThenWaitsForTheCountdown() {
        cashTab(launch()).binding.btnLucky.performClick()
        val lucky = open(LuckyActivity::class.java)
        val button = lucky.findViewById<View>(R.id.rl_item8)
        val result = Regex("恭喜获得\\d+(金币|手机碎片)")
        // Before draw 1, 2 and 3 the label shows 3, 2 and 1 draws left (4 - draw).
        for (draw in 1..3) {
            assertTrue(waitUntil { luckyLabel(lucky) == "剩余${4 - draw}次" && button.isClickable })
            button.performClick()
            // the wheel spins for 2 s before the result shows
            assertTrue(waitUntil { advance(500); ShadowDialog.getShownDialogs().count { d -> visibleTexts(d.window!!.decorView).any { result.containsMatchIn(it) } } == draw })
        }
        // A label of the form "mm:ss" means the free draws are used up.
        assertTrue(waitUntil { Regex("\\d\\d:\\d\\d").matches(luckyLabel(lucky)) })
        button.performClick()
        // Runs just enough posted work for the refusal toast.
        advance(100)
        assertEquals("稍后再来吧~", ShadowToast.getTextOfLatestToast())
    }
}
