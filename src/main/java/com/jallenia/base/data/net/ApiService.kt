/*
 * Lists the server endpoints as suspend Retrofit calls. Each one returns a BaseResponse envelope
 * that callers pass through execute(), which turns code 0 into Success and anything else into
 * Failure. ApiClient builds the service with a Gson converter, so the HashMap body goes out as a
 * JSON object. The interceptor adds the account token and device uuid, so no map carries them.
 * Reward calls return ReceiveGoldData: its point and money are the new balance, and its
 * doublePointSecret is what receiveDoublePoint or receiveDoubleSignPoint sends back.
 */
package com.jallenia.base.data.net

import com.jallenia.base.data.bean.GetLuckBean
import com.jallenia.base.data.bean.LoginInfo
import com.jallenia.base.data.bean.LotteryData
import com.jallenia.base.data.bean.LuckInfoBean
import com.jallenia.base.data.bean.MessageBean
import com.jallenia.base.data.bean.PointInfoBean
import com.jallenia.base.data.bean.ReceiveGoldData
import com.jallenia.base.data.bean.ReceiveIncreaseGoldData
import com.jallenia.base.data.bean.SharedWifiBean
import com.jallenia.base.data.bean.TaskCenterData
import retrofit2.http.Body
import retrofit2.http.POST

/** The app's server API: every call is a POST with a JSON object of string parameters. */
interface ApiService {
    /** lon, lat */
    @POST("api/wifi/nearby")
    suspend fun getNearbySharedWifi(@Body map: HashMap<String, String>): BaseResponse<List<SharedWifiBean>>

    /** wifiName, lon, lat */
    @POST("api/wifi/report")
    suspend fun reportWifi(@Body map: HashMap<String, String>): BaseResponse<Any>

    /** wifiMac, wifiName, password, lon, lat */
    @POST("api/wifi/share")
    suspend fun shareWifi(@Body map: HashMap<String, String>): BaseResponse<Any>

    /** wifiMac, wifiName, wifiPassword */
    @POST("api/wifi/unshare")
    suspend fun unshareWifi(@Body map: HashMap<String, String>): BaseResponse<Any>

    /**
     * WithDrawActivity calls this with an empty map and saves the returned balance into
     * UserInfoHolder.
     */
    @POST("api/point/info")
    suspend fun pointInfo(@Body map: HashMap<String, String>): BaseResponse<PointInfoBean>

    /** money: the yuan to pay out */
    @POST("api/point/withdraw")
    suspend fun withdraw(@Body map: HashMap<String, String>): BaseResponse<PointInfoBean>

    /** point */
    @POST("api/point/random")
    suspend fun receiveRandomGoldPoint(@Body map: HashMap<String, String>): BaseResponse<ReceiveGoldData>

    /** point */
    @POST("api/point/increase")
    suspend fun receiveIncreaseGoldPoint(@Body map: HashMap<String, String>): BaseResponse<ReceiveIncreaseGoldData>

    /**
     * The default empty map lets callers pass no argument; Gson still sends {} as the body.
     */
    @POST("api/point/newUser")
    suspend fun receiveNewUserPackage(@Body map: HashMap<String, String> = hashMapOf()): BaseResponse<ReceiveGoldData>

    /** doublePointSecret */
    @POST("api/point/double")
    suspend fun receiveDoublePoint(@Body map: HashMap<String, String>): BaseResponse<ReceiveGoldData>

    /** wifiMac */
    @POST("api/point/connectWifi")
    suspend fun receiveConnectWifiPoint(@Body map: HashMap<String, String>): BaseResponse<ReceiveGoldData>

    /**
     * Also defaults to an empty body. The ReceiveGoldData it returns may carry a
     * doublePointSecret, which receiveDoubleSignPoint then consumes.
     */
    @POST("api/sign/do")
    suspend fun doSign(@Body map: HashMap<String, String> = hashMapOf()): BaseResponse<ReceiveGoldData>

    /** doublePointSecret */
    @POST("api/sign/double")
    suspend fun receiveDoubleSignPoint(@Body map: HashMap<String, String>): BaseResponse<ReceiveGoldData>

    /**
     * Returns TaskCenterData with the balance, the sign-in state and both task lists.
     */
    @POST("api/task/center")
    suspend fun getEarnPointInfo(@Body map: HashMap<String, String>): BaseResponse<TaskCenterData>

    @POST("api/task/bindMobile")
    suspend fun receiveBindMobilePoint(@Body map: HashMap<String, String>): BaseResponse<ReceiveGoldData>

    @POST("api/task/bindWechat")
    suspend fun receiveBindWechatPoint(@Body map: HashMap<String, String>): BaseResponse<ReceiveGoldData>

    /** dailyType */
    @POST("api/task/daily")
    suspend fun receiveDailyTaskPoint(@Body map: HashMap<String, String>): BaseResponse<ReceiveGoldData>

    /**
     * Returns the draw counters, including how many seconds remain before the next draw.
     */
    @POST("api/luck/info")
    suspend fun luckInfo(@Body map: HashMap<String, String>): BaseResponse<LuckInfoBean>

    /**
     * The returned index selects the grid cell that was hit. Its point, money and mobileFragment
     * hold the new totals, not the amounts gained.
     */
    @POST("api/luck/draw")
    suspend fun luckDraw(@Body map: HashMap<String, String>): BaseResponse<GetLuckBean>

    /**
     * No filter is sent; the list holds lotteries of every type. PrizeDetailActivity looks one up
     * by id in it, and WelfareActivity splits it by type.
     */
    @POST("api/lottery/list")
    suspend fun lotteryList(@Body map: HashMap<String, String>): BaseResponse<LotteryData>

    /** id */
    @POST("api/lottery/join")
    suspend fun joinLottery(@Body map: HashMap<String, String>): BaseResponse<ReceiveGoldData>

    /** mobile */
    @POST("api/user/sendCode")
    suspend fun sendSmsCode(@Body map: HashMap<String, String>): BaseResponse<Any>

    /** mobile, code: binds the phone to the account, or logs in by it */
    @POST("api/user/bindMobile")
    suspend fun bindMobile(@Body map: HashMap<String, String>): BaseResponse<LoginInfo>

    /** token (one-click login) */
    @POST("api/user/loginByToken")
    suspend fun loginByToken(@Body map: HashMap<String, String>): BaseResponse<LoginInfo>

    /** code (WeChat auth code) */
    @POST("api/user/loginByWechat")
    suspend fun loginByWechat(@Body map: HashMap<String, String>): BaseResponse<LoginInfo>

    @POST("api/user/logout")
    suspend fun logout(@Body map: HashMap<String, String>): BaseResponse<Any>

    @POST("api/message/list")
    suspend fun messageList(@Body map: HashMap<String, String>): BaseResponse<List<MessageBean>>

    /** content, phone */
    @POST("api/feedback/submit")
    suspend fun submitFeedback(@Body map: HashMap<String, String>): BaseResponse<Any>

    /** appId, action, uuid, customerId, actionValue */
    @POST("api/tracking/report")
    suspend fun reportTracking(@Body map: HashMap<String, String>): BaseResponse<Any>
}
