package com.jallenia.base.data.bean

/** Lucky draw state: draws left today, free draws left, seconds to wait, phone fragments held. */
class LuckInfoBean(
    var todayLeftNumber: Int = 0,
    var remainNumber: Int = 0,
    var timeSlot: Int = 0,
    var mobileFragment: Int = 0,
)

/** One draw: the cell index (odd = phone fragments, even = gold), what it gave and the new totals. */
class GetLuckBean(
    var index: Int = 0,
    var receivePoint: Int = 0,
    var receiveMobileFragment: Int = 0,
    var mobileFragment: Int = 0,
    var point: Int = 0,
    var money: String = "0.00",
)
