package unnamed

import android.Manifest
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback
import com.gyf.immersionbar.ImmersionBar
import com.permissionx.guolindev.PermissionX
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus

/**
 * Activity base: binds [getLayoutId] with data binding, creates the [VM] view model, runs the
 * hooks in a fixed order, registers with EventBus when the class has @Subscribe methods, and
 * offers the ad calls. Its coroutines end with the activity.
 */
abstract class BaseActivity<VM : BaseViewModel<*>, B : ViewDataBinding> : AppCompatActivity(),
    CoroutineScope by MainScope() {

    interface LoginCallback {
        fun onLogin()
    }

    interface OnConfirmListener {
        fun onConfirm()
    }

    lateinit var binding: B
    val mDataBinding get() = binding
    val dataBinding get() = binding
    lateinit var viewModel: VM
    val handler by lazy { Handler(Looper.getMainLooper()) }
    val mHandler get() = handler

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, getLayoutId())
        viewModel = ViewModelProvider(this)[viewModelClass(this, BaseActivity::class.java)] as VM
        if (isFullScreen() || isImmersive()) ImmersionBar.with(this).transparentStatusBar().init()
        if (fitsSystemWindows()) binding.root.fitsSystemWindows = true
        readIntentExtras(); initIntent(); initVar(); initParams()
        // initData reads the extras in most screens, after MainActivity's initViews builds its tabs
        initViews(); initData(); initView()
        initObserver(); initDataObserver(); observeData()
        initListener(); initListeners()
        initSdk()
        loadData()
        startScan()
        onViewReady()
        if (hasSubscribers(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        cancel()
        super.onDestroy()
    }

    open fun getLayoutId(): Int = getLayoutResId()
    open fun getLayoutResId(): Int = 0
    open fun isFullScreen(): Boolean = false
    open fun fitsSystemWindows(): Boolean = false
    open fun readIntentExtras() {}
    open fun initIntent() {}
    open fun initVar() {}
    open fun initParams() {}
    open fun initViews() {}
    open fun initData() {}
    open fun initView() {}
    open fun initObserver() {}
    open fun initDataObserver() {}
    open fun observeData() {}
    open fun initListener() {}
    open fun initListeners() {}
    open fun initSdk() {}
    open fun loadData() {}
    open fun startScan() {}
    open fun onViewReady() {}

    fun showToast(message: String) = ToastUtils.show(message)

    /** Tells the user the WiFi name cannot be read; confirming goes on without it. */
    fun showErrorDialog(cancelable: Boolean, listener: OnConfirmListener) =
        DialogHelper.showCommonDialog(this, "无法获取到WiFi名称，仍要继续吗？") { listener.onConfirm() }
            .setCancelable(cancelable)

    /**
     * Asks for fine location, which reading the WiFi name needs. Once granted, flags the WiFi list
     * for a refresh when [refreshWifiList], then calls [callback].
     */
    fun requestPermissions(refreshWifiList: Boolean, callback: LoginCallback?) {
        PermissionX.init(this).permissions(Manifest.permission.ACCESS_FINE_LOCATION).request { granted, _, _ ->
            if (granted) {
                if (refreshWifiList) KeyValueStore.put("NEED_FRESH_WIFI_LIST_GRANTED", true)
                callback?.onLogin()
            }
        }
    }

    /** The reward time stored under [key] is still inside the ad-free window. */
    fun isRecentlyShown(key: String): Boolean = AdTimeChecker.isValid(KeyValueStore[key, 0L] as Long)

    /** Current WiFi name, compared with the one stored last (LastValues) to reload ads on a change. */
    fun currentSsid(): String = WifiSecurityHelper.currentSsid().orEmpty()
    fun currentBssid(): String =
        (applicationContext.getSystemService(WIFI_SERVICE) as WifiManager).connectionInfo?.bssid.orEmpty()
    fun getChannel(): String = AppConfig.channel()

    fun hasWifiName(): Boolean = currentSsid().let { it.isNotEmpty() && it != WifiManager.UNKNOWN_SSID }

    /** Stores the value the next comparison starts from (the keys LastValues reads). */
    private fun remember(key: String, value: String?) = KeyValueStore.put(key, value.orEmpty())
    fun rememberSsid(ssid: String?) = remember("last_ssid", ssid)
    fun recordChannel(channel: String?) = remember("last_channel", channel)
    fun updateWifiName(name: String?) = remember("last_wifi_name", name)
    fun updateLastBssid(bssid: String?) = remember("last_bssid", bssid)
    fun recordConfig(key: String?) = remember("last_config_key", key)

    /** Loads a banner ad and puts its view into [container], replacing what it held. */
    fun loadAd(container: ViewGroup?, tag: String) {
        if (container == null) return
        val ad = GMBannerAd(this, AdConfig.BANNER_UNIT)
        ad.loadAd(object : GMBannerAdLoadCallback {
            override fun onAdLoaded() {
                if (isDestroyed) return
                container.removeAllViews()
                container.addView(ad.bannerView)
            }

            override fun onAdFailedToLoad(adError: AdError) = ErrorLogger.d("$tag: ${adError.message}")
        })
    }

    /**
     * Plays a reward video, the preloaded one if ready, and passes its events to [callback]. A
     * video that cannot load counts as closed.
     */
    fun showRewardAd(callback: RewardAdCallback) {
        val listener = object : GMRewardedAdListener {
            override fun onRewardedAdShow() {
                AdManager.onShown()
                callback.onRewardedAdShow()
            }

            override fun onRewardVerify(rewardItem: RewardItem) = callback.onRewardVerify(rewardItem)
            override fun onRewardedAdClosed() = callback.onRewardedAdClosed()
        }
        val cached = AdManager.take()
        if (cached != null) {
            cached.setRewardAdListener(listener)
            cached.showRewardAd()
            return
        }
        val ad = GMRewardAd(AdConfig.REWARD_UNIT)
        ad.setRewardAdListener(listener)
        ad.loadAd(object : GMRewardedAdLoadCallback {
            override fun onRewardVideoCached() {
                if (!isDestroyed) ad.showRewardAd()
            }

            override fun onRewardVideoLoadFail(adError: AdError) {
                ErrorLogger.d("reward video: ${adError.message}")
                callback.onRewardedAdClosed()
            }
        })
    }

    /** Loads an interstitial and shows it as soon as it is ready. */
    fun loadInterstitialAd(listener: InterstitialAdListener) {
        val ad = GMInterstitialFullAd(AdConfig.INTERSTITIAL_UNIT)
        ad.setAdInterstitialFullListener(object : GMInterstitialFullAdListener {
            override fun onInterstitialFullShow() = listener.onInterstitialShow()
            override fun onInterstitialFullClosed() = listener.onInterstitialClosed()
        })
        ad.loadAd(object : GMInterstitialFullAdLoadCallback {
            override fun onInterstitialFullCached() {
                if (!isDestroyed) ad.showAd()
            }

            override fun onInterstitialFullLoadFail(adError: AdError) = listener.onInterstitialLoadFail(adError)
        })
    }

    /**
     * Shows an interstitial, recorded in AdShowRecord; with [checkTime] only once the last one is
     * old enough. [onComplete] runs when it closes or fails to load.
     */
    fun showInterstitialAd(checkTime: Boolean = true, onComplete: (() -> Unit)? = null) {
        if (checkTime && !AdShowRecord.canShowAgain()) return
        loadInterstitialAd(object : InterstitialAdListener {
            override fun onInterstitialShow() = AdShowRecord.markShown()
            override fun onInterstitialClosed() {
                onComplete?.invoke()
            }

            override fun onInterstitialLoadFail(adError: AdError) {
                onComplete?.invoke()
            }
        })
    }

    /**
     * With [autoShow], plays the reward video AdManager has ready ([onDone] runs when it closes);
     * otherwise preloads one into AdManager and runs [onDone] when the request ends.
     */
    fun showAdIfReady(autoShow: Boolean = true, onDone: (() -> Unit)? = null) {
        if (!autoShow) return AdManager.preload(onDone)
        if (AdManager.isReady()) showRewardAd(object : RewardAdCallback {
            override fun onRewardedAdClosed() {
                onDone?.invoke()
            }
        })
    }
}
