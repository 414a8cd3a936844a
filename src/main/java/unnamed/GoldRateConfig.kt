package unnamed

/** Converts server points to the gold shown on screen: gold = point × rate. */
object GoldRateConfig {
    private const val RATE = 1

    /** The divisor that turns shown gold back into points. */
    fun rate(): Int = RATE

    fun compute(point: Long): Long = point * RATE

    fun compute(point: Int): Long = compute(point.toLong())
}
