package com.jallenia.wifi.config

import com.jallenia.base.data.bean.TaskCenterData

/** Task-centre state shared in memory: the latest task data, balance and doubled-sign flag. */
object AppConfig {
    var point = 0
    var doubleSigned = 0
    private var taskCenterData: TaskCenterData? = null

    fun getInstance() = this

    fun setTaskCenterData(data: TaskCenterData) {
        taskCenterData = data
    }
}
