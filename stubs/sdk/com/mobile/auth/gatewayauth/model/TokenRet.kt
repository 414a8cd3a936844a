// Stand-in for the one-click phone login SDK (not served by any registry): the result the token listener receives as JSON.
package com.mobile.auth.gatewayauth.model

import org.json.JSONObject

class TokenRet(val code: String?, val msg: String?, val token: String?) {
    fun toJsonString(): String = JSONObject().put("code", code).put("msg", msg).put("token", token).toString()

    companion object {
        @JvmStatic
        fun fromJson(json: String): TokenRet = JSONObject(json).let {
            TokenRet(it.optString("code", null), it.optString("msg", null), it.optString("token", null))
        }
    }
}
