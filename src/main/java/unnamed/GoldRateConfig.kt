package unnamed

/** Converts server points to the gold shown on screen: gold = point × rate. */
object GoldRateConfig {
    private const val RATE = 1

    /** The divisor that turns shown gold back into points. */
    fun rate(): Int = RATE

    fun compute(point: Long): Long = point * RATE

    fun getReward(point: Int): Long = compute(point.toLong())

    fun calculateGold(point: Int): Long = getReward(point)

    fun toGold(point: Int): Long = getReward(point)

    fun convertPoint(point: Int): Long = getReward(point)
}
