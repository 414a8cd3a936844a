/*
 * Keeps task-center state in LiveData and keeps it in step with reward requests sent through
 * getApi(). Each action builds a string map of parameters and runs the call through request or
 * requestWithError. On Result.Success it copies the returned point and money into both the cached
 * TaskCenterData and UserInfoHolder.userInfo. It then reassigns taskCenterData.value so observers
 * see the change. getEarnPointInfo loads the TaskCenterData that the other handlers patch; until
 * it has succeeded, those handlers skip the patch but still pass the result to onSuccess.
 */
package unnamed

import android.view.View
import androidx.lifecycle.MutableLiveData
import com.jallenia.base.data.bean.PointInfoBean
import com.jallenia.base.data.bean.ReceiveGoldData
import com.jallenia.base.data.bean.TaskCenterData
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi
import com.jallenia.wifi.config.AppConfig

class TaskCenterViewModel : BaseViewModel<BaseRepository<*>>() {
    val loading: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * True only when the last loaded data has signed == 0, so signed 1 gives false.
     */
    val canDoubleSign: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * The private setter keeps callers from swapping the LiveData instance, so observers attached
     * to it keep receiving values.
     */
    var pointInfo: MutableLiveData<PointInfoBean> = MutableLiveData()
        private set
    var taskCenterData: MutableLiveData<TaskCenterData> = MutableLiveData()
        private set


    //领取双倍金币
    fun doublePoint(doublePointSecret: String,onSuccess: (ReceiveGoldData) -> Unit) {
        request ({
            val map = hashMapOf<String, String>(
                "doublePointSecret" to doublePointSecret
            )
            //  自行构建请求
            execute{ getApi().receiveDoublePoint(map) }
        },{ result ->
            if (result is Result.Success) {
                // accountType is set to 1 on the returned object before onSuccess receives it.
                result.data.apply {
                    accountType = 1
                }
                taskCenterData.value?.apply {
                    point = result.data.point
                    money = result.data.money
                    UserInfoHolder.userInfo.money = result.data.money
                    UserInfoHolder.userInfo.point = result.data.point
                    // The fields were changed on the same object in place, so assigning it back is
                    // what notifies observers.
                    taskCenterData.value = this
                }
                // Here onSuccess runs after the cache update, while the bind handlers call it
                // before.
                onSuccess(result.data)
            }
        })
    }


    fun getEarnPointInfo(view: View?) {
        loading.value = true
        // The spinner is cleared after 5000 ms even if no result arrives, but only when a view is
        // given; with null, only the two callbacks clear it.
        view?.postDelayed({ loading.value = false },5000)
        requestWithError ({
            val map = hashMapOf<String, String>()
            //  自行构建请求
            execute{ getApi().getEarnPointInfo(map) }
        },{ result ->
            //处理请求结果
            if (result is Result.Success) {
                // The loaded data is also stored in AppConfig, and its signed flag is mirrored
                // into doubleSigned.
                AppConfig.setTaskCenterData(result.data)
                AppConfig.getInstance().doubleSigned = result.data.signed
                taskCenterData.value = result.data
                canDoubleSign.value = result.data.signed == 0
            }
            loading.value = false
        },{ error ->
            //处理错误
            loading.value = false

        })
    }


    fun getPointInfo() {
        request ({
            val map = hashMapOf<String, String>()
            //  自行构建请求
            execute{ getApi().pointInfo(map) }
        },{ result ->
            if (result is Result.Success) {
                // The whole bean replaces the holder's user info before pointInfo is published.
                UserInfoHolder.set(result.data)
                pointInfo.value = result.data
            }
        })
    }

    fun receiveBindMobilePoint(onSuccess: (ReceiveGoldData) -> Unit) {
        request ({
            val map = hashMapOf<String, String>()
            //  自行构建请求
            execute{ getApi().receiveBindMobilePoint(map) }
        },{ result ->
            if (result is Result.Success) {
                onSuccess(result.data)
                taskCenterData.value?.apply {
                    // Only the first newbie task with type 1 is set to -1; if none matches, the
                    // list is left unchanged and the totals are still updated.
                    for (task in newbieTaskList) {
                        if (task.type == 1) {
                            task.isComplete = -1
                            break
                        }
                    }
                    point = result.data.point
                    money = result.data.money
                    UserInfoHolder.userInfo.money = result.data.money
                    UserInfoHolder.userInfo.point = result.data.point
                    taskCenterData.value = this
                }
            }
        })
    }

    fun receiveBindWechatPoint(onSuccess: (ReceiveGoldData) -> Unit) {
        request ({
            val map = hashMapOf<String, String>()
            //  自行构建请求
            execute{ getApi().receiveBindWechatPoint(map) }
        },{ result ->
            if (result is Result.Success) {
                onSuccess(result.data)
                taskCenterData.value?.apply {
                    // Same as the mobile binding, but for the first task with type 2.
                    for (task in newbieTaskList) {
                        if (task.type == 2) {
                            task.isComplete = -1
                            break
                        }
                    }
                    point = result.data.point
                    money = result.data.money
                    UserInfoHolder.userInfo.money = result.data.money
                    UserInfoHolder.userInfo.point = result.data.point
                    taskCenterData.value = this
                }
            }
        })
    }

    fun doSign(onSuccess: (ReceiveGoldData) -> Unit) {
        request ({
            val map = hashMapOf<String, String>()
            //  自行构建请求
            execute{ getApi().doSign(map) }
        },{ result ->
            if (result is Result.Success) {
                result.data.apply {
                    accountType = 1
                }
                taskCenterData.value?.apply {
                    // The streak and UserInfoHolder.signDays are counted up locally instead of
                    // reloaded, so a streak of 3 becomes 4.
                    continuityDays += 1
                    signed = 1
                    point = result.data.point
                    money = result.data.money
                    // todayPoint adds this sign-in's reward, so 120 plus a receivePoint of 30
                    // gives 150.
                    todayPoint += result.data.receivePoint

                    // This secret is kept in the cache so it can later be passed to
                    // receiveDoubleSignPoint.
                    doubleSignedSecret = result.data.doublePointSecret

                    UserInfoHolder.userInfo.money = result.data.money
                    UserInfoHolder.userInfo.point = result.data.point
                    UserInfoHolder.signDays += 1
                    taskCenterData.value = this
                }
                onSuccess(result.data)

            }
        })
    }

    fun receiveDoubleSignPoint(doublePointSecret: String,onSuccess: (ReceiveGoldData) -> Unit) {
        request ({
            val map = hashMapOf<String, String>(
                "doublePointSecret" to doublePointSecret
            )
            //  自行构建请求
            execute{ getApi().receiveDoubleSignPoint(map) }
        },{ result ->
            if (result is Result.Success) {
                result.data.apply {
                    accountType = 1
                }
                taskCenterData.value?.apply {
                    point = result.data.point
                    money = result.data.money
                    UserInfoHolder.userInfo.money = result.data.money
                    UserInfoHolder.userInfo.point = result.data.point
                    taskCenterData.value = this
                }
                onSuccess(result.data)
            } else {
                ToastUtils.show("\u5df2\u7b7e\u5230")
                // The stored value is milliseconds since the epoch from
                // System.currentTimeMillis().
                KeyValueStore.put("last_sign_in_time", System.currentTimeMillis())
            }
        })
    }

    fun completeDayTask(dayTask: TaskCenterData.PointDailyTask, onSuccess: (ReceiveGoldData) -> Unit) {
        request ({
            // The task's type is sent as its decimal string, so type 2 becomes "2".
            val map = hashMapOf(
                "dailyType" to dayTask.type.toString()
            )
            //  自行构建请求
            execute{ getApi().receiveDailyTaskPoint(map) }
        },{ result ->
            //处理请求结果
            if (result is Result.Success) {
                onSuccess(result.data)
                // Tasks of type 3 get no local completion count.
                if (dayTask.type != 3) {
                    // The list may have been reloaded while the video played: count on the task it shows now.
                    (taskCenterData.value?.pointDailyTaskList?.firstOrNull { it.type == dayTask.type } ?: dayTask).completeNumber += 1
                }
                // As in the other handlers, the new totals go into both the cache and
                // UserInfoHolder, and the assignment notifies observers.
                taskCenterData.value?.apply {
                    point = result.data.point
                    money = result.data.money
                    UserInfoHolder.userInfo.money = result.data.money
                    UserInfoHolder.userInfo.point = result.data.point
                    taskCenterData.value = this


                }
            }
        })
    }


}
