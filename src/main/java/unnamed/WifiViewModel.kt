/*
 * Backs the Wi-Fi and gold-coin screens by sending each local database lookup or network call
 * through the inherited request helper and handing the outcome back through LiveData fields or
 * caller-supplied callbacks. Reward calls that succeed copy the returned money and point totals
 * into UserInfoHolder.userInfo, so other screens read the new balance without fetching it again.
 * The daily-limit checks only read timestamps from KeyValueStore, and apart from the failed double
 * sign-in, no method here writes those timestamps. Saved networks are matched by MAC address
 * through WifiDao, and the first match is the one used.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.jallenia.base.data.bean.PointInfoBean
import com.jallenia.base.data.bean.ReceiveGoldData
import com.jallenia.base.data.bean.ReceiveIncreaseGoldData
import com.jallenia.base.data.bean.SharedWifiBean
import com.jallenia.base.data.model.WifiEntity
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi
import com.jallenia.wifi.ui.wifi.dao.WifiDao

class WifiViewModel : BaseViewModel<BaseRepository<*>>() {

    /**
     * Holds the latest nearby shared-Wi-Fi result; getNearbySharedWifi is its only writer.
     */
    val sharedWifiList = MutableLiveData<List<SharedWifiBean>>()

    /**
     * Holds the latest point info; getPointInfo posts to it after updating UserInfoHolder.
     */
    val pointInfoData = MutableLiveData<PointInfoBean>()

    /**
     * 随机金币今天是否已达到上限
     */
    fun isRandomGoldLimitReached(): Boolean {
        // The stored value is read as a Long with a default of 0L; whether the limit counts as
        // reached depends only on whether that moment falls on today.
        val goldReachedMaxTime =
            KeyValueStore.get("random_gold_reached_max_time", 0L) as Long
        return TimeUtils.isToday(goldReachedMaxTime)
    }

    /**
     * 连接wifi后金币今天是否已达到上限
     */
    fun isIncreaseGoldLimitReached(): Boolean {
        val goldReachedMaxTime =
            KeyValueStore.get("increase_gold_reached_max_time", 0L) as Long
        return TimeUtils.isToday(goldReachedMaxTime)
    }

    /**
     * 根据mac地址获取已保存的wifi信息
     */
    fun getConnectedWifiByMacAddr(macAddress: String, onSuccess: (WifiEntity?) -> Unit) {
        request({
            WifiDao.findByMac(macAddress)
        }, {
            // findByMac can return several rows; only the first reaches the caller, and an empty
            // result is turned into null.
            if (it.isEmpty()) {
                onSuccess.invoke(null)
            } else {
                onSuccess.invoke(it[0])
            }
        })
    }

    /**
     * 获取附近的共享wifi
     */
    fun getNearbySharedWifi(lon: Double, lat: Double) {
        request({
            execute {
                getApi().getNearbySharedWifi(hashMapOf("lon" to lon.toString(), "lat" to lat.toString()))
            }
        }, {
            // Any other result type is dropped here, so sharedWifiList keeps its previous value.
            if (it is Result.Success) {
                sharedWifiList.value = it.data
            }
        }, {
            // The third block passed to request posts an empty list, so observers get an empty
            // result instead of keeping the previous list on that path.
            sharedWifiList.value = arrayListOf()
        })

    }

    /**
     * 获取积分信息
     */
    fun getPointInfo(){
        request({
            execute {
                getApi().pointInfo(hashMapOf())
            }
        },{
            if(it is Result.Success){
                // UserInfoHolder is updated before the LiveData post, so observers of
                // pointInfoData can read the holder and find it already current.
                UserInfoHolder.set(it.data)
                pointInfoData.value = it.data
            }
        })
    }


    /**
     * 领取随机金币
     */
    fun receiveRandomGoldPoint(
        amount: Int,
        onSuccess: (ReceiveGoldData) -> Unit,
        onReceiveLimit: () -> Unit
    ) {
        request({
            execute {
                // Integer division turns the coin amount into points and drops the remainder: if
                // rate() returned 10, an amount of 2505 would send 250.
                val pointForGoldCoin = amount / GoldRateConfig.rate()
                getApi().receiveRandomGoldPoint(hashMapOf("point" to pointForGoldCoin.toString()))
            }
        }, {
            if (it is Result.Success) {
                onSuccess.invoke(it.data)
                // onSuccess runs before the balance is copied, so a callback that reads
                // UserInfoHolder still sees the old money and point.
                UserInfoHolder.userInfo.money = it.data.money
                UserInfoHolder.userInfo.point = it.data.point
            } else if (it is Result.Failure) {
                ToastUtils.show(it.errorMsg)
                // Every failure, whatever its message, is reported to the caller as having reached
                // the receive limit.
                onReceiveLimit.invoke()
            }
        })
    }

    /**
     * 连接wifi后领取增长的金币，单次最多6000
     */
    fun receiveIncreaseGoldPoint(amount: Int, onSuccess: (ReceiveIncreaseGoldData) -> Unit) {
        request({
            execute {
                var pointForGoldCoin = amount / GoldRateConfig.rate()
                // The point count is capped after conversion: if rate() returned 10, an amount of
                // 70000 gives 7000, and 6000 is sent.
                if (pointForGoldCoin > 6000) {
                    pointForGoldCoin = 6000
                }
                getApi().receiveIncreaseGoldPoint(hashMapOf("point" to pointForGoldCoin.toString()))
            }
        }, {
            if (it is Result.Success) {
                onSuccess.invoke(it.data)
                // receiveGoldData may be null, and in that case the balance is not updated even
                // though onSuccess has already run; the inner it here is the nested gold data, not
                // the Result.
                it.data.receiveGoldData?.let {
                    UserInfoHolder.userInfo.money = it.money
                    UserInfoHolder.userInfo.point = it.point
                }
            } else if (it is Result.Failure) {
                ToastUtils.show(it.errorMsg)
            }
        })
    }

    /**
     * 获取新人金币包
     */
    fun receiveNewUserPackage(onSuccess: (ReceiveGoldData) -> Unit) {
        request({
            execute {
                getApi().receiveNewUserPackage()
            }
        }, {
            if (it is Result.Success) {

                // The account type is set before the balance is copied and before onSuccess runs,
                // so the callback already sees 8 on the data.
                it.data.accountType = 8
                UserInfoHolder.userInfo.money = it.data.money
                UserInfoHolder.userInfo.point = it.data.point
                onSuccess.invoke(it.data)
            }
        })
    }

    /**
     * 新人金币包翻倍
     */
    fun doubleNewUserPackagePoint(doublePointSecret: String, onSuccess: (ReceiveGoldData) -> Unit) {
        request({
            execute {
                // This sends the same request as doublePoint; the difference is that here
                // accountType is set to 8 and the balance is updated before onSuccess.
                getApi().receiveDoublePoint(hashMapOf("doublePointSecret" to doublePointSecret))
            }
        }, {
            if (it is Result.Success) {
                it.data.accountType = 8
                UserInfoHolder.userInfo.money = it.data.money
                UserInfoHolder.userInfo.point = it.data.point
                onSuccess.invoke(it.data)
            }
        })
    }

    /**
     * 双倍金币
     */
    fun doublePoint(doublePointSecret: String, onSuccess: (ReceiveGoldData) -> Unit) {
        request({
            execute {
                getApi().receiveDoublePoint(hashMapOf("doublePointSecret" to doublePointSecret))
            }
        }, {
            if (it is Result.Success) {
                onSuccess.invoke(it.data)
                UserInfoHolder.userInfo.money = it.data.money
                UserInfoHolder.userInfo.point = it.data.point
            }
        })
    }

    /**
     * 连接wifi领取金币
     */
    fun receiveConnectWifiPoint(macAddress: String, onSuccess: (ReceiveGoldData) -> Unit) {
        request({
            execute {
                getApi().receiveConnectWifiPoint(hashMapOf("wifiMac" to macAddress))
            }
        }, {
            if (it is Result.Success) {
                onSuccess.invoke(it.data)
                UserInfoHolder.userInfo.money = it.data.money
                UserInfoHolder.userInfo.point = it.data.point
            }
        })

    }

    /**
     * 上报Wifi信息
     */
    fun reportWifi(name: String, lon: Double, lat: Double, onSuccess: () -> Unit) {
        request({
            execute {
                getApi().reportWifi(hashMapOf("wifiName" to name, "lon" to lon.toString(), "lat" to lat.toString()))
            }
        }, {
            if (it is Result.Success) {
                onSuccess.invoke()
            }
        })
    }


    /**
     * 保存连接的wifi信息
     */
    fun saveConnectedWifi(macAddress: String, name: String, password: String) {
        request({
            val findByMac = WifiDao.findByMac(macAddress)
            // A new entity is created with the current time when no row matches the MAC; otherwise
            // the first matching row is changed in place.
            val wifiEntity = if (findByMac.isEmpty()) {
                WifiEntity(
                    macAddress,
                    name,
                    password,
                    System.currentTimeMillis(),
                )
            } else {
                findByMac[0].apply {
                    this.name = name
                    // An empty password keeps the stored one, so reconnecting without entering a
                    // password does not erase it.
                    if (password.isNotEmpty()) {
                        this.password = password
                    }
                    this.lastConnectTime = System.currentTimeMillis()
                }
            }
            // The whole lookup and save runs inside one request block, and no result callback is
            // passed.
            WifiDao.save(wifiEntity)
        })
    }


    /**
     * 分享Wifi信息
     */
    fun shareWifi(macAddress: String, name: String, password: String, longitude: Double, latitude: Double) {
        // The share is sent without callbacks, so the caller gets no signal that it succeeded or
        // failed.
        request({
            execute {
                getApi().shareWifi(
                    hashMapOf(
                        "wifiMac" to macAddress,
                        "wifiName" to name,
                        "password" to password,
                        "lon" to longitude.toString(),
                        "lat" to latitude.toString()
                    )
                )
            }
        })
    }

    /**
     * 领取双倍签到金币，失败时记为已签到
     */
    fun receiveDoubleSignPoint(doublePointSecret: String, onSuccess: (ReceiveGoldData) -> Unit) {
        request({
            execute {
                getApi().receiveDoubleSignPoint(hashMapOf("doublePointSecret" to doublePointSecret))
            }
        }, { response ->
            if (response is Result.Success) {
                // The balance is copied after onSuccess, the same order as in doublePoint.
                onSuccess.invoke(response.data)
                UserInfoHolder.userInfo.money = response.data.money
                UserInfoHolder.userInfo.point = response.data.point
            } else {
                // Every non-success result ends here, not just Result.Failure, and it writes the
                // current time as the last sign-in time along with the toast.
                ToastUtils.show("已签到")
                KeyValueStore.put("last_sign_in_time", System.currentTimeMillis())
            }
        })
    }

    /**
     * 取消分享Wifi
     */
    fun unshareWifi(macAddress: String, name: String, password: String, onSuccess: () -> Unit) {
        request({
            execute {
                getApi().unshareWifi(hashMapOf("wifiMac" to macAddress, "wifiName" to name, "wifiPassword" to password))
            }
        }, {
            if (it is Result.Success) {
                onSuccess.invoke()
            }else{
                // Any non-success result shows the same input-error toast, and onSuccess is not
                // called.
                ToastUtils.show("输入信息有误")
            }
        })
    }


}
