package unnamed

import android.content.Context

/** Reports an event through EventReporter. */
object ReportHelper {
    fun report(context: Context?, event: String) = EventReporter.reportEvent(context, event)
}
