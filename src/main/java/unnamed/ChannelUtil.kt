/*
 * Answers which of four numbered channels this build belongs to, judged from the manifest
 * meta-data.
 */
package unnamed

import android.content.pm.PackageManager

/** The distribution channel, from the manifest meta-data UMENG_CHANNEL ("001".."004"; none if absent). */
object ChannelUtil {
    /**
     * Read once, on first use. "001" parses to 1. A missing value, or one that is not a whole
     * number, leaves this null, so every isChannel check is false.
     */
    private val channel: Int? by lazy {
        val context = AppHolder.appContext()
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get("UMENG_CHANNEL")?.toString()?.toIntOrNull()
    }

    fun isChannel001(): Boolean = channel == 1

    fun isChannel002(): Boolean = channel == 2

    fun isChannel003(): Boolean = channel == 3

    fun isChannel004(): Boolean = channel == 4
}
