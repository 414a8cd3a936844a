package com.jallenia.base.data.bean

/** Task centre: balance, sign-in streak and the daily and newbie tasks. Flags are 0/1. */
class TaskCenterData(
    var point: Int = 0,
    var money: String = "0.00",
    var continuityDays: Int = 0,
    var signed: Int = 0,
    var todayPoint: Int = 0,
    var doubleSignedSecret: String = "",
    var doubleSigned: Int = 0,
    var newbieTaskList: ArrayList<NewbieTask> = arrayListOf(),
    var pointDailyTaskList: ArrayList<PointDailyTask> = arrayListOf(),
) {
    /** type 1 video, 2 lottery, 3 web red packet, 4 connect WiFi. */
    class PointDailyTask(
        var type: Int = 0,
        var title: String = "",
        var desc: String = "",
        var icon: String = "",
        var point: Int = 0,
        var completeNumber: Int = 0,
        var total: Int = 0,
        var url: String = "",
    )

    /** type 1 bind mobile, 2 bind WeChat; isComplete 0 to do, 1 reward ready, -1 received. */
    class NewbieTask(var type: Int = 0, var point: Int = 0, var isComplete: Int = 0)
}
