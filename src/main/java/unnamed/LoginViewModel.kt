/*
 * Runs WeChat-code and one-click-token logins through one private path; storeLogin saves the
 * session and balance, and loginResult reports whether it succeeded.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.jallenia.base.data.bean.LoginInfo
import com.jallenia.base.data.bean.PointInfoBean
import com.jallenia.base.data.net.BaseResponse
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi

/** WeChat and one-click login. */
class LoginViewModel : BaseViewModel<BaseRepository<*>>() {
    val loginResult = MutableLiveData<Boolean>()

    fun loginByCode(code: String) = login { getApi().loginByWechat(hashMapOf("code" to code)) }

    fun loginByToken(token: String) = login { getApi().loginByToken(hashMapOf("token" to token)) }

    private fun login(call: suspend () -> BaseResponse<LoginInfo>) {
        request({ execute(call) }, {
            // A Failure shows its message and then still posts false to loginResult.
            if (it is Result.Failure) ToastUtils.show(it.errorMsg)
            loginResult.value = storeLogin(it)
        })
    }
}

/** Keeps a successful login in UserSession and its balance in UserInfoHolder. */
internal fun storeLogin(result: Result<LoginInfo>): Boolean {
    // Any result other than Success saves nothing and returns false.
    if (result !is Result.Success) return false
    UserSession.save(result.data)
    // The balance is rebuilt from the login's point and money fields.
    UserInfoHolder.set(PointInfoBean(result.data.point, result.data.money))
    return true
}
