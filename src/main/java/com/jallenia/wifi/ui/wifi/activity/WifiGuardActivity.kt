/*
 * Shows a WiFi protection screen in one of two states. The state depends on whether a
 * JSON-serialized WifiGuardBean is cached under "wifi_guard_data": the unguarded state has an open
 * button, and the guarded state has a white title, a cancel button and a timed loading animation.
 * When AdConfig enables reward ads, both opening and cancelling go through a reward ad first. On
 * success, startGuard writes the cache and re-renders through restoreGuardState, while cancelling
 * deletes the cache and finishes. startGuard reads currentSSID and restoreGuardState reads
 * showRewardVideo, and both are set in initVar. A stop event is posted through EventBus on every
 * onDestroy.
 */
package com.jallenia.wifi.ui.wifi.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bytedance.msdk.api.reward.RewardItem
import com.jallenia.base.data.bean.WifiGuardBean
import com.csxx.wifi.R
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import org.greenrobot.eventbus.EventBus
import unnamed.ActivityWifiGuardBinding
import unnamed.AdConfig
import unnamed.AdManager
import unnamed.BaseActivity
import unnamed.CacheKeys
import unnamed.DialogHelper
import unnamed.EventReporter
import unnamed.KeyValueStore
import unnamed.NetworkGuard
import unnamed.RewardAdCallback
import unnamed.TimeUtils
import unnamed.ToastUtils
import unnamed.ViewHelper
import unnamed.ViewShowHelper
import unnamed.WifiGuardStartEvent
import unnamed.WifiGuardStopEvent
import unnamed.WifiSecurityHelper
import unnamed.WifiSsidConfig
import unnamed.WifiViewModel
import unnamed.click
import java.util.Date

/**
 * wifi保护activity
 *
 */
class WifiGuardActivity : BaseActivity<WifiViewModel, ActivityWifiGuardBinding>() {
    private var guardDialog: Dialog? = null //开启保护弹窗
    private var cancelDialog: Dialog? = null //关闭保护弹窗
    private lateinit var ivBack: ImageView //返回键控件，保护开启，需要换成白色
    private lateinit var tvTitle: TextView //标题控件，保护开启，需要换成白色
    private lateinit var currentSSID: String //当前wifi SSID
    /**
     * Assigned only in the guarded branch of restoreGuardState. startGuardAnimation reads it, so
     * it may only run after that assignment.
     */
    private lateinit var wifiGuardBean: WifiGuardBean//wifi保护数据类，本地有缓存说明已开启保护，进入第二个状态
    /**
     * Created lazily on first parse or serialize, then reused for both directions.
     */
    private val gson : Gson by lazy {
        Gson()
    }

    /**
     * 检查保护状态。
     * wifi名称变化时重置广告，按广告状态弹出广告弹窗，并保存wifi名称。
     */
    private fun checkGuardStatus(){
        // 处于拦截状态时直接返回
        if (NetworkGuard.isBlocked()) {
            // While blocked, both ad handling and SSID saving are skipped, so the saved SSID keeps
            // its old value.
            return
        }

        // 获取当前连接的Wi-Fi名称
        val currentWifiName = currentSsid()
        // 从配置中获取之前保存的Wi-Fi名称
        val savedWifiName = WifiSsidConfig.savedSsid()
        // 如果当前Wi-Fi名称与保存的不一致，重置广告
        if (currentWifiName != savedWifiName) {
            // A different network makes earlier ad state stale, so it is reset before the
            // readiness check. The current name is saved afterwards, so the next onResume compares
            // against this network.
            AdManager.reset()
        }

        if (!AdManager.isReady()) {
            // 广告未加载时弹出广告弹窗，并传入清理广告的回调
            showAdIfReady(false) {
                AdManager.release()
            }
        } else if (AdManager.canShowAd()) {
            showAdIfReady()
        }

        // 保存wifi名称
        rememberSsid(currentWifiName)
    }

    private fun showCancelGuardDialog(){
        cancelDialog = DialogHelper.showCommonDialog(this, "取消WiFi保镖你的WiFi将不再受到安全保护，确认退出吗？"){
            //移除保护缓存
            KeyValueStore.delete("wifi_guard_data")
            ToastUtils.show("已取消保护")
            finish()
        }
    }

    /**
     * 取消保护：未开启激励广告时直接弹出取消确认弹窗，否则看完广告后再弹出
     */
    private fun requestRewardThenCancel(){
        // When reward ads are enabled, the cancel dialog opens only from onRewardVerify, unlike
        // requestRewardThenStart, which acts on ad close.
        if (!AdConfig.isRewardAdEnabled()){
            showCancelGuardDialog()
            return
        }
        //加载广告
        showRewardAd(object : RewardAdCallback {
            override fun onRewardVerify(rewardItem: RewardItem) {
                showCancelGuardDialog()
            }
        })
    }

    /**
     * 请求奖励广告后启动保护。
     * 未开启激励广告时直接启动保护；
     * 否则加载奖励广告，在广告关闭后启动保护。
     */
    private fun requestRewardThenStart(){
        // 未开启激励广告时直接启动保护
        if (!AdConfig.isRewardAdEnabled()){
            startGuard()
            return
        }
        // 加载奖励广告，处理奖励验证和广告关闭事件
        showRewardAd(object : RewardAdCallback {
            override fun onRewardVerify(rewardItem: RewardItem) {
                // 用户成功验证奖励后，更新最后一次广告观看时间
                KeyValueStore.put("last_wifi_guard_ad_time", System.currentTimeMillis())
            }

            // Starting waits for the ad to close rather than for reward verification. If no WiFi
            // name is available, a toast is shown and permissions are requested instead of
            // starting.
            override fun onRewardedAdClosed() {
                super.onRewardedAdClosed()
                // 广告关闭后，检查Wi-Fi名称，如果存在则启动保护，否则提示用户
                if (hasWifiName()){
                    startGuard()
                }else{
                    showToast("无法获取到WiFi名称，暂时无法使用此功能")
                    requestPermissions(false, null)
                }

            }
        })
    }

    /**
     * 刷新保护状态
     */
    @SuppressLint("SetTextI18n", "StringFormatInvalid")
    private fun restoreGuardState(){
        // A null value from the store is treated like an empty one, meaning not guarded.
        val wifiGuardBeanStr = KeyValueStore.getString("wifi_guard_data") ?: ""
        if (wifiGuardBeanStr.isNotEmpty()) {
            // 检查上次广告时间，如果超过保护期限则重置保护状态
            val lastAdTime = KeyValueStore.getLong(CacheKeys.getLastAdTimeKey(), 0L)
            if (lastAdTime > 0) {
                val limitDay = 3L //3天
                val diffMillis = System.currentTimeMillis() - lastAdTime
                // diffMillis / 86400 / 1000 gives whole elapsed days, truncated. For example, 3.5
                // days gives 3, which is not over the 3-day limit, while 4 days gives 4 and clears
                // protection.
                if (diffMillis / 86400 / 1000 > limitDay) {
                    KeyValueStore.delete("wifi_guard_data")
                    KeyValueStore.delete(CacheKeys.getLastAdTimeKey())
                    // After the deletes the cache reads empty, so this call renders the unguarded
                    // branch. The return skips the guarded rendering below.
                    restoreGuardState()
                    return
                }
            }

            // 更新最后一次广告时间为当前时间
            KeyValueStore.put(CacheKeys.getLastAdTimeKey(), System.currentTimeMillis())
            //已经开启过，解析对象，切换到第二个状态
            wifiGuardBean = gson.fromJson(wifiGuardBeanStr, WifiGuardBean::class.java)
            ivBack.setImageResource(R.drawable.icon_back_white)//更换白色返回按钮
            tvTitle.setTextColor(ContextCompat.getColor(this, R.color.white))//更换白色标题
            ViewHelper.show(mDataBinding.tvCancelGuard)//显示取消保护
            ViewHelper.hide(mDataBinding.tvOpen)//隐藏开启按钮
            tvTitle.text = wifiGuardBean.ssid
            mDataBinding.flGuardBg.setBackgroundResource(R.drawable.wifi_guard_bg_shape)
            startGuardAnimation()//开启连接状态动画开启
        }else{
            ivBack.setImageResource(R.drawable.icon_back_black)//更换黑色返回按钮
            tvTitle.setTextColor(ContextCompat.getColor(this, R.color.color_333333))//更换黑色标题
            tvTitle.text="WiFi保镖"
            ViewHelper.show(mDataBinding.tvOpen)//显示开启按钮
            ViewHelper.hide(mDataBinding.clGuard)//隐藏保护状态
            //需要时直接展示激励视频
            if (showRewardVideo){
                requestRewardThenStart()
            }
            //加载背景
            if (packageName == "com.jallenia.wifi"){
                mDataBinding.flGuardBg.setBackgroundResource(R.drawable.bg_wifi_guard)
            }else{
                ViewHelper.show(mDataBinding.ivBg)
            }

        }
    }

    /**
     * 开启第二个状态动画
     */
    @SuppressLint("SetTextI18n")
    private fun startGuardAnimation(){
        ViewHelper.show(mDataBinding.clGuard)
        mDataBinding.guardProgress.playAnimation()
        val currentTime = System.currentTimeMillis()
        val createTime = wifiGuardBean.createTime
        // Counts whole days since createTime, then adds one so the first day reads 1. For example,
        // a bean created 1 day 5 hours ago gives diffTime 1 and the text "已保护2天".
        val diffTime = (currentTime - createTime) / (1000 * 60 * 60 * 24)
        mDataBinding.tvGuardDays.text = "已保护${diffTime + 1}天"

        // 259200000 ms is 3 days (3 × 86,400,000), the same span as limitDay in restoreGuardState.
        val date = Date(System.currentTimeMillis() + 259200000)
        val dateStr = TimeUtils.format(date, "MM/dd")
        mDataBinding.tvLoginLimit.text = String.format(
            getText(R.string.wifi_guard_text_login_limit).toString(),
            dateStr
        )
        /*开启加载图片动画*/
        ViewShowHelper.startAnimation(mDataBinding.ivFirstLoad,800)
        ViewShowHelper.startAnimation(mDataBinding.ivSecondLoad,800)
        ViewShowHelper.startAnimation(mDataBinding.ivThirdLoad,800)
        ViewShowHelper.startAnimation(mDataBinding.ivFourthLoad,800)
        // The four icons finish one after another at 1.5-second steps (1500, 3000, 4500, 6000 ms).
        // onDestroy removes these pending runnables.
        handler.postDelayed(
            {
                ViewShowHelper.stopAnimation(mDataBinding.ivFirstLoad)
                mDataBinding.ivFirstLoad.setImageResource(R.drawable.icon_wifi_item_loaded_white)
            },1500
        )
        handler.postDelayed(
            {
                ViewShowHelper.stopAnimation(mDataBinding.ivSecondLoad)
                mDataBinding.ivSecondLoad.setImageResource(R.drawable.icon_wifi_item_loaded_white)
            },3000
        )
        //第三项结束加载，显示拦截数
        handler.postDelayed(
            {
                // Unlike the first two, the third and fourth icons are hidden and replaced by text
                // instead of a finished icon. The intercept count is always set to "0".
                ViewHelper.hide(mDataBinding.ivThirdLoad)
                ViewShowHelper.stopAnimation(mDataBinding.ivThirdLoad)
                ViewHelper.show(mDataBinding.tvInterceptNum)//显示拦截数
                mDataBinding.tvInterceptNum.text = "0"
            },4500
        )
        //第四项结束加载，显示登录状态
        handler.postDelayed(
            {
                ViewHelper.hide(mDataBinding.ivFourthLoad)
                ViewShowHelper.stopAnimation(mDataBinding.ivFourthLoad)
                ViewHelper.show(mDataBinding.tvLoginIng)
            },6000
        )
    }

    /**
     *开启保护
     */
    private fun startGuard(){
        // The bean gets currentSSID, 0 as its second field and the current time as createTime,
        // which startGuardAnimation later uses for the day count.
        guardDialog = DialogHelper.showWifiGuardDialog(this,currentSSID){
            ToastUtils.show("已开启保护")
            EventReporter.reportEvent(this,"wifi_protect_start")
            //开始保护WiFi
            val wifiGuardBean = WifiGuardBean(currentSSID, 0, System.currentTimeMillis() )

            val wifiGuardBeanStr = gson.toJson(wifiGuardBean)
            KeyValueStore.put("wifi_guard_data", wifiGuardBeanStr)
            // Re-rendering from the cache just written switches this screen to the guarded state
            // without reopening it.
            restoreGuardState()
            EventBus.getDefault().post(WifiGuardStartEvent(wifiGuardBean))
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after creation.
        checkGuardStatus()
    }

    override fun onDestroy() {
        guardDialog?.dismiss()
        cancelDialog?.dismiss()
        ViewShowHelper.stopAnimation(mDataBinding.ivFirstLoad)
        ViewShowHelper.stopAnimation(mDataBinding.ivSecondLoad)
        ViewShowHelper.stopAnimation(mDataBinding.ivThirdLoad)
        ViewShowHelper.stopAnimation(mDataBinding.ivFourthLoad)
        // The null token removes every pending callback and message, including the four animation
        // steps.
        handler.removeCallbacksAndMessages(null)
        // Posted on every destroy, whether or not protection was ever started.
        EventBus.getDefault().post(WifiGuardStopEvent())
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wifi_guard
    }

    private var showRewardVideo: Boolean = false//是否直接展示激励视频

    override fun initVar() {
        currentSSID = WifiSecurityHelper.currentSsid()
        // Defaults to false when the extra is absent. restoreGuardState consults it only in the
        // unguarded branch.
        showRewardVideo = intent.getBooleanExtra("showRewardVideo", false)

    }


    @SuppressLint("SetTextI18n")
    override fun initView() {
        //打点事件
        EventReporter.reportEvent(this,"enter_wifi_protect")

        ImmersionBar.with(this).titleBar(R.id.title_bar).init()

        ivBack = findViewById(R.id.iv_back)
        tvTitle = findViewById(R.id.tv_title)

        // Must come after ivBack and tvTitle are found, because it sets their image, color and
        // text.
        restoreGuardState()//刷新保护状态

        //点击返回按钮
        ivBack.setOnClickListener {
            finish()
        }

        //点击开启保护，请求开始保镖按钮
        mDataBinding.tvOpen.click {
            requestRewardThenStart()
        }
        mDataBinding.tvCancelGuard.click {
            requestRewardThenCancel()
        }
    }

    override fun initDataObserver() {}
}
