package com.jallenia.wifi.wxapi

import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import unnamed.AppHolder
import unnamed.ToastUtils

/** Asks the WeChat app for a login code; WeChat answers through [WXEntryActivity]. */
class WxAuthManager {
    private val api = WXAPIFactory.createWXAPI(AppHolder.appContext(), APP_ID, true)

    fun sendAuthRequest(state: String) {
        if (!api.isWXAppInstalled) {
            ToastUtils.show("请先安装微信")
            return
        }
        api.registerApp(APP_ID)
        api.sendReq(SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            this.state = state
        })
    }

    companion object {
        /** The app's WeChat open-platform app id, left unfilled here. */
        const val APP_ID = ""
    }
}
