/*
 * Sends SMS codes and logs in by phone code or one-click token; both login calls pass their result
 * through storeLogin, so bindResult is true only after the session and balance are saved.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi

/** Phone login: SMS code or one-click token; both bind the phone (or log in by it). */
class LoginMobileViewModel : BaseViewModel<BaseRepository<*>>() {
    private val phone = MutableLiveData<String>()
    private val code = MutableLiveData<String>()
    private val sendCodeResult = MutableLiveData<Boolean>()
    private val bindResult = MutableLiveData<Boolean>()

    /**
     * phone and code are handed out as mutable LiveData, unlike the two read-only results.
     */
    fun phone() = phone
    fun code() = code
    fun sendCodeResult(): LiveData<Boolean> = sendCodeResult
    fun bindResult(): LiveData<Boolean> = bindResult

    fun sendCode(phone: String) {
        request({ execute { getApi().sendSmsCode(hashMapOf("mobile" to phone)) } }, {
            // True on Success and false for any other result, so each send posts one value.
            sendCodeResult.value = it is Result.Success
        })
    }

    fun bindPhone(phone: String, code: String) {
        request({ execute { getApi().bindMobile(hashMapOf("mobile" to phone, "code" to code)) } }, {
            bindResult.value = storeLogin(it)
        })
    }

    fun loginByToken(token: String) {
        request({ execute { getApi().loginByToken(hashMapOf("token" to token)) } }, {
            bindResult.value = storeLogin(it)
        })
    }
}
