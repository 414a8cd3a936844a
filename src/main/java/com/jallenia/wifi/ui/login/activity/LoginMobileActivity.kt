/*
 * Runs a phone-number login and binding screen that offers three routes: an SMS code typed by the
 * user, a one-key login through PhoneNumberAuthHelper, and a switch to the WeChat login activity.
 * The two text fields copy their text into the view model, and the send and submit handlers read
 * it back from there. Results come back through view-model LiveData observed in observeData. A
 * Timer drives a once-per-second countdown that locks the send button. The auth listener is
 * attached before each one-key attempt and detached after any result and in onDestroy.
 */
package com.jallenia.wifi.ui.login.activity

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import unnamed.ActivityLoginMobileBinding
import unnamed.BaseActivity
import unnamed.ClickBinder
import unnamed.ErrorLogger
import unnamed.LoginEvent
import unnamed.LoginMobileViewModel
import unnamed.PhoneValidator
import unnamed.SafeRunner
import unnamed.ToastUtils

class LoginMobileActivity : BaseActivity<LoginMobileViewModel, ActivityLoginMobileBinding>() {
    /**
     * Gates the send button. The first countdown tick sets it to false, and it turns true again
     * only when the countdown reaches zero.
     */
    private var canSendCode = true
    /**
     * Seconds still shown on the send button. Each tick decrements it, and it is reset once the
     * countdown ends.
     */
    private var countdownSeconds = 59L
    /**
     * Replaced on every countdown, because a Timer cannot schedule new tasks after it has been
     * cancelled.
     */
    private var timer = Timer()
    private var countdownTask = CountdownTask()
    /**
     * Assigned in initAuthHelper during initView. The one-key click handler and onDestroy both use
     * it.
     */
    private lateinit var authHelper: PhoneNumberAuthHelper
    /**
     * Kept in a field so each one-key tap can attach it again and onDestroy can drop it.
     */
    private var tokenListener: TokenResultListener? = null

    override fun getLayoutResId(): Int = R.layout.activity_login_mobile

    /**
     * The listeners are bound before the auth helper exists. This works because the one-key
     * handler only reads authHelper when it is tapped.
     */
    override fun initView() {
        ImmersionBar.with(this)
            .titleBar(R.id.title_bar)
            .statusBarDarkFont(true)
            .init()
        findViewById<TextView>(R.id.tv_title).setVisibility(View.GONE)
        bindListeners()
        initAuthHelper()
    }

    private fun bindListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClicked() }
        dataBinding.llLoginWechat.setOnClickListener { onWechatLoginClicked() }
        // Mirrors each edit into the view model, so the send and submit handlers always read the
        // latest text.
        dataBinding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.phone().value = s.toString()
            }
        })
        dataBinding.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.code().value = s.toString()
            }
        })
        dataBinding.tvSend.let {
            ClickBinder.bind(it) {
                // Taps made while a countdown is running do nothing.
                if (canSendCode) {
                    val phone = viewModel.phone().value.orEmpty()
                    if (PhoneValidator.isValid(phone)) {
                        // The countdown starts before the request, so the button is locked even if
                        // sending fails. A failed send only shows a toast.
                        scheduleCountdown()
                        viewModel.sendCode(phone)
                    } else {
                        ToastUtils.show("请填写正确的手机号")
                    }
                }
            }
        }
        dataBinding.submit.setOnClickListener { onSubmitClicked() }
        dataBinding.llLoginOneKey.let {
            ClickBinder.bind(it) {
                SafeRunner.run {
                    // Attached again on each tap: a result detaches it, so a retry is still heard.
                    authHelper.setAuthListener(tokenListener)
                    // The environment check runs before the token request, with the page timeout
                    // given to getLoginToken.
                    authHelper.checkEnvAvailable(2)
                    authHelper.getLoginToken(this, 5000)
                }
            }
        }
    }

    private fun onBackClicked() {
        finish()
    }

    private fun onWechatLoginClicked() {
        startActivity(Intent(this, LoginWechatActivity::class.java))
        finish()
    }

    /**
     * Forwards the values without checking them here. The reply arrives through bindResult and is
     * handled in onBindResult.
     */
    private fun onSubmitClicked() {
        val phone = viewModel.phone().value.orEmpty()
        val code = viewModel.code().value.orEmpty()
        viewModel.bindPhone(phone, code)
    }

    /**
     * The observers are tied to this activity's lifecycle, so they stop when it is destroyed.
     */
    override fun observeData() {
        viewModel.sendCodeResult().observe(this) { onSendCodeResult(it) }
        viewModel.bindResult().observe(this) { onBindResult(it) }
    }

    private fun onSendCodeResult(success: Boolean) {
        if (success) ToastUtils.show("发送验证码成功") else ToastUtils.show("发送验证码失败")
    }

    /**
     * On success, other listeners are told through EventBus before the screen closes. On failure,
     * the screen stays open so the code can be typed again.
     */
    private fun onBindResult(success: Boolean) {
        if (success) {
            EventBus.getDefault().post(LoginEvent(1))
            ToastUtils.show("绑定手机成功")
            finish()
        } else {
            ToastUtils.show("请输入正确的验证码")
        }
    }

    /**
     * 初始化授权相关资源
     */
    private fun initAuthHelper() {
        // Only two result codes are handled. One only logs, and the other logs in with the token
        // and then closes and detaches. Any other code is ignored without closing the page.
        tokenListener = object : TokenResultListener {
            override fun onTokenSuccess(s: String) {
                val ret = TokenRet.fromJson(s)
                if ("600001" == ret?.code) {
                    ErrorLogger.d("唤起授权页成功：$s")
                } else if ("600000" == ret?.code) {
                    ErrorLogger.d("获取token成功：$s")
                    // A missing token is passed to loginByToken as an empty string.
                    viewModel.loginByToken(ret?.token ?: "")
                    authHelper.quitLoginPage()
                    authHelper.setAuthListener(null)
                }
            }

            override fun onTokenFailed(s: String) {
                val ret = TokenRet.fromJson(s)
                ErrorLogger.d("获取token失败：$s")
                // A toast appears only when the result carries a message.
                ret.msg?.let { ToastUtils.show(it) }
                authHelper.quitLoginPage()
                // Any failure closes the page and detaches; tapping the one-key row again attaches
                // the listener and retries.
                authHelper.setAuthListener(null)
            }
        }
        // The listener is registered at creation, and the page UI is configured before the SDK
        // info is set.
        authHelper = PhoneNumberAuthHelper.getInstance(this, tokenListener)
        configureAuthUi()
        authHelper.setAuthSDKInfo("")
    }

    private fun configureAuthUi() {
        // Both register configs are cleared before the new one is added, so calling this again
        // does not stack layouts.
        authHelper.removeAuthRegisterXmlConfig()
        authHelper.removeAuthRegisterViewConfig()
        authHelper.addAuthRegisterXmlConfig(
            AuthRegisterXmlConfig.Builder().setLayout(R.layout.activity_login_one_key, object : AbstractPnsViewDelegate() {
                override fun onViewCreated(view: View) {
                    val layoutMobile = view.findViewById<LinearLayout>(R.id.ll_login_phone)
                    // Closes the SDK page and reopens this activity as a fresh instance. That
                    // reset also clears any running countdown.
                    layoutMobile.setOnClickListener {
                        authHelper.quitLoginPage()
                        restartActivity()
                    }
                    val layoutWechat = view.findViewById<LinearLayout>(R.id.ll_login_wx)
                    // Only closes the SDK page, which leaves this activity on screen.
                    layoutWechat.setOnClickListener { authHelper.quitLoginPage() }
                }
            }).build()
        )
        authHelper.setAuthUIConfig(
            AuthUIConfig.Builder()
                .setAppPrivacyOne("《服务协议》", "https://dashboard.example/service?appId=14&aliasCode=")
                .setAppPrivacyTwo("《隐私条款》", "https://dashboard.example/policy?appId=14&aliasCode=")
                .setAppPrivacyColor(Color.parseColor("#999999"), Color.parseColor("#4680FF"))
                .setPrivacyOffsetY(410)
                .setNavHidden(true)
                .setLogoHidden(true)
                .setSloganHidden(true)
                .setSwitchAccHidden(true)
                .setPrivacyState(false)
                .setCheckboxHidden(false)
                .setCheckBoxHeight(20)
                .setCheckBoxWidth(20)
                .setLogBtnWidth(260)
                .setLogBtnHeight(46)
                .setLogBtnBackgroundPath("btn_green")
                .setLogBtnOffsetY(336)
                .setLightColor(true)
                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .setWebNavTextSize(20)
                .setNumberSize(28)
                .setNumberColor(Color.parseColor("#333333"))
                .setNumFieldOffsetY(240)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPageBackgroundPath("bg_white")
                .create()
        )
    }

    /**
     * Creates a new Timer because tick cancels the previous one. A delay of 0 makes the first tick
     * run at once, and each later tick follows 1000 ms apart.
     */
    private fun scheduleCountdown() {
        timer = Timer()
        countdownTask = CountdownTask().also { task ->
            timer.schedule(task, 0, 1000L)
        }
    }

    inner class CountdownTask : TimerTask() {
        override fun run() {
            // The TimerTask runs on the timer's own thread, so the views are only changed on the
            // UI thread.
            runOnUiThread { tick() }
        }

        private fun tick() {
            if (countdownSeconds > 0) {
                canSendCode = false
                // Pads single digits to two characters. For example, 59 becomes "59" and 5 becomes
                // "05".
                val display = (countdownSeconds % 60).toString().let {
                    if (it.length == 1) "0$it" else it
                }
                dataBinding.tvSend.setTextColor(resources.getColor(R.color.color_999999))
                dataBinding.tvSend.text = "${display}s后重新获取"
            } else {
                canSendCode = true
                // Stops both this task and the timer's thread, which lets the next countdown start
                // cleanly.
                cancel()
                timer.cancel()
                dataBinding.tvSend.setTextColor(resources.getColor(R.color.color_2383E4))
                dataBinding.tvSend.text = "获取验证码"
                // This is set to 60 rather than 59 because the decrement below runs on this path
                // too, so the next countdown again starts at 59.
                countdownSeconds = 60L
            }
            countdownSeconds--
        }
    }

    private fun restartActivity() {
        startActivity(Intent(this, LoginMobileActivity::class.java))
        finish()
    }

    /**
     * Stops any running countdown and detaches the auth listener, so no timer tick or token result
     * arrives after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        countdownTask.cancel()
        authHelper.setAuthListener(null)
        tokenListener = null
    }
}
