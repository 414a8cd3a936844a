package unnamed

/** Whether the app runs in store review (setting "is_auditing", off by default): no ads then. */
object AuditState {
    fun isAuditing(): Boolean = KeyValueStore["is_auditing", false] as Boolean
}

object AuditHelper {
    fun isInReview(): Boolean = AuditState.isAuditing()
}
