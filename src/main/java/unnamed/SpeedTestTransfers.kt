package unnamed

import android.app.Activity
import com.arialyy.aria.core.Aria
import java.io.File

/** Aria transfers that measure the network speed; the activity's listener proxies get the progress. */
object SpeedTestTransfers {
    fun startDownload(activity: Activity, url: String, name: String) {
        Aria.download(activity).load(url).setFilePath(file(activity, name))
            .ignoreFilePathOccupy().ignoreCheckPermissions().create()
    }

    /** Uploads the file an earlier download of [name] left. */
    fun startUpload(activity: Activity, url: String, name: String) {
        Aria.upload(activity).load(file(activity, name)).setUploadUrl(url)
            .ignoreFilePathOccupy().ignoreCheckPermissions().create()
    }

    private fun file(activity: Activity, name: String) = File(activity.cacheDir, name).path
}
