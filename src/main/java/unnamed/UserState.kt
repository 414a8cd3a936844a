package unnamed

/** What the current user may see and do; login comes from UserSession, the rest from settings. */
object UserState {
    val instance get() = this

    fun isLogin(): Boolean = UserSession.isLoggedIn()

    /** Connect rewards (the gold label on the WiFi list) are for signed-in users. */
    fun isVip(): Boolean = isLogin()

    /** Reward videos may be offered: ads are configured on and the app is not in review. */
    fun isAdEnabled(): Boolean = !AuditState.isAuditing() && AdConfig.isRewardAdEnabled()

    /** Extra lucky-draw chances (by waiting or by a video) are on offer. */
    fun isAvailable(): Boolean = isAdEnabled()

    /** The login and capture entries of the Mine page (setting "show_entry", on by default). */
    fun isShowEntry(): Boolean = KeyValueStore["show_entry", true] as Boolean

    /** The cash (task centre) and video tabs (setting "cash_tab_enabled", on by default). */
    fun isCashTabEnabled(): Boolean = KeyValueStore["cash_tab_enabled", true] as Boolean
}
