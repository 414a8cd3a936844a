/*
 * Sends each named event to Umeng's MobclickAgent on the caller's thread, then, unless the package
 * is com.jallenia.key on a channel other than "002", posts it to the app's own tracking endpoint
 * from a coroutine on the IO dispatcher that nobody waits for. Both methods build the same
 * five-field map with the device uuid and customer id, and differ only in the Umeng label and in
 * actionValue. The object keeps no state.
 */
package unnamed

import android.content.Context
import com.jallenia.base.data.net.api
import com.jallenia.base.data.net.execute
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object EventReporter {
    /**
     * Returns the object itself, so instance.reportEvent and EventReporter.reportEvent run the
     * same code.
     */
    val instance get() = this

    /**
     * A null context reports nothing. Umeng always gets the event; for com.jallenia.key the tracking
     * API is called only on channel "002".
     */
    fun reportEvent(context: Context?, event: String) {
        context?.let { mContext ->
            MobclickAgent.onEvent(mContext, event, AppConfig.channel())
            if (mContext.packageName == "com.jallenia.key") {
                if (AppConfig.channel() != "002") return
            }
            // The server app id is "2" for com.jallenia.key and "1" for any other package.
            val appId = if (mContext.packageName == "com.jallenia.key") {
                "2"
            } else {
                "1"
            }
            runCatching {
                // The uuid and customer id are read inside the coroutine, when it runs on the IO
                // thread; runCatching wraps only the launch call, so the method returns before the
                // request is sent.
                GlobalScope.launch(Dispatchers.IO) {
                    val map = HashMap<String, String>()
                    map["appId"] = appId
                    map["action"] = event
                    map["uuid"] = DeviceUtil.uuid()
                    map["customerId"] = UserSession.customerId()
                    map["actionValue"] = ""

                    execute { api.reportTracking(map) }

                }
            }
        }
    }

    /**
     * Same flow as reportEvent, but the caller's value is both the Umeng label and actionValue.
     */
    fun reportEventWithValue(context: Context?, event: String, value: String) {
        context?.let { mContext ->
            MobclickAgent.onEvent(
                mContext, event, value
            )
            if (mContext.packageName == "com.jallenia.key") {
                if (AppConfig.channel() != "002") return
            }
            val appId = if (mContext.packageName == "com.jallenia.key") {
                "2"
            } else {
                "1"
            }
            runCatching {
                GlobalScope.launch(Dispatchers.IO) {
                    val map = HashMap<String, String>()
                    map["appId"] = appId
                    map["action"] = event
                    map["uuid"] = DeviceUtil.uuid()
                    map["customerId"] = UserSession.customerId()
                    map["actionValue"] = value

                    execute { api.reportTracking(map) }

                }
            }
        }
    }
}
