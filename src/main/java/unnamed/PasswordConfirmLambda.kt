/*
 * Stores the entered password and shared flag on the WifiObj in place, then asks the fragment to
 * connect to that same object.
 */
package unnamed

import com.jallenia.base.data.model.WifiObj

/** 密码确认回调，保存密码后触发连接。 */
internal class PasswordConfirmLambda(
    private val wifi: WifiObj,
    private val fragment: WifiListFragment
) : (String, Boolean) -> Unit {
    override fun invoke(password: String, keepShared: Boolean) = savePassword(password, keepShared)
    private fun savePassword(password: String, keepShared: Boolean) {
        wifi.password = password
        wifi.isSharedWifi = keepShared
        fragment.connectWifi(wifi)
    }
}
