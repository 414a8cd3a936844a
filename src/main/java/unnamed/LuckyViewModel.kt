package unnamed

import androidx.lifecycle.MutableLiveData
import com.jallenia.base.data.bean.GetLuckBean
import com.jallenia.base.data.bean.LuckInfoBean
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi

/** Lucky draw: the day's draw state and the result of each draw. */
class LuckyViewModel : BaseViewModel<BaseRepository<*>>() {
    val luckData = MutableLiveData<LuckInfoBean>()
    val luckResult = MutableLiveData<GetLuckBean>()

    fun loadLuckInfo() {
        request({ execute { getApi().luckInfo(hashMapOf()) } }, {
            if (it is Result.Success) luckData.value = it.data
        })
    }

    /** Draws once; [onFinish] runs when the answer is in, whatever it is. */
    fun startLuck(onFinish: () -> Unit) {
        request({ execute { getApi().luckDraw(hashMapOf()) } }, {
            if (it is Result.Success) {
                UserInfoHolder.userInfo.point = it.data.point
                UserInfoHolder.userInfo.money = it.data.money
                luckResult.value = it.data
            } else if (it is Result.Failure) {
                ToastUtils.show(it.errorMsg)
            }
            onFinish()
        })
    }
}
