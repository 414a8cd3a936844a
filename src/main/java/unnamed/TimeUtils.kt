/*
 * Formats dates with a new SimpleDateFormat on each call, in the default locale.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Date and time helpers. */
object TimeUtils {
    val instance get() = this

    /**
     * True when the local yyyy-MM-dd text of time equals today's, so the answer changes at local
     * midnight.
     */
    fun isToday(time: Long): Boolean = format(Date(time), DateUtil.DAY) == DateUtil.today()

    fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /** Seconds as "mm:ss". */
    fun formatCountdown(seconds: Long): String = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
}

object DateUtil {
    internal const val DAY = "yyyy-MM-dd"

    fun today(): String = TimeUtils.format(Date(), DAY)
}
