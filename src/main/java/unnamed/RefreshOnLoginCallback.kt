package unnamed

/** 登录回调：登录后刷新网络名称。 */
internal class RefreshOnLoginCallback(private val fragment: WifiListFragment) : BaseActivity.LoginCallback {
    /**
     * Every login just refreshes the network name through the fragment.
     */
    override fun onLogin() = fragment.refreshNetworkName()
}
