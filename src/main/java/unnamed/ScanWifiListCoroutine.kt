/*
 * Loads the Wi-Fi list through WifiSecurityHelper on the IO dispatcher and returns it.
 */
package unnamed

import com.jallenia.base.data.model.WifiObj
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun scanWifiListCoroutine(): List<WifiObj> = withContext(Dispatchers.IO) { WifiSecurityHelper.instance.loadWifiList() }
