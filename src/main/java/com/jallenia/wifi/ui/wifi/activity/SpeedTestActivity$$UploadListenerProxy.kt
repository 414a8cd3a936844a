/*
 * Passes Aria's running-task callbacks for upload tasks to a SpeedTestActivity. setListener stores
 * the activity, and each onTaskRunning hands the task to its onUploadSpeed.
 */
package com.jallenia.wifi.ui.wifi.activity

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.UploadTask

class `SpeedTestActivity$$UploadListenerProxy` : AptNormalTaskListener<UploadTask>() {
    private lateinit var obj: SpeedTestActivity

    override fun setListener(`object`: Any) {
        obj = `object` as SpeedTestActivity
    }

    override fun onTaskRunning(task: UploadTask) {
        obj.onUploadSpeed(task)
    }
}
