package com.jallenia.base.data.bean

/** Balance: points and the money they are worth (yuan, as text). */
class PointInfoBean(var point: Int = 0, var money: String = "0.00")

/** A granted reward: the new balance, the points granted and the secret that doubles them once. */
class ReceiveGoldData(
    var point: Int = 0,
    var money: String = "0.00",
    var receivePoint: Int = 0,
    var doublePointSecret: String = "",
    var accessDoublePoint: Int = 0,
    var accountType: Int = 0,
)

/** Reward for the gold grown while connected; reachedMax = 1 when today's limit is reached. */
class ReceiveIncreaseGoldData(var receiveGoldData: ReceiveGoldData? = null, var reachedMax: Int = 0) {
    fun isReachedMax() = reachedMax == 1
}
