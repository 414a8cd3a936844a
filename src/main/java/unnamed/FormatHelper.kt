/*
 * Turns numbers and Date fields into display text and decides whether the agreement dialog is due.
 * getChannelCode maps the ChannelUtil checks to a code, and isAgreementDialogNeeded combines that
 * code with the stored agreement flag and the current clock.
 */
package unnamed

import java.math.BigDecimal
import java.util.Date

object FormatHelper {
    fun formatOneDecimal(value: Float): String {
        val bigDecimal = BigDecimal(value.toDouble())
        // The Float is widened to its exact binary value before rounding, so HALF_DOWN sees that
        // value: 0.25f is exact and gives "0.2", while 1.05f is stored just below 1.05 and gives
        // "1.0".
        return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_DOWN).toString()
    }

    fun formatDayOfMonth(date: Date): String {
        val day: Int = date.getDate()
        // Pads single-digit days to two characters, e.g. 5 becomes "05" and 12 stays "12".
        return if (day > 9) day.toString() else "0$day"
    }

    fun formatMonth(date: Date): String {
        val month: Int = date.getMonth() + 1
        return if (month > 9) month.toString() else "0$month"
    }

    /**
     * 获取渠道代码
     */
    fun getChannelCode(): String {
        // The checks run in a fixed order and the first match wins, so when several channel checks
        // are true the result is "004" before "003", "001" and "002".
        return if (ChannelUtil.isChannel004()) "004" else if (ChannelUtil.isChannel003()) "003" else if (ChannelUtil.isChannel001()) "001" else if (ChannelUtil.isChannel002()) "002" else "000"
    }

    fun isAgreementDialogNeeded(): Boolean {
        // 是否用户同意了协议政策
        val isAcceptAgreement =
            KeyValueStore["is_accept_agreement", false] as Boolean

        // Needs all of these: the stored flag is false, the channel code is "003" or "004", and
        // the current time is inside the fixed epoch-millisecond window, with both ends included.
        return !isAcceptAgreement
                && (getChannelCode() == "003" || getChannelCode() == "004")
                // 仅在固定时间段内生效
                && System.currentTimeMillis() >= 1635393600000L
                && System.currentTimeMillis() <= 1635454800000L
    }
}
