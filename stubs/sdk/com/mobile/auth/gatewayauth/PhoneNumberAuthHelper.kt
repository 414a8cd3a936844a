// Stand-in for the one-click phone login SDK (not served by any registry): the members the app calls, no carrier network.
package com.mobile.auth.gatewayauth

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.mobile.auth.gatewayauth.model.TokenRet
import java.util.UUID

/** Receives every SDK result as a [TokenRet] JSON string. */
interface TokenResultListener {
    fun onTokenSuccess(ret: String)
    fun onTokenFailed(ret: String)
}

/**
 * One helper per getInstance call. It shows no auth page: a token request succeeds at once with code "600000" and a
 * fresh token, delivered on the main looper like the SDK's callbacks.
 */
class PhoneNumberAuthHelper private constructor(private var listener: TokenResultListener?) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val xmlConfigs = ArrayList<AuthRegisterXmlConfig>()
    private var uiConfig: AuthUIConfig? = null
    private var sdkInfo = ""

    fun setAuthListener(listener: TokenResultListener?) {
        this.listener = listener
    }

    fun setAuthSDKInfo(info: String) {
        sdkInfo = info
    }

    /** Reports the environment as available (code "600024"). */
    fun checkEnvAvailable(type: Int) = deliver(TokenRet("600024", "终端支持认证", null))

    fun getLoginToken(context: Context, timeout: Int) =
        deliver(TokenRet("600000", "获取token成功", UUID.randomUUID().toString()))

    /** No auth page or loading view is shown by the stand-in, so there is nothing to close. */
    fun quitLoginPage() {}

    fun hideLoginLoading() {}

    fun addAuthRegisterXmlConfig(config: AuthRegisterXmlConfig) {
        xmlConfigs.add(config)
    }

    fun removeAuthRegisterXmlConfig() = xmlConfigs.clear()

    /** Only XML configs are ever registered here; view configs have none to remove. */
    fun removeAuthRegisterViewConfig() {}

    fun setAuthUIConfig(config: AuthUIConfig) {
        uiConfig = config
    }

    private fun deliver(ret: TokenRet) {
        mainHandler.post { listener?.onTokenSuccess(ret.toJsonString()) }
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context, listener: TokenResultListener?) = PhoneNumberAuthHelper(listener)
    }
}

/** A custom layout for the auth page and the delegate that binds its views. */
class AuthRegisterXmlConfig(val layoutId: Int, val delegate: com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate?) {
    class Builder {
        private var layoutId = 0
        private var delegate: com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate? = null

        fun setLayout(layoutId: Int, delegate: com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate) = apply {
            this.layoutId = layoutId
            this.delegate = delegate
        }

        fun build() = AuthRegisterXmlConfig(layoutId, delegate)
    }
}

/** Look of the auth page, kept as set. */
class AuthUIConfig(val values: Map<String, Any>) {
    class Builder {
        private val values = HashMap<String, Any>()
        private fun put(key: String, vararg value: Any) = apply { values[key] = if (value.size == 1) value[0] else value.toList() }

        fun setAppPrivacyOne(name: String, url: String) = put("appPrivacyOne", name, url)
        fun setAppPrivacyTwo(name: String, url: String) = put("appPrivacyTwo", name, url)
        fun setAppPrivacyColor(base: Int, link: Int) = put("appPrivacyColor", base, link)
        fun setPrivacyOffsetY(y: Int) = put("privacyOffsetY", y)
        fun setNavHidden(hidden: Boolean) = put("navHidden", hidden)
        fun setLogoHidden(hidden: Boolean) = put("logoHidden", hidden)
        fun setSloganHidden(hidden: Boolean) = put("sloganHidden", hidden)
        fun setSwitchAccHidden(hidden: Boolean) = put("switchAccHidden", hidden)
        fun setPrivacyState(checked: Boolean) = put("privacyState", checked)
        fun setCheckboxHidden(hidden: Boolean) = put("checkboxHidden", hidden)
        fun setCheckBoxHeight(height: Int) = put("checkBoxHeight", height)
        fun setCheckBoxWidth(width: Int) = put("checkBoxWidth", width)
        fun setLogBtnWidth(width: Int) = put("logBtnWidth", width)
        fun setLogBtnHeight(height: Int) = put("logBtnHeight", height)
        fun setLogBtnBackgroundPath(path: String) = put("logBtnBackgroundPath", path)
        fun setLogBtnOffsetY(y: Int) = put("logBtnOffsetY", y)
        fun setLightColor(light: Boolean) = put("lightColor", light)
        fun setStatusBarColor(color: Int) = put("statusBarColor", color)
        fun setStatusBarUIFlag(flag: Int) = put("statusBarUIFlag", flag)
        fun setWebNavTextSize(size: Int) = put("webNavTextSize", size)
        fun setNumberSize(size: Int) = put("numberSize", size)
        fun setNumberColor(color: Int) = put("numberColor", color)
        fun setNumFieldOffsetY(y: Int) = put("numFieldOffsetY", y)
        fun setVendorPrivacyPrefix(prefix: String) = put("vendorPrivacyPrefix", prefix)
        fun setVendorPrivacySuffix(suffix: String) = put("vendorPrivacySuffix", suffix)
        fun setPageBackgroundPath(path: String) = put("pageBackgroundPath", path)
        fun create() = AuthUIConfig(values)
    }
}
