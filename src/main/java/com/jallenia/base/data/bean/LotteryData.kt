package com.jallenia.base.data.bean

/** Welfare lotteries. */
class LotteryData(var lotteryList: ArrayList<LotteryItem> = arrayListOf()) {
    /** type 0 open, 1 drawing, 2 drawn; joined 0 no, 1 yes, 2 joined and not won. lotteryTime in ms. */
    class LotteryItem(
        var id: String = "",
        var lotteryImage: String = "",
        var lotteryTitle: String = "",
        var lotteryPrice: String = "",
        var winnerNumber: Int = 0,
        var lotteryTimeDesc: String = "",
        var phaseNumber: Int = 0,
        var lotteryTime: Long = 0,
        var type: Int = 0,
        var joined: Int = 0,
    ) {
        /** Local bind time (elapsedRealtime), not sent. */
        @Transient
        var bindElapsedTime: Long = 0
    }
}
