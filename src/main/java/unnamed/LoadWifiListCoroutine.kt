package unnamed

import com.jallenia.base.data.model.WifiObj

/**
 * Returns the WifiSecurityHelper list as is, the same call as scanWifiListCoroutine.
 */
internal suspend fun loadWifiListCoroutine(): List<WifiObj> = WifiSecurityHelper.instance.getWifiList()
