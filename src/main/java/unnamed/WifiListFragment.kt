/*
 * Shows the current network name, a list of scanned Wi-Fi networks and a gold-coin earning panel
 * driven by reward-video ads. Broadcasts and app events arrive as EventBus events. A scan loads
 * the list on the IO dispatcher and, when a location is known, asks the view model for nearby
 * shared Wi-Fi; the observed sharedWifiList then fills in passwords before the list is shown.
 * connectingWifi is shared by connectWifi, its 8-second timeout and the CONNECTED handler.
 * goldValue, goldMax and goldStopped are shared by the startGoldProgress loop, tickGold and the
 * app-status event. initViews registers listeners that onDestroy unregisters.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.msdk.api.format.TTNativeAdView
import com.bytedance.msdk.api.reward.RewardItem
import com.csxx.wifi.R
import com.jallenia.base.data.bean.PointInfoBean
import com.jallenia.base.data.bean.ReceiveGoldData
import com.jallenia.base.data.bean.SharedWifiBean
import com.jallenia.base.data.model.WifiObj
import com.jallenia.wifi.receiver.WifiStateReceiver
import com.jallenia.wifi.ui.earn.activity.WithDrawActivity
import com.jallenia.wifi.ui.main.MainActivity
import com.jallenia.wifi.ui.other.activity.HowOpenLocPermissionActivity
import com.jallenia.wifi.ui.wifi.activity.CheckSecurityActivity
import com.jallenia.wifi.ui.wifi.activity.HotspotActivity
import com.jallenia.wifi.ui.wifi.activity.SignalEnhanceActivity
import com.jallenia.wifi.ui.wifi.activity.SpeedTestActivity
import com.jallenia.wifi.ui.wifi.activity.WifiGuardActivity
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.permissionx.guolindev.PermissionX
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// wifi列表页
class WifiListFragment: BaseFragment<WifiViewModel, FragmentWifiBinding>(),
    NetworkMonitor.NetworkChangeListener {

    /**
     * Created and registered in registerWifiReceiver, which initViews calls; onDestroy unregisters
     * it, so initViews has to run before onDestroy.
     */
    private lateinit var wifiScanReceiver: WifiStateReceiver

    // 密码弹窗
    private var passwordDialog: Dialog? = null

    // wifi操作弹窗
    private var actionDialog: Dialog? = null

    // 奖励弹窗
    private var rewardDialog: Dialog? = null

    // 新用户礼包
    private var newUserDialog: Dialog? = null

    // 领取金币弹窗
    var goldDialog: Dialog? = null

    /**
     * Every delayed task in this class is posted here, so onDestroy can drop the pending timeout,
     * refresh and hide tasks in one call.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private val gson by lazy { Gson() }

    /**
     * The adapter is built over this list, and the item click handler reads it by adapter
     * position.
     */
    private val wifiResults = ArrayList<WifiObj>()
    private lateinit var wifiAdapter: WifiListAdapter

    // 正在连接的wifi
    private var connectingWifi: WifiObj? = null

    // 金币的累加值
    private var goldValue = 2000
    // 金币最大值
    private var goldMax = 6000
    // 是否停止金币累加
    var goldStopped = false
    // 新用户礼包流程是否已结束
    private var newUserFlowFinished = false

    /**
     * 检查新用户礼包，积分为0且未领取时弹出礼包弹窗
     */
    fun checkNewUserPackage() {
        // The package dialog opens only when the point count is exactly 0 and the stored flag is
        // not set. In that case newUserFlowFinished stays false, which makes checkAdOnResume skip
        // interstitials until the flow is marked finished. A null login info fails the comparison
        // and marks the flow finished.
        val loginInfo = UserSession.getLoginInfo()
        if (loginInfo?.point == 0) {
            if (!(KeyValueStore.get("received_new_user_package", false) as Boolean)) {
                showNewUserDialog()
                return
            }
        }
        newUserFlowFinished = true
    }

    private fun showNewUserDialog() {
        // The host activity has to be a MainActivity; the dialog is kept in newUserDialog so that
        // NewUserRewardListener and onDestroy can dismiss it.
        val mainActivity = requireActivity() as MainActivity
        newUserDialog  = DialogHelper.showNewUserPackageDialog(
            mainActivity,
            NewUserRewardAction(mainActivity, this),
            NewUserPackageCloseAction(mainActivity)
        )
    }

    /**
     * 刷新当前网络名称
     */
    fun refreshNetworkName() {
        // Posts to the UI thread so that callers on any thread can use it; when the fragment is
        // detached, activity is null and nothing happens.
        activity?.runOnUiThread { updateNetworkLabel() }
    }

    private fun updateNetworkLabel() {
        // No connection is checked first; only after that is Wi-Fi told apart from mobile data.
        if (!NetworkGuard.isConnected()) {
            binding.tvWifiName.text = "未连接网络"
            return
        }
        if (NetworkGuard.isWifiData()) {
            binding.tvWifiName.text = WifiSecurityHelper.currentSsid()
        } else {
            binding.tvWifiName.text = "数据网络"
        }
    }

    /**
     * 请求权限
     */
    fun requestPermissions() {
        // Failures while starting the PermissionX request are logged rather than thrown; the
        // result is handled in onPermissionResult.
        try {
            PermissionX.init(this).permissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .request { isAll, grantedList, deniedList ->
                    onPermissionResult(isAll, grantedList, deniedList)
                }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    /**
     * wifi连接成功后的处理
     */
    @SuppressLint("MissingPermission")
    private fun connectWifiAfterState() {
        // Closes the progress UI that connectWifi opened, even when no connection started here is
        // pending.
        ConnectHelper.stop()

        // A null value means that connectTimeout has already handled this attempt, or that this
        // fragment did not start the connection, so the success handling is skipped.
        val targetWifi = connectingWifi ?: return
        WifiSecurityHelper.startScan()

        ToastUtils.show("已成功连接${targetWifi.name}")

        viewModel.saveConnectedWifi(targetWifi.macAddress, targetWifi.name, targetWifi.password)

        // The fields are copied out before connectingWifi is cleared, so the delayed task does not
        // depend on the field, which a new connectWifi call may replace.
        val capturedSharedWifiName = targetWifi.name
        val capturedSharedWifiPassword = targetWifi.password
        val capturedMacAddress = targetWifi.macAddress
        val capturedConnectedToday = targetWifi.isConnectedToday
        val capturedSharedWifiObj = targetWifi
        connectingWifi = null

        // The gold claim and the share report run 300 ms after the success toast, on the main
        // handler.
        mainHandler.postDelayed({
            claimGoldAndShareWifi(
                capturedConnectedToday, capturedMacAddress, capturedSharedWifiObj,
                capturedSharedWifiName, capturedSharedWifiPassword
            )
        }, 300)
    }

    /**
     * 今日首次连接时领取金币，共享wifi时上报位置
     */
    private fun claimGoldAndShareWifi(
        connectedToday: Boolean,
        macAddress: String,
        wifiObj: WifiObj,
        name: String,
        password: String
    ) {
        // Gold is claimed only for the first connection of the day. The view model callback
        // reports the event, posts LinkWifiEvent and opens the reward dialog with the claimed
        // data.
        if (!connectedToday) {
            viewModel.receiveConnectWifiPoint(macAddress) {
                EventReporter.reportEvent(context, "wifi_connect")
                EventBus.getDefault().post(LinkWifiEvent())
                receiveGoldWithCallback(it)
            }
        }
        // A shared network is reported with the last known coordinates; without a location fix the
        // report is skipped.
        if (wifiObj.isSharedWifi) {
            val location = LocationHelper.lastLocation()
            if (location != null) {
                viewModel.shareWifi(macAddress, name, password, location.longitude, location.latitude)
            }
        }
    }

    fun setNewUserFlowFinished(finished: Boolean) {
        newUserFlowFinished = finished
    }

    override fun getLayoutId() = R.layout.fragment_wifi

    /**
     * 获取提示信息布局
     */
    private fun getWifiEmptyView(from: Int): View {
        val view =  layoutInflater.inflate(R.layout.wifi_list_empty_view, null)
        val llLoading = view.findViewById<LinearLayout>(R.id.ll_loading)
        val llEmpty = view.findViewById<LinearLayout>(R.id.ll_empty)
        val llOpenWifi = view.findViewById<LinearLayout>(R.id.ll_open_wifi)
        // The panel is chosen in this order: Wi-Fi off shows the enable prompt; location off or
        // fine-location permission missing shows the permission prompt and an ad; otherwise a
        // loading panel is shown and a scan starts.
        if (!WifiSecurityHelper.isWifiEnabled()) {
            ViewHelper.show(llOpenWifi)
            val tvOpenWifi = view.findViewById<TextView>(R.id.tv_open_wifi)
            val tvRefreshWifiState = view.findViewById<TextView>(R.id.tv_refresh_wifi_state)
            tvOpenWifi.setOnClickListener { enableWifi() }
            tvRefreshWifiState.setOnClickListener { refreshWifiState() }
        } else if (!LocationHelper.isLocationEnabled() ||
            !PermissionX.isGranted(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            ViewHelper.show(llEmpty)
            val tvReqLocPermission = view.findViewById<TextView>(R.id.tv_req_loc_permission)
            val tvHelp = view.findViewById<TextView>(R.id.tv_help)

            val adContainer = view.findViewById<TTNativeAdView>(R.id.ad_view)
            // The tag marks this container as already loaded, so loadAd runs at most once per
            // inflated view.
            if (adContainer.tag == null) {
                (requireActivity() as BaseActivity<*, *>).loadAd(
                    adContainer,
                    "WifiFragment_getWifiEmptyView"
                )
                adContainer.tag = true
            }

            tvReqLocPermission.setOnClickListener { requestLocation() }
            tvHelp.setOnClickListener { openLocationHelp() }
        } else {
            ViewHelper.show(llLoading)
            // A new scan starts each time the loading panel is built; its results come back
            // through onWifiScanEvent.
            WifiSecurityHelper.startScan()
        }
        return view
    }

    private fun enableWifi() {
        WifiSecurityHelper.setWifiEnabled(true)
    }

    private fun refreshWifiState() {
        // Rebuilds the empty view so that it matches the Wi-Fi switch after the user taps refresh.
        wifiAdapter.setEmptyView(getWifiEmptyView(2))
    }

    private fun requestLocation() {
        // With location services on, only the runtime permission is requested; with them off, the
        // system location settings open instead.
        if (LocationHelper.isLocationEnabled()) {
            (requireActivity() as BaseActivity<*, *>).requestPermissions(true, null)
        }else {
            LocationHelper.openLocationSettings(requireContext())
        }
    }

    private fun openLocationHelp() {
        startActivity(Intent(requireContext(), HowOpenLocPermissionActivity::class.java))
    }

    /**
     * 处理权限请求结果
     */
    private fun onPermissionResult(
        isAll: Boolean,
        grantedList: List<String>,
        deniedList: List<String>
    ) {
        // Only grantedList is checked. When fine location is in it, the empty view, the network
        // name and the scan are refreshed once, then the loop stops.
        for (granted in grantedList) {
            if (granted == Manifest.permission.ACCESS_FINE_LOCATION) {
                wifiAdapter.setEmptyView(getWifiEmptyView(6))
                refreshNetworkName()
                WifiSecurityHelper.startScan()
                break
            }
        }
    }

    /**
     * 显示领取金币弹窗
     */
    private fun showGoldReceiveDialog(data: ReceiveGoldData) {
        val mainActivity = requireActivity() as  MainActivity
        // The dialog is kept in goldDialog so that onDestroy can dismiss it.
        goldDialog = DialogHelper.showDoubleNewUserDialog(
            mainActivity,
            ShowDoubleRewardLambda(mainActivity, this, data),
            DoublePackageCloseAction(mainActivity)
        )
    }

    /**
     * 连接wifi超过8秒仍未成功时提示超时
     */
    private fun connectTimeout() {
        // A null value means that connectWifiAfterState already handled this attempt, so the
        // timeout does nothing.
        if (connectingWifi == null) return

        ConnectHelper.stop()

        ToastUtils.show("连接超时，请重试")
        // Removes the network configuration by its id so that the failed attempt is not kept.
        WifiSecurityHelper.removeWifi(connectingWifi!!.networkId)
        connectingWifi = null
    }

    private fun updateViewVisibility() {
        if (!UserState.isLogin()) {
            ViewHelper.invisible(binding.clBalance)
        }
        ViewHelper.setVisible(binding.llWifiListTop, UserState.isLogin())
        ViewHelper.setVisible(binding.pbGold, UserState.isLogin())

        ViewHelper.setVisible(binding.llGoldA, UserState.isLogin())
        ViewHelper.setVisible(binding.llGoldC, UserState.isLogin())
        ViewHelper.setVisible(binding.llGoldD, UserState.isLogin())
        ViewHelper.setVisible(binding.tvSignIn, UserState.isLogin() &&
                !AdTimeChecker.isValid(KeyValueStore.get("last_sign_in_time", 0L) as Long))

        // The live counter and its animation show until the increase limit is reached; after that
        // tvGoldB is shown for random gold until the random limit is also reached. Example:
        // increase limit reached and random limit not reached hides tvIncreaseGold and shows
        // tvGoldB.
        ViewHelper.setVisible(binding.lottieGold, UserState.isLogin() &&
                !viewModel.isIncreaseGoldLimitReached())
        ViewHelper.setVisible(binding.tvIncreaseGold, !viewModel.isIncreaseGoldLimitReached())

        // 随机领取金币的显示/隐藏
        ViewHelper.setVisible(binding.tvGoldB, viewModel.isIncreaseGoldLimitReached() &&
                !viewModel.isRandomGoldLimitReached())
        ViewHelper.setVisible(binding.llIncreaseGold, UserState.isLogin())
        ViewHelper.setVisible(binding.lottieReward, UserState.isLogin())
        ViewHelper.setVisible(binding.ivLottieRewardPlay, UserState.isLogin())
        ViewHelper.setVisible(binding.ivRewardPackage, UserState.isLogin())

        GoldAnimator.setVisible(binding.ivRewardPackage, 2000)
    }

    /**金币fragment金币数自增*/
    fun tickGold(isReport: Boolean) {
        // Non-report ticks are ignored once the counter has stopped; report ticks always go
        // through.
        if (!isReport && goldStopped) return
        if (isReport) {
            startGoldProgress()
            // This overwrites the stored value that startGoldProgress just loaded, so a report
            // restarts the counter from the scaled base of 2000.
            goldValue = GoldRateConfig.compute(2000L).toInt()
        } else {
            // Reaching goldMax sets goldStopped, which also ends the startGoldProgress loop at its
            // next check.
            if(goldValue >= goldMax) {
                goldStopped = true
            } else {
                // The increment is the scaled value of 10 with a minimum of 1; e.g. if compute(10)
                // returns 0, the counter still grows by 1. Each new total is stored so that a
                // restart resumes from it.
                var increasePoint = GoldRateConfig.compute(10L).toInt()
                if (increasePoint < 1) {
                    increasePoint = 1
                }
                goldValue += increasePoint
                KeyValueStore.put("increase_gold_num", goldValue)

                binding.tvGoldIncreaseSign.text = "+$increasePoint"
                ViewHelper.show(binding.tvGoldIncreaseSign)
                // The "+n" badge is hidden again after 600 ms.
                mainHandler.postDelayed({
                    hideGoldIncrease()
                }, 600)
            }
        }
    }

    private fun hideGoldIncrease() {
        ViewHelper.hide(binding.tvGoldIncreaseSign)
    }

    /**
     * 显示金币奖励
     */
    fun receiveGoldWithCallback(data: ReceiveGoldData, onDismiss: () -> Unit = {}) {
        // Any reward dialog still open is closed first, so only one is on screen.
        rewardDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        val loginInfo = UserInfoHolder.userInfo
        // The claimed points are added to the local user info before any doubling.
        loginInfo.point += data.point

        val activity = requireActivity()
        // The dialog's double action plays a reward ad; DoublePointRewardListener then dismisses
        // this dialog and asks the view model to double. onDismiss is passed both to this dialog
        // and down that chain.
        rewardDialog = DialogHelper.showGetGoldDialog(
            activity,
            data,
            { dialog ->
                (requireActivity() as MainActivity).showRewardAd(
                    DoublePointRewardListener(dialog, this, data, onDismiss)
                )
            },
            onDismiss
        )
    }

    /**
     * 开始金币进度条动画
     */
    private fun startGoldProgress() {
        // Clears the stop flag before launching, because the loop only runs while goldStopped is
        // false.
        goldStopped = false

        // The cap is the scaled 6000, and the counter resumes from the stored total, or from 2000
        // when nothing is stored, passed through the same scaling.
        goldMax = GoldRateConfig.compute(6000L).toInt()
        goldValue = GoldRateConfig.compute(
            (KeyValueStore.get("increase_gold_num", 2000) as Int).toLong()
        ).toInt()

        launch {
            var timer = 0
            val progressMax = 1000
            // The timer grows by 100 each second, so the bar fills from 100 to 1000 in ten steps.
            // At 1000 a tick is applied and the timer is reset, so the loop ends only when
            // goldStopped is set.
            while (timer <= progressMax && !goldStopped) {
                binding.pbGold.progress = timer
                if (timer >= progressMax) {
                    tickGold(false)
                    // 金币提升动画
                    binding.lottieGold.playAnimation()
                    timer = 0
                }
                // The text format depends on the package name; for any other package the text is
                // left as it is.
                when (requireActivity().packageName) {
                    "com.jallenia.wifi" -> binding.tvIncreaseGold.text = goldValue.toString()
                    "com.csxx.wifi", "com.jallenia.key" -> binding.tvIncreaseGold.text = "${goldValue}金币"
                }
                timer += 100
                // The delay runs inside withContext, and the coroutine then returns to its
                // original dispatcher for the view writes.
                withContext(Dispatchers.IO) { delay(1000) }
            }
        }
    }

    /**随机领取金币界面显示*/
    fun showRandomGold(tvRandomGold: TextView) {
        if (viewModel.isRandomGoldLimitReached()) {
            ViewHelper.hide(tvRandomGold)
        } else { // 随机领取金币
            // Math.random() is in [0, 1), so the base is between 1500 and 1999 before scaling;
            // e.g. 0.5 gives 1750.
            val basePoint = (1500 + Math.random() * 500).toInt()
            val goldNum = GoldRateConfig.compute(basePoint.toLong()).toInt()
            when (requireActivity().packageName) {
                "com.jallenia.wifi" -> tvRandomGold.text = goldNum.toString()
                "com.csxx.wifi", "com.jallenia.key" -> tvRandomGold.text = "${goldNum}金币"
            }
            ViewHelper.show(tvRandomGold)
        }
    }

    /**
     * 显示wifi连接/配置弹窗
     * @param wifi
     */
    private fun showWifiActionDialog(wifi: WifiObj) {
        // Another tap is ignored while the dialog is still showing.
        if (actionDialog != null && actionDialog!!.isShowing) return
        actionDialog = DialogHelper.showWifiInfoDialog(
            requireContext(),
            wifi,
            {
                actionDialog?.dismiss()
                connectWifi(wifi)
            },
            {
                // 配置
                actionDialog?.dismiss()
                // The configure action opens the password dialog; PasswordConfirmLambda handles
                // what is entered.
                passwordDialog = DialogHelper.showConnectWifiDialog(
                    requireContext(),
                    wifi,
                    PasswordConfirmLambda(wifi, this)
                )
            },
            {
                actionDialog?.dismiss()
                // 分享wifi
                startActivity(
                    Intent(requireActivity(), HotspotActivity::class.java).apply {
                        // The share action passes the selected network to HotspotActivity under
                        // "wifiObj".
                        putExtra("wifiObj", wifi)
                    }
                )
            }
        )
    }

    /**
     * 连接wifi
     * @param wifi
     */
    fun connectWifi(wifi: WifiObj) {
        // The progress UI stays open until connectWifiAfterState or connectTimeout calls
        // ConnectHelper.stop.
        ConnectHelper.show(requireContext(), "连接WiFi中")
        connectingWifi = wifi

        WifiSecurityHelper.connect(wifi)
        // A CONNECTED WifiStateEvent before 8000 ms clears connectingWifi, so this timeout then
        // returns without doing anything.
        mainHandler.postDelayed({ connectTimeout() }, 8000)
    }

    private fun onRandomGoldClick(tvCountDownText: TextView, tvCountDownTime: TextView) {
        EventReporter.reportEvent(activity, "random_point_click")
        // A visible countdown view means that item is still cooling down, so no ad is offered.
        if (tvCountDownTime.visibility == View.VISIBLE) {
            ToastUtils.show("倒计时结束，方可继续领取~")
            return
        }
        (requireActivity() as MainActivity).showRewardAd(
            RandomGoldRewardListener(
                this,
                tvCountDownText,
                tvCountDownTime
            )
        )
    }

    /** 显示倒计时文本，启动倒计时 */
    fun coolDownFloatGold(tvCountDownText: TextView, tvCountDownTime: TextView, onFinish: (() -> Unit)? ) {
        // The bindClickListeners handler compares tvIncreaseGold's text with these exact label
        // strings, so the two have to change together.
        when(requireActivity().packageName) {
            "com.jallenia.wifi" -> tvCountDownText.text = "?"
            "com.csxx.wifi", "com.jallenia.key" -> {
                tvCountDownText.text = "倒计时"
            }
        }

       ViewHelper.show(tvCountDownTime)

        // GoldCountDown.run drives tvCountDownTime and calls onFinish; the caller decides what
        // onFinish does.
        launch {
            GoldCountDown.run(tvCountDownTime, onFinish)
        }
    }

    /**
     * 今日尚未展示过插屏广告时展示
     */
    fun checkAdOnResume() {
        // Nothing runs until the new-user flow is finished and AuditHelper does not report review
        // mode.
        if (newUserFlowFinished && !AuditHelper.isInReview()) {
            val mainActivity = activity as MainActivity?
            val lastInsertAdDay = mainActivity?.getLastInsertAdDay()
            // On a new day the show record is reset, so the first interstitial of that day takes
            // the branch without the time check. A null activity also reads as a new day.
            if (lastInsertAdDay != DateUtil.today()) {
                AdShowRecord.reset()
            }
            // Later interstitials of the same day appear only when the record allows another; the
            // first one runs ShowAgreementAction when it completes.
            if (AdShowRecord.hasShown()) {
                if (AdShowRecord.canShowAgain() && mainActivity != null) {
                    mainActivity.showInterstitialAd()
                }
            } else if (mainActivity != null) {
                mainActivity.showInterstitialAd(checkTime = false, onComplete = ShowAgreementAction(mainActivity))
            }
            mainActivity?.setLastInsertAdDay(DateUtil.today())
        }
    }

    override fun onConnected() {
        refreshNetworkName()
    }

    override fun onDisconnected() {
        refreshNetworkName()
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun initViews() {
        // Restores the cached point info into UserInfoHolder before the views read the balance.
        val pointInfoJson = KeyValueStore.get("point_info_data") as String
        if (!TextUtils.isEmpty(pointInfoJson)) {
            UserInfoHolder.set(gson.fromJson(pointInfoJson, PointInfoBean::class.java))
        }
        // Both registrations are undone in onDestroy.
        NetworkMonitor.register(this)
        registerWifiReceiver()
    }

    override fun initData() {
        // The balance block serves as the title bar under the immersive status bar, with light
        // status-bar text.
        ImmersionBar.with(this)
            .titleBar(binding.clBalance)
            .statusBarDarkFont(false)
            .init()

        binding.refreshLayout.setColorSchemeResources(R.color.colorPrimary)
        refreshNetworkName()

        // 金币fragment初始化...
        startGoldAnimations()

        initWifiList()

        updateViewVisibility()

        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.llWifiListTop.setOnClickListener { onVideoClick() }
        binding.refreshLayout.setOnRefreshListener { onSwipeRefresh() }

        binding.tvSignIn.setOnClickListener {
            onDoublePointClick()
        }
        binding.tvSecurityCheck.setOnClickListener { onSecurityCheckClick() }

        binding.tvWifiGuard.setOnClickListener { onWifiGuardClick() }

        binding.tvSignalEnhance.setOnClickListener { onSignalEnhanceClick() }
        binding.tvSpeedTest.setOnClickListener { onSpeedTestClick() }

        binding.btnSecurityCheck.setOnClickListener { openSecurityCheck() }

        binding.clBalance.setOnClickListener { onWithdrawClick() }
        binding.tvGoldA.setDebouncedClick {
            onRandomGoldClick(it as TextView, binding.tvGoldATime)
        }
        // tvGoldB has no countdown view of its own and uses tvIncreaseGoldTime instead.
        binding.tvGoldB.setDebouncedClick {
            onRandomGoldClick(it  as TextView, binding.tvIncreaseGoldTime)
        }
        binding.tvGoldC.setDebouncedClick {
            onRandomGoldClick(it as TextView, binding.tvGoldCTime)
        }
        binding.tvGoldD.setDebouncedClick {
            onRandomGoldClick(it as TextView, binding.tvGoldDTime)
        }
        binding.tvIncreaseGold.setDebouncedClick {
            // The countdown label coolDownFloatGold writes ("?" for com.jallenia.wifi, "倒计时" for
            // the others) means the countdown is still running.
            if (binding.tvIncreaseGold.text == "?" || binding.tvIncreaseGold.text == "倒计时") {
                ToastUtils.show("倒计时结束，方可继续领取~")
                return@setDebouncedClick
            }

            EventReporter.reportEvent(activity, "random_point_click")
            (requireActivity() as  MainActivity).showRewardAd(
                IncreaseGoldRewardListener(this)
            )
        }
        // This handler and the one on ivRewardPackage below both switch to tab 1 and post
        // RewardVideoTaskEvent, and they report different event names.
        binding.lottieReward.setDebouncedClick {
            EventReporter.reportEvent(activity, "home_wifi_click")
            (requireActivity() as MainActivity).selectTab(1)
            EventBus.getDefault().post(RewardVideoTaskEvent())
        }

        binding.ivRewardPackage.setDebouncedClick {
            EventReporter.reportEvent(activity, "home_gift_click")
            (requireActivity() as MainActivity).selectTab(1)
            EventBus.getDefault().post(RewardVideoTaskEvent())
        }
    }

    /** 开启金币动画 */
    private fun startGoldAnimations() {
        // Logged-out users get no gold animations and no counter loop.
        if (!UserState.isLogin()) return

        GoldAnimator.animateFloat(binding.llGoldA)
        GoldAnimator.animateFloat(binding.llIncreaseGold, 10f, -10f)
        GoldAnimator.animateFloat(binding.llGoldC)
        GoldAnimator.animateFloat(binding.llGoldD, 10f, -10f)
        // 随机领取金币的显示/隐藏
        showRandomGold(binding.tvGoldA)
        showRandomGold(binding.tvGoldC)
        showRandomGold(binding.tvGoldD)

        // The second slot is either a random-gold item, once the increase limit is reached, or the
        // live counter.
        if (viewModel.isIncreaseGoldLimitReached()) {
            showRandomGold(binding.tvGoldB)
        } else {
            ViewHelper.show(binding.tvIncreaseGold)
            startGoldProgress()
        }
    }

    private fun initWifiList() {
        wifiAdapter = WifiListAdapter(wifiResults)
        // Stable ids let RecyclerView keep item views across list updates; this depends on the
        // adapter returning stable item ids.
        wifiAdapter.setHasStableIds(true)
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.rvWifiList.layoutManager = layoutManager
        binding.rvWifiList.adapter = wifiAdapter

        // A tap opens the connect, configure and share dialog for the network at that position in
        // wifiResults.
        wifiAdapter.setOnItemClickListener { _, _, position ->
            showWifiActionDialog(wifiResults[position])
        }
        wifiAdapter.setEmptyView(getWifiEmptyView(1))
    }

    /**
     * 双倍领取金币的点击事件
     */
    private fun onDoublePointClick() {
        // After the reward video is verified, the stored secret is sent to the view model to claim
        // the doubled sign-in points; SignInRewardCallback receives the result.
        val doublePointSecret = KeyValueStore.get("double_point_secret").toString()
        if (doublePointSecret != "") {
            (requireActivity() as MainActivity).showRewardAd(object :RewardAdCallback {
                override fun onRewardVerify(item: RewardItem) {
                    viewModel.receiveDoubleSignPoint(
                        doublePointSecret,
                        SignInRewardCallback(this@WifiListFragment)
                    )
                }
            })
        }
    }

    private fun onSecurityCheckClick() {
        val mainActivity = (requireActivity() as MainActivity)
        // The reward video is offered only to logged-in users who haven't seen it within the
        // isRecentlyShown window. Otherwise the check opens directly.
        if (UserState.isLogin() && !mainActivity.isRecentlyShown("last_check_security_ad_time")) {
            mainActivity.showRewardAd(object : RewardAdCallback {
                override fun onRewardVerify(item: RewardItem) {
                    super.onRewardVerify(item)
                    // The timestamp stored here is what isRecentlyShown and updateAdDrawables
                    // later read, to suppress the ad and its badge.
                    KeyValueStore.put("last_check_security_ad_time", System.currentTimeMillis())
                }

                override fun onRewardedAdClosed() {

                    // Runs when the ad closes, whether or not the reward was verified. Without
                    // Wi-Fi data, location services and fine-location permission, the check can't
                    // read the network name, so permission is requested and SecurityCheckCallback
                    // opens the check once it is granted.
                    if(NetworkGuard.isWifiData() && LocationHelper.isLocationEnabled() && PermissionX.isGranted(
                            requireContext(), Manifest.permission.ACCESS_FINE_LOCATION
                        )) {
                        openSecurityCheck()
                    }else {
                        val baseActivity = requireActivity() as BaseActivity<*, *>
                        baseActivity.showToast("无法获取到WiFi名称，暂时无法使用此功能")
                        baseActivity.requestPermissions(
                            false,
                            SecurityCheckCallback(this@WifiListFragment)
                        )
                    }
                }
            })
        }else {
            openSecurityCheck()
        }
    }

    private fun openSecurityCheck() {
        startActivity(Intent(requireContext(), CheckSecurityActivity::class.java))
    }

    /**
     *wifi保护
     */
    private fun onWifiGuardClick() {
        startActivity(Intent(requireContext(), WifiGuardActivity::class.java))
    }

    private fun onSignalEnhanceClick() {
        startActivity(Intent(requireContext(), SignalEnhanceActivity::class.java))
    }

    private fun onSpeedTestClick() {
        startActivity(Intent(requireActivity(), SpeedTestActivity::class.java).apply {
            // Tells SpeedTestActivity to offer its reward video.
            putExtra("showRewardVideo", true)
        })
    }

    private fun onWithdrawClick() {
        startActivity(Intent(requireContext(), WithDrawActivity::class.java))
    }

    private fun onVideoClick() {
        val mainActivity = activity as MainActivity?
        EventReporter.reportEvent(mainActivity, "home_video_click")
        mainActivity?.showRewardAd(object: RewardAdCallback {
            // The toast appears whenever the ad closes, whether or not the reward was verified.
            override fun onRewardedAdClosed() {
                ToastUtils.show("硬件升级成功，连接成功率提升30%")
            }
        })
    }

    private fun onSwipeRefresh() {

        // Without location services or permission a scan can't run, so the spinner stops at once.
        if (!LocationHelper.isLocationEnabled() || !PermissionX.isGranted(
                requireContext(), Manifest.permission.ACCESS_FINE_LOCATION
            )) {
            binding.refreshLayout.isRefreshing = false
        }else {
            refreshNetworkName()
            WifiSecurityHelper.startScan()
            viewModel.getPointInfo()

            // The spinner is turned off after 5 s in any case; onWifiScanEvent may turn it off
            // sooner.
            mainHandler.postDelayed({ stopRefreshing() }, 5000)
        }
    }

    private fun stopRefreshing() {
        binding.refreshLayout.isRefreshing = false
    }

    @SuppressLint("MissingPermission")
    override fun observeData() {
        // Point info updates are cached and shown in the balance; shared Wi-Fi updates are merged
        // into a fresh scan.
        viewModel.pointInfoData.observe(this) {
            onPointChanged(it)
        }

        viewModel.sharedWifiList.observe(this) {
            onWifiListChanged(it)
        }
    }

    override fun onLoginRequired() {
        // Logged-in users go to the new-user package check, and the others are asked by the
        // activity to sign in; a scan starts in both cases.
        if (UserState.isLogin()) {
            checkNewUserPackage()
        }else {
            (activity as MainActivity?)?.checkSignIn()
        }
        WifiSecurityHelper.startScan()
    }

    @Subscribe
    fun onAppStatusChangedEvent(event: AppStatusEvent) {
        // isForeground true stops the counter loop. Otherwise the loop restarts, but only below
        // the increase limit and while goldValue is under goldMax.
        if (event.isForeground) {
            goldStopped = true
        }else {
            if (!viewModel.isIncreaseGoldLimitReached() && goldValue < goldMax) {
                startGoldProgress()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        GoldAnimator.cancelAnimation(binding.tvGoldA)
        GoldAnimator.cancelAnimation(binding.llIncreaseGold)
        GoldAnimator.cancelAnimation(binding.tvGoldC)
        GoldAnimator.cancelAnimation(binding.tvGoldD)
        GoldAnimator.cancelAnimation(binding.ivRewardPackage)
        // Dropping the handler callbacks keeps pending timeout, refresh and badge tasks from
        // touching views after destruction.
        mainHandler.removeCallbacksAndMessages(null)
        requireContext().unregisterReceiver(wifiScanReceiver)
        NetworkMonitor.unregister(this)
        passwordDialog?.dismiss()
        actionDialog?.dismiss()
        rewardDialog?.dismiss()
        newUserDialog?.dismiss()
        goldDialog?.dismiss()
        ConnectHelper.stop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doubleSignSuccessEvent(event: GoldUpdatedEvent) {
        // GoldUpdatedEvent is posted by DoublePointSecretCallback when the secrets match; the
        // sign-in button is then hidden.
        ViewHelper.hide(binding.tvSignIn)
    }

    /**
     * 登录成功后刷新局部信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginEvent) {
        // Per-user cached keys are deleted so that state from the previous account is not carried
        // over; the activity then rebuilds this fragment.
        KeyValueStore.delete("point_info_data")
        KeyValueStore.delete("increase_gold_num")
        KeyValueStore.delete("increase_gold_reached_max_time")
        KeyValueStore.delete("random_gold_reached_max_time")
        KeyValueStore.delete("last_sign_in_time")
        (requireActivity() as MainActivity).refreshWifiFragment()
        // 显示积分总数信息
        val loginBean = UserInfoHolder.userInfo
        binding.tvBalance.text = "${loginBean.point} ≈ ${loginBean.money}元"
    }

    override fun onResume() {
        super.onResume()
        val pointBean = UserInfoHolder.userInfo
        // Caches the in-memory user info as JSON so that initViews can restore it.
        val pointInfoJson = gson.toJson(UserInfoHolder.userInfo)
        KeyValueStore.put("point_info_data", pointInfoJson)
        // 显示积分总数信息
        binding.tvBalance.text = "${pointBean.point} ≈ ${pointBean.money}元"

        updateAdDrawables()

        checkAdOnResume()
        // The flag is cleared before the refresh, so the rebuild runs only once per time it is
        // set.
        if (KeyValueStore.get("NEED_FRESH_WIFI_LIST_GRANTED", false) as Boolean) {
            KeyValueStore.put("NEED_FRESH_WIFI_LIST_GRANTED", false)
            wifiAdapter.setEmptyView(getWifiEmptyView(3))
            refreshNetworkName()
            WifiSecurityHelper.startScan()
        }
    }

    /**
     * wifi扫描结果回调
     */
    @Subscribe
    @SuppressLint("MissingPermission")
    fun onWifiScanEvent(event: WifiScanEvent) {
        // Scan results are handled only when WifiPermissionChecker allows scanning and fine
        // location is granted.
        if (WifiPermissionChecker.canScan()) {
            if (PermissionX.isGranted(this.requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                binding.refreshLayout.isRefreshing = false
                launch {
                    val wifiListData = withContext(Dispatchers.IO) { WifiSecurityHelper.loadWifiList() }
                    val location = LocationHelper.lastLocation()
                    // With a location and at least one network, the list is not shown here: the
                    // view model's sharedWifiList update triggers onWifiListChanged, which reloads
                    // and merges it. Otherwise the scan is shown directly, e.g. an empty scan with
                    // a location shows the empty view.
                    if (location != null && wifiListData.isNotEmpty()) {
                        viewModel.getNearbySharedWifi(location.longitude, location.latitude)
                    }else {
                        if (wifiListData.isEmpty()) {
                            wifiAdapter.setEmptyView(getWifiEmptyView(4))
                        }
                        wifiAdapter.setWifiList(wifiListData)
                    }
                }
            }
        }
    }

    /**
     * wifi连接状态改变时回调
     */
    @Subscribe
    fun onWifiStateChangedEvent(event: WifiStateEvent) {
        // A null state throws here; of all the states, only CONNECTED is acted on.
        when(event.state!!) {
            NetworkInfo.State.CONNECTED -> connectWifiAfterState()
            else -> {}
        }
    }

    /**
     * wifi开关状态改变时回调
     */
    @Subscribe
    fun onWifiSwitchChangedEvent(event: WifiSwitchEvent) {
        // Rebuilds the empty view so that the open-Wi-Fi prompt follows the switch.
        wifiAdapter.setEmptyView(getWifiEmptyView(5))
    }

    private fun updateAdDrawables() {
        val checkSecurityAdTime = KeyValueStore.get("last_check_security_ad_time", 0L) as Long
        // The video badge shows for logged-in users when AdTimeChecker.isValid is false for the
        // stored security-check ad time.
        if(!AdTimeChecker.isValid(checkSecurityAdTime) && UserState.isLogin()) {
            val drawable = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.icon_see_video_white_big
            )
            if (drawable != null) {
                // setCompoundDrawables uses the drawable's current bounds, so they are set first,
                // or the icon would not be drawn at its size.
                drawable.setBounds(0, 0,
                    drawable.minimumWidth, drawable.minimumHeight
                )
            }
            binding.tvSecurityCheck.setCompoundDrawables(drawable, null, null, null)
        }else {
            binding.tvSecurityCheck.setCompoundDrawables(null, null, null, null)
        }

        val lastSpeedTestAdTime = KeyValueStore.get("last_speed_test_ad_time", 0L) as Long
        if (!AdTimeChecker.isValid(lastSpeedTestAdTime)&& UserState.isLogin()) {
            // 更换一个drawableTop
            val drawable = ContextCompat.getDrawable(requireContext(),
                R.drawable.icon_wifi_speed_test_2)
            if (drawable != null) {
                drawable.setBounds(0, 0,
                    drawable.minimumWidth, drawable.minimumHeight
                )
            }
            binding.tvSpeedTest.setCompoundDrawables(null, drawable, null, null)
        }else {
            // 更换一个drawableTop
            val drawable = ContextCompat.getDrawable(requireContext(),
                R.drawable.icon_wifi_speed_test_1)
            if (drawable != null) {
                drawable.setBounds(0, 0,
                    drawable.minimumWidth, drawable.minimumHeight
                )
            }
            binding.tvSpeedTest.setCompoundDrawables(null, drawable, null, null)
        }
    }

    private fun registerWifiReceiver() {
        wifiScanReceiver = WifiStateReceiver()
        val intentFilter = IntentFilter()
        // These three actions are scan results ready, network connection state changes and the
        // Wi-Fi switch changing.
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        requireContext().registerReceiver(wifiScanReceiver, intentFilter)
    }

    /**
     * 保存积分信息并刷新显示
     */
    private fun onPointChanged(bean: PointInfoBean) {
        val pointInfoJson = gson.toJson(bean)
        KeyValueStore.put("point_info_data", pointInfoJson)
        // The JSON is built from the observed bean, but the balance text reads UserInfoHolder.
        val loginBean = UserInfoHolder.userInfo
        binding.tvBalance.text = "${loginBean.point} ≈ ${loginBean.money}元"
    }

    /**共享wifi列表变化时，给扫描到的wifi补上密码*/
    private fun onWifiListChanged(shardList: List<SharedWifiBean>?) {

        launch {
            val wifiListData = withContext(Dispatchers.IO) { WifiSecurityHelper.loadWifiList() }
            // A null or empty shared list leaves the scan unchanged.
            if (shardList == null || shardList.isEmpty()) {
               // 查询数据是空的,直接赋值
                wifiAdapter.setWifiList(wifiListData)
                return@launch
            }

            // Each scanned network takes the password of the first shared entry with the same MAC
            // and is marked shared. Example: scanned A (mac1) and B (mac2) with shared [mac2]
            // gives B a password and the shared flag, and leaves A unchanged.
            for (wifiObj in wifiListData) {
                for (sharedWifi in shardList) {
                    if (wifiObj.macAddress == sharedWifi.macAddress) {
                        wifiObj.password = sharedWifi.password
                        wifiObj.isSharedWifi = true
                        break
                    }
                }
            }

            wifiAdapter.setWifiList(wifiListData)
        }
    }

    companion object {
        fun newInstance(): WifiListFragment {
            // Creates the fragment with an empty arguments bundle.
            val bundle = Bundle()
            val fragment = WifiListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

/**
 * A function object that does nothing when invoked.
 */
internal object EmptyAction : () -> Unit {
        override fun invoke() {
        }
    }

    internal class NewUserRewardAction(private val activity: MainActivity, private val fragment: WifiListFragment) :
        () -> Unit {
        /**
         * Runs from the new-user dialog and plays a reward ad; NewUserRewardListener handles the
         * result.
         */
        override fun invoke() {
            activity.showRewardAd(NewUserRewardListener(fragment, activity))
        }
    }

    class NewUserRewardListener internal constructor(
        private val fragment: WifiListFragment,
        private val activity: MainActivity
    ) : RewardAdCallback {
        override fun onRewardVerify(rewardItem: RewardItem) {
            // Setting this flag keeps checkNewUserPackage from showing the package again; the
            // claim result goes to RedPacketReceiveCallback.
            KeyValueStore["received_new_user_package"] = true
            fragment.newUserDialog?.dismiss()
            fragment.viewModel.receiveNewUserPackage(RedPacketReceiveCallback(activity, fragment))
        }
    }

    internal class RedPacketReceiveCallback(private val activity: MainActivity, private val fragment: WifiListFragment) :
        (ReceiveGoldData) -> Unit {
        override fun invoke(bean: ReceiveGoldData) {
            onRedPacketReceived(bean)
        }

        fun onRedPacketReceived(bean: ReceiveGoldData) {
            // Reports the claim, then opens the double-reward gold dialog for the received data.
            EventReporter.reportEvent(activity, "redpacket_receive")
            fragment.showGoldReceiveDialog(bean)
        }
    }

    class DoublePointRewardListener internal constructor(
        private val dialog: Dialog,
        private val fragment: WifiListFragment,
        private val reward: ReceiveGoldData,
        private val callback: () -> Unit
    ) : RewardAdCallback {
        override fun onRewardVerify(rewardItem: RewardItem) {
            // Closes the gold dialog and asks the view model to double with the reward's secret;
            // DoublePointSecretCallback handles the result.
            dialog.dismiss()
            fragment.viewModel.doublePoint(reward.doublePointSecret, DoublePointSecretCallback(reward, fragment, callback))
        }
    }

    /** Location granted after the security-check video: opens the check. */
    internal class SecurityCheckCallback(private val fragment: WifiListFragment) : BaseActivity.LoginCallback {
        override fun onLogin() = fragment.openSecurityCheck()
    }

    internal class DoublePointSecretCallback(
        private val reward: ReceiveGoldData,
        private val fragment: WifiListFragment,
        private val callback: () -> Unit
    ) :
        (ReceiveGoldData) -> Unit {
        override fun invoke(data: ReceiveGoldData) {
            handleGoldReceived(data)
        }

        fun handleGoldReceived(data: ReceiveGoldData) {
            // GoldUpdatedEvent, which hides the sign-in button, is posted only when the reward's
            // secret equals the stored "double_point_secret".
            val callbackSecret = KeyValueStore["double_point_secret"].toString()
            // The doubled data is shown in a new gold dialog in either case, and the original
            // dismiss callback is passed on.
            if (reward.doublePointSecret == callbackSecret) {
                EventBus.getDefault().post(GoldUpdatedEvent())
            }
            fragment.receiveGoldWithCallback(data, callback)
        }
    }

}
