/*
 * Holds the feedback text and phone as the user types them, and posts both in one request on
 * submit; success sets submitResult and failure shows a toast.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi

/** Feedback form: the texts as typed, and submitResult once the server took them. */
class FeedbackViewModel : BaseViewModel<BaseRepository<*>>() {
    val submitResult = MutableLiveData<Boolean>()
    private var content = ""
    private var phone = ""

    fun updateContent(text: String) {
        content = text
    }

    fun updatePhone(text: String) {
        phone = text
    }

    fun submit() {
        request({ execute { getApi().submitFeedback(hashMapOf("content" to content, "phone" to phone)) } }, {
            // submitResult only ever becomes true, never false; fields never updated are posted as
            // empty strings.
            if (it is Result.Success) submitResult.value = true
            else if (it is Result.Failure) ToastUtils.show(it.errorMsg)
        })
    }
}
