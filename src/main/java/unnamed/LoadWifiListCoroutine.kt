/*
 * Loads the Wi-Fi list through WifiSecurityHelper on the IO dispatcher.
 */
package unnamed

import com.jallenia.base.data.model.WifiObj
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadWifiListCoroutine(): List<WifiObj> = withContext(Dispatchers.IO) { WifiSecurityHelper.instance.loadWifiList() }
