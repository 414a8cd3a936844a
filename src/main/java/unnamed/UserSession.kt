/*
 * Reads, tests and replaces the login stored as JSON; every check re-reads and re-parses the
 * stored value.
 */
package unnamed

import com.google.gson.Gson
import com.jallenia.base.data.bean.LoginInfo

/** The logged-in account, kept in KeyValueStore under "login_info" (absent = guest). */
object UserSession {
    private const val KEY = "login_info"

    /**
     * A missing, empty or unparsable stored text gives null, so the account then counts as a
     * guest.
     */
    fun getLoginInfo(): LoginInfo? = KeyValueStore.getString(KEY)?.takeIf { it.isNotEmpty() }?.let {
        runCatching { Gson().fromJson(it, LoginInfo::class.java) }.getOrNull()
    }

    fun isLoggedIn() = !getLoginInfo()?.token.isNullOrEmpty()

    fun isPhoneBound() = !getLoginInfo()?.mobile.isNullOrEmpty()

    fun isWechatBound() = getLoginInfo()?.wechatBound == true

    fun hasBoundAccount() = isPhoneBound() || isWechatBound()

    fun customerId(): String = getLoginInfo()?.customerId.orEmpty()

    /**
     * Replaces the whole stored login; fields of the previous one are not merged in.
     */
    fun save(info: LoginInfo) {
        KeyValueStore.put(KEY, Gson().toJson(info))
    }

    fun logout() {
        KeyValueStore.delete(KEY)
    }
}
