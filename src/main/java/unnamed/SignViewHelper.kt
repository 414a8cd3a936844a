package unnamed

import android.view.View
import com.jallenia.base.data.bean.TaskCenterData

/** Marks the seven sign-in day views: the first continuityDays of them are selected (signed). */
object SignViewHelper {
    fun updateSignDays(views: ArrayList<View>, data: TaskCenterData) {
        val signedDays = data.continuityDays.coerceIn(0, views.size)
        views.forEachIndexed { index, view -> view.isSelected = index < signedDays }
    }
}
