/*
 * Drives the login screens under Robolectric against a test server that setUp attaches before each
 * test, covering phone-code login, one-key login with a carrier token and WeChat authorisation.
 * Each test builds or clicks its way to a screen, and open takes the intent that the click started
 * and builds the next activity from it. Results are checked through toasts, UserSession and the
 * LoginEvent types that a subscriber on the default EventBus records. Asynchronous outcomes are
 * awaited with waitUntil, the clock is moved with advance, and closeScreens runs after every test.
 */
package com.jallenia.wifi

import android.app.Activity
import android.content.ContextWrapper
import android.os.Bundle
import android.view.View
import com.jallenia.wifi.ui.earn.activity.MyFragment
import com.jallenia.wifi.ui.login.activity.LoginMobileActivity
import com.jallenia.wifi.ui.login.activity.LoginWechatActivity
import com.jallenia.wifi.ui.main.MainActivity
import com.jallenia.wifi.wxapi.WXEntryActivity
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.*
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.*

/** Login by phone code, one-click login and WeChat login. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    // Runs after every test, including one whose assertions failed.
    @After
    fun close() = closeScreens()

    /** Records the LoginEvent types posted. */
    class Logins {
        // Types are kept in posting order, so comparing with a one-element list also fails when a
        // login posts twice.
        val types = ArrayList<Int>()
        // EventBus calls this for each LoginEvent posted while this object is registered.
        @Subscribe fun on(event: LoginEvent) { types += event.type }
    }

    // JUnit creates a new instance for each test, so every test starts with an empty list.
    private val logins = Logins()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestServer.attach()
        // Only events posted after this registration are recorded.
        EventBus.getDefault().register(logins)
    }

    // Consumes one started intent from the application's record and fails unless it targets cls.
    // The activity is built from that same intent so its extras reach it.
    private fun <T : Activity> open(cls: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The Mine tab's login hint opens WeChat login, the first login screen. */
    private fun loginFromMinePage(): Pair<MainActivity, LoginWechatActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The last child of the tab container is the Mine tab.
        main.binding.tabContainer.getChildAt(main.binding.tabContainer.childCount - 1).performClick()
        // single() fails unless exactly one MyFragment is attached.
        val mine = main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().single()
        mine.binding.tvLoginHint.performClick()
        return main to open(LoginWechatActivity::class.java)
    }

    // Gives an 11-digit number in the range 13910000000 to 13999999998. For example, a random
    // value of 0.5 gives 10_000_000 + 44_999_999 = 54_999_999, which becomes "13954999999". A
    // fresh number lets the server issue a new code in each run.
    private fun newPhone() = "139" + (10_000_000 + (Math.random() * 89_999_999).toInt())

    @Test
    fun phoneCodeLoginFromTheMinePage() {
        val (main, wechat) = loginFromMinePage()
        // Choosing phone login closes the WeChat screen before the phone screen starts.
        wechat.binding.llLoginPhone.performClick()
        assertTrue(wechat.isFinishing)
        val login = open(LoginMobileActivity::class.java)
        val phone = newPhone()
        login.binding.etPhone.setText(phone)
        login.binding.tvSend.performClick()
        // Waits for both the success toast and the countdown text that replaces the send button's
        // label.
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "发送验证码成功" && login.binding.tvSend.text.endsWith("s后重新获取") })
        // Reads the code the server issued for this number, the way a user would read it from the
        // SMS.
        login.binding.etCode.setText(TestServer.server.smsCode(phone))
        login.binding.submit.performClick()
        assertTrue(waitUntil { login.isFinishing })
        assertTrue(UserSession.isLoggedIn())
        assertEquals(phone, UserSession.getLoginInfo()!!.mobile)
        // Exactly one event is posted, and it has type 1. The one-key and WeChat routes below
        // expect type 0.
        assertEquals(listOf(1), logins.types)
        val mine = main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().single()
        // The Mine page masks the middle digits: "13954999999" is shown as "139****9999".
        assertEquals(phone.take(3) + "****" + phone.takeLast(4), mine.binding.tvNickname.text.toString())
    }

    /** A failed one-key token request leaves the row working: the next tap logs in. */
    @Test
    fun oneKeyLoginRetriesAfterAFailedToken() {
        val login = Robolectric.buildActivity(LoginMobileActivity::class.java).setup().get()
        // Reaches the screen's private SDK callback by reflection so that a token failure can be
        // delivered directly.
        val sdkListener = LoginMobileActivity::class.java.getDeclaredField("tokenListener").apply { isAccessible = true }
        (sdkListener.get(login) as TokenResultListener).onTokenFailed(TokenRet("600011", "获取token失败", null).toJsonString())
        // The toast repeats the message carried in the TokenRet.
        assertEquals("获取token失败", ShadowToast.getTextOfLatestToast())
        login.binding.llLoginOneKey.performClick()
        assertTrue(waitUntil { login.isFinishing })
        assertTrue(UserSession.isLoggedIn())
    }

    @Test
    fun badPhoneOrCodeDoesNotLogIn() {
        val login = Robolectric.buildActivity(LoginMobileActivity::class.java).setup().get()
        // Seven digits are rejected before any request is made.
        login.binding.etPhone.setText("1390000")
        login.binding.tvSend.performClick()
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast())
        val phone = newPhone()
        login.binding.etPhone.setText(phone)
        advance(600)
        login.binding.tvSend.performClick()
        // Waits until the server has issued a code for this number.
        assertTrue(waitUntil { TestServer.server.smsCode(phone) != null })
        val code = TestServer.server.smsCode(phone)!!
        // Picks a code that is certain to differ from the issued one: "654321" if the real code is
        // "123456", otherwise "123456".
        login.binding.etCode.setText(if (code == "123456") "654321" else "123456")
        login.binding.submit.performClick()
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "请输入正确的验证码" })
        assertFalse(UserSession.isLoggedIn())
        // A wrong code keeps the screen open, saves no session and posts no event.
        assertFalse(login.isFinishing)
        assertTrue(logins.types.isEmpty())
    }

    @Test
    fun oneClickLoginLogsInWithTheCarrierToken() {
        val (_, wechat) = loginFromMinePage()
        wechat.binding.llLoginOneKey.performClick()
        assertTrue(waitUntil { wechat.isFinishing })
        val info = UserSession.getLoginInfo()!!
        assertTrue(info.token.isNotEmpty() && info.mobile.isNotEmpty())
        // One-key login posts a single event of type 0.
        assertEquals(listOf(0), logins.types)
        // its report names the account now logged in
        assertTrue(waitUntil {
            // The report arrives asynchronously, so this waits for an entry whose action and
            // customerId match the new session.
            TestServer.server.tracking().any { it["action"] == "wechat_receive" && it["customerId"] == info.customerId }
        })
    }

    /** The WeChat app's answer, sent the way the OpenSDK's message channel sends it to the app. */
    private fun wechatAnswers(errCode: Int, code: String): WXEntryActivity {
        // Packs a SendAuth.Resp with the given errCode and code into the bundle that the message
        // channel carries.
        val resp = Bundle()
        SendAuth.Resp().apply { this.errCode = errCode; this.code = code; state = "login" }.toBundle(resp)
        resp.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
        val wechatApp = object : ContextWrapper(app) {
            // The sender reports the WeChat package name, so the message looks as if it came from
            // the WeChat app.
            override fun getPackageName() = "com.tencent.mm"
        }
        assertTrue(MMessageActV2.send(wechatApp, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            bundle = resp
            content = "weixin://sendresp?appid="
        }))
        // This is the intent that the channel started in the app.
        val intent = shadowOf(app).nextStartedActivity
        // WeChat answers <package>.wxapi.WXEntryActivity; the manifest hands it to the app's entry activity
        assertEquals(WXEntryActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.targetActivity)
        // The returned activity lets callers check that it finishes itself after handling the
        // answer.
        return Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup().get()
    }

    @Test
    fun wechatLoginByTheCodeWechatReturns() {
        val (main, wechat) = loginFromMinePage()
        wechat.binding.btnWechatLogin.performClick()
        // no WeChat app on this device: the request is not sent
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())

        // a cancelled authorisation logs nobody in
        assertTrue(wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, "").isFinishing)
        // Gives the cancelled answer time to take effect before checking that nothing changed.
        advance(200)
        assertFalse(UserSession.isLoggedIn())
        assertFalse(wechat.isFinishing)

        assertTrue(wechatAnswers(BaseResp.ErrCode.ERR_OK, "auth-" + DeviceUtil.uuid()).isFinishing)
        assertTrue(waitUntil { wechat.isFinishing })
        // A successful authorisation leaves the session bound to WeChat and posts a single event
        // of type 0.
        assertTrue(UserSession.isWechatBound())
        assertEquals(listOf(0), logins.types)
        // no phone on the account: the Mine page shows its nickname
        val nickname = main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().single().binding.tvNickname
        // The nickname shown comes from the saved login info.
        assertEquals(UserSession.getLoginInfo()!!.nickname, nickname.text.toString())
        assertEquals(View.VISIBLE, nickname.visibility)
    }
}
