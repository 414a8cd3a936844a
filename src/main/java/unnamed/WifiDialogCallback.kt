package unnamed

/** 登录回调：登录后重新加载列表。 */
internal class WifiDialogCallback(private val fragment: WifiListFragment) : BaseActivity.LoginCallback {
    /**
     * Every login just reloads the list through the fragment.
     */
    override fun onLogin() = fragment.refreshWifiList()
}
