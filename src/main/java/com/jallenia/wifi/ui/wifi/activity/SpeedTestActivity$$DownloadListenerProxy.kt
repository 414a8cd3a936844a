/*
 * Passes Aria's running-task callbacks for download tasks to a SpeedTestActivity. setListener
 * stores the activity, and each onTaskRunning hands the task to its onDownloadSpeed.
 */
package com.jallenia.wifi.ui.wifi.activity

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

class `SpeedTestActivity$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
    private lateinit var obj: SpeedTestActivity

    override fun setListener(`object`: Any) {
        obj = `object` as SpeedTestActivity
    }

    override fun onTaskRunning(task: DownloadTask) {
        obj.onDownloadSpeed(task)
    }
}
