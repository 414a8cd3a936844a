package unnamed

import com.jallenia.base.data.model.WifiObj

/**
 * Returns the WifiSecurityHelper list unchanged, the same call as loadWifiListCoroutine.
 */
internal suspend fun scanWifiListCoroutine(): List<WifiObj> = WifiSecurityHelper.instance.getWifiList()
