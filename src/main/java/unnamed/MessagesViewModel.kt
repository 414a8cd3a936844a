/*
 * Loads the account's messages into messageList; any result other than Success posts an empty
 * list, so observers always get a value.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.jallenia.base.data.bean.MessageBean
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi

/** The account's messages; an empty list when they cannot be loaded. */
class MessagesViewModel : BaseViewModel<BaseRepository<*>>() {
    val messageList = MutableLiveData<List<MessageBean>>()

    fun loadMessages() {
        request({ execute { getApi().messageList(hashMapOf()) } }, {
            messageList.value = if (it is Result.Success) it.data else emptyList()
        })
    }
}
