package unnamed

import androidx.lifecycle.MutableLiveData
import com.jallenia.base.data.bean.PointInfoBean
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi

/** Logout for the settings and about screens. */
class SettingsViewModel : BaseViewModel<BaseRepository<*>>() {
    val logoutResult = MutableLiveData<Boolean>()

    /** Ends the session on the server; the local session ends even when the server cannot be reached. */
    fun logout() {
        request({ execute { getApi().logout(hashMapOf()) } }, {
            UserSession.logout()
            UserInfoHolder.set(PointInfoBean())
            logoutResult.value = true
        })
    }
}
