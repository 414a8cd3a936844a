package unnamed

/**
 * When the last interstitial showed (reset each day by the tabs): the first of the day shows
 * without a check, later ones only after SHOW_INTERVAL.
 */
object AdShowRecord {
    private const val KEY = "last_interstitial_time"
    private const val SHOW_INTERVAL = 5 * 60 * 1000L

    private fun lastShown() = KeyValueStore[KEY, 0L] as Long

    fun reset() = KeyValueStore.delete(KEY)

    fun hasShown(): Boolean = lastShown() > 0

    fun canShowAgain(): Boolean = System.currentTimeMillis() - lastShown() >= SHOW_INTERVAL

    fun markShown() = KeyValueStore.put(KEY, System.currentTimeMillis())
}

/** A feature unlocked by a reward video stays free of ads for WINDOW after the stored reward time. */
object AdTimeChecker {
    private const val WINDOW = 30 * 60 * 1000L

    /** True while [time] (a stored reward time, 0 for none) is inside the ad-free window. */
    fun isValid(time: Long): Boolean = System.currentTimeMillis() - time in 0 until WINDOW
}
