/*
 * Runs a login screen with three routes: WeChat authorization, one-key phone login through
 * PhoneNumberAuthHelper, and switching to the mobile-number login screen. The WeChat route sends
 * an auth request through WxAuthManager, and a WechatResultEvent from EventBus hands its code to
 * viewModel.loginByCode. The one-key route requests a token, and the token listener passes it to
 * viewModel.loginByToken. Both routes end in viewModel.loginResult. On success that reports an
 * event, posts LoginEvent(0) and closes the screen. initView calls initPhoneAuth, which must run
 * before any click handler or onDestroy touches the lateinit helper.
 */
package com.jallenia.wifi.ui.login.activity

import android.content.Intent
import android.graphics.Color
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
import com.jallenia.wifi.wxapi.WxAuthManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityLoginWechatBinding
import unnamed.BaseActivity
import unnamed.ErrorLogger
import unnamed.EventReporter
import unnamed.LoginEvent
import unnamed.LoginViewModel
import unnamed.SafeRunner
import unnamed.ToastUtils
import unnamed.WechatResultEvent
import unnamed.setDebouncedClick

class LoginWechatActivity : BaseActivity<LoginViewModel, ActivityLoginWechatBinding>() {
    /**
     * Assigned only in initPhoneAuth. The one-key click handler and onDestroy both assume it has
     * been set.
     */
    private lateinit var phoneNumberAuthHelper: PhoneNumberAuthHelper
    /**
     * Held in a field so onDestroy can drop the reference after detaching it from the helper.
     */
    private var tokenResultListener: TokenResultListener? = null

    override fun getLayoutResId(): Int = R.layout.activity_login_wechat

    override fun initView() {
        ImmersionBar.with(this).titleBar(R.id.title_bar).statusBarDarkFont(true).init()

        findViewById<TextView>(R.id.tv_title).apply {
            visibility = View.GONE
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackClick(view = it)
        }

        mDataBinding.btnWechatLogin.setOnClickListener {
            onWechatButtonClick(view = it)
        }

        mDataBinding.llLoginOneKey.setDebouncedClick {
            // 触发一次环境检查
            SafeRunner.run {
                // Neither call returns its result. The environment check and the token request
                // both report back asynchronously through tokenResultListener.
                phoneNumberAuthHelper.checkEnvAvailable(2)
                phoneNumberAuthHelper.getLoginToken(this@LoginWechatActivity, 5000)
            }
        }

        mDataBinding.llLoginPhone.setDebouncedClick {
           onPhoneLoginClick()
        }

        initPhoneAuth()
    }

    override fun observeData() {
        viewModel.loginResult.observe(this) { success ->
            onLoginResult(success)
        }
    }

    /**
     * Runs on the main thread because it calls into the view model. An event with an empty code is
     * ignored, so no login request is made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: WechatResultEvent) {
        if(event.code.isNotEmpty()){
            viewModel.loginByCode(event.code)
        }
    }

    /**
     * 处理点击事件
     */

    private fun onPhoneLoginClick(){
        //跳转手机号码登录
        startActivity(Intent(this,LoginMobileActivity::class.java))
        // Closing this screen means the phone login screen replaces it instead of stacking on top
        // of it.
        finish()
    }

    private fun onBackClick(view: View){
        finish()
    }

    private fun onWechatButtonClick(view: View){
        // 微信登录按钮点击事件
        onWechatLoginClick()
    }

    /**
     * Only a true result acts. A false result leaves the screen open, and nothing here gives
     * feedback.
     */
    private fun onLoginResult(success: Boolean) {
        if (success) {
            EventReporter.reportEvent(this, "wechat_receive")

            // Other subscribers are told about the login before this screen finishes.
            EventBus.getDefault().post(LoginEvent(0))
            finish()
        }
    }

    private fun initPhoneAuth() {
        // Routes on the code field of the parsed TokenRet. Code 600001 is only logged; code 600000
        // closes the auth page and logs in with the token.
        tokenResultListener = object : TokenResultListener {
            override fun onTokenSuccess(s: String) {
                val ret = TokenRet.fromJson(s)
                if ("600001" == ret?.code) {
                    ErrorLogger.d("唤起授权页成功：$s")
                }
                if ("600000" == ret?.code) {
                    ErrorLogger.d("获取token成功：$s")
                    phoneNumberAuthHelper.quitLoginPage()
                    // A null token is passed on as an empty string rather than skipped.
                    viewModel.loginByToken(ret?.token?:"")
                }
            }

            override fun onTokenFailed(s: String) {
                val ret = TokenRet.fromJson(s)
                ErrorLogger.d("获取token失败：$s")
                // Any failure message is shown as a toast. Only code 700000 also closes the auth
                // page.
                ret.msg?.let {
                    ToastUtils.show(it)
                }
                if ("700000" == ret.code) {
                    phoneNumberAuthHelper.quitLoginPage()
                }
            }
        }
        // The helper is created with the listener, and its UI is configured right away, before any
        // click can request a token.
        phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, tokenResultListener)
        configAuthUi()
        phoneNumberAuthHelper.setAuthSDKInfo("")
    }

    private fun configAuthUi() {
        // Clears earlier registrations so the config built below is the only one on the helper.
        phoneNumberAuthHelper.removeAuthRegisterXmlConfig()
        phoneNumberAuthHelper.removeAuthRegisterViewConfig()

        val authRegisterXmlConfig = AuthRegisterXmlConfig.Builder().setLayout(
            R.layout.activity_login_one_key, object : AbstractPnsViewDelegate() {
                // The custom layout's two buttons close the auth page first, then reuse the
                // handlers of this screen's own buttons.
                override fun onViewCreated(view: View) {
                    view.findViewById<LinearLayout>(R.id.ll_login_phone).setOnClickListener {
                        onPhoneLoginViewClick()
                    }
                    view.findViewById<LinearLayout>(R.id.ll_login_wx).setOnClickListener {
                        onWechatViewClick()
                    }
                }

            }
        ).build()
        phoneNumberAuthHelper.addAuthRegisterXmlConfig(
            authRegisterXmlConfig
        )
        // setPrivacyState(false) with the checkbox visible means the agreement box starts
        // unchecked on the auth page.
        val uiConfig = AuthUIConfig.Builder()
            .setAppPrivacyOne(
                "《服务协议》",
                "https://portal.example/service?appId=YOUR_APP_ID&aliasCode="
            )
            .setAppPrivacyTwo(
                "《隐私条款》",
                "https://portal.example/policy?appId=YOUR_APP_ID&aliasCode="
            )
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
        phoneNumberAuthHelper.setAuthUIConfig(uiConfig)
    }

    /**
     * Quitting the auth page first keeps it from staying over the screen that opens next.
     */
    private fun onPhoneLoginViewClick(){
        phoneNumberAuthHelper.quitLoginPage()
        onPhoneLoginClick()
    }

    private fun onWechatViewClick(){
        phoneNumberAuthHelper.quitLoginPage()
        onWechatLoginClick()
    }

    private fun onWechatLoginClick() {
        // A new WxAuthManager is created for each click, with "login" passed to sendAuthRequest.
        WxAuthManager().sendAuthRequest("login")
    }

    override fun fitsSystemWindows(): Boolean = true

    /**
     * The listener is detached and the auth page and loading indicator are closed, so the helper
     * does not call back into a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        phoneNumberAuthHelper.setAuthListener(null)
        phoneNumberAuthHelper.quitLoginPage()
        phoneNumberAuthHelper.hideLoginLoading()
        tokenResultListener = null
    }

}
