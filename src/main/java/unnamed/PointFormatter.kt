package unnamed

/** Withdraw figures: 10000 points make 1 yuan, and a withdrawal needs getWithdrawLimit() yuan. */
object PointFormatter {
    private const val POINTS_PER_YUAN = 10000f
    private const val WITHDRAW_LIMIT = 0.3f

    /** Yuan still missing to the withdraw limit with [point] points, one decimal ("0.0" or less: enough). */
    fun format(point: Int): String = FormatHelper.formatOneDecimal(WITHDRAW_LIMIT - point / POINTS_PER_YUAN)

    fun getWithdrawLimit(): Float = WITHDRAW_LIMIT
}
