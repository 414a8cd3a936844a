/*
 * Hosts the app's main screen: a ViewPager2 of two or four tab pages driven by a hand-built bottom
 * tab bar, plus the sign-in, reward-points and agreement dialogs. initViews builds parallel title,
 * icon and fragment lists, inflates one tab view per page and wires up the pager; initData then
 * picks the starting tab from stored flags. Tab clicks, new intents and WifiObj events all go
 * through selectTab, which moves the pager and updates the bar's highlight. Sign-in time,
 * agreement acceptance and ad-check days are stored in KeyValueStore. The ad SDK's config callback
 * is registered in initSdk and onResume and removed in onDestroy.
 */
package com.jallenia.wifi.ui.main

import android.app.Dialog
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.msdk.api.v2.GMSettingConfigCallback
import com.csxx.wifi.R
import com.jallenia.base.data.bean.ReceiveGoldData
import com.jallenia.base.data.model.WifiObj
import com.jallenia.wifi.ui.earn.activity.MyFragment
import com.jallenia.wifi.ui.earn.activity.TaskCenterFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import unnamed.ActivityMainBinding
import unnamed.AdConfigHelper
import unnamed.BaseActivity
import unnamed.DialogHelper
import unnamed.ErrorLogger
import unnamed.EventReporter
import unnamed.GoldUpdatedEvent
import unnamed.KeyValueStore
import unnamed.ShowAgreementAction
import unnamed.RewardAdCallback
import unnamed.RewardVideoEvent
import unnamed.ShortVideoFragment
import unnamed.SignInEvent
import unnamed.TimeUtils
import unnamed.ToastUtils
import unnamed.UserInfoHolder
import unnamed.UserState
import unnamed.ViewHelper
import unnamed.ViewShowHelper
import unnamed.WifiListFragment

/**
 * 主页面
 */
class MainActivity : BaseActivity<MainViewModel, ActivityMainBinding>() {

    /**
     * Parallel lists filled by initTabs: index i of tabTitles, tabIconResIds and tabFragments
     * describes the same tab, so any insert must keep all three in step.
     */
    private lateinit var tabTitles: MutableList<String>
    private lateinit var tabIconResIds: MutableList<Int>
    private lateinit var tabFragments: MutableList<Fragment>
    /**
     * Held separately so the sign-in, agreement and WifiObj handlers can call the WiFi page
     * directly; it is also element 0 of tabFragments.
     */
    private lateinit var wifiFragment: WifiListFragment

    companion object {
    }

    private var pendingDialog: Dialog? = null
    /**
     * These references let a new dialog replace one that is still showing, and let onDestroy
     * dismiss whatever is still open.
     */
    private var pointDialog: Dialog? = null
    private var signInDialog: Dialog? = null
    private var agreementDialog: Dialog? = null // 协议弹窗
    /**
     * Runs once the ad SDK reports its settings. It is registered in initSdk, and again in
     * onResume until configLoadSuccess is true.
     */
    private val configCallback = GMSettingConfigCallback {
        onSdkConfigLoaded()
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initViews() {
        EventReporter.reportEvent(this@MainActivity, "launch_main")

        // Must run before the loop below, because the lateinit tab lists are first assigned inside
        // initTabs.
        initTabs()

        // 添加模拟的TabLayout
        for (i in 0..<tabFragments.size) {
            val tabView = createTabView(i)
            binding.tabContainer.addView(tabView)
        }
        if (tabFragments.isNotEmpty()) {
            // Keeps every page alive off-screen (a limit of 2 or 4), so switching tabs does not
            // recreate the fragment views.
            binding.viewPager.offscreenPageLimit = tabFragments.size
        }
        // 设置ViewPager适配器
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return tabFragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return tabFragments[position]
            }
        }
        // 移除对用户滑动的支持
        binding.viewPager.isUserInputEnabled = false
        // Swiping is disabled, so pages change only through setCurrentItem. This callback keeps
        // the bar in sync for any such change, including changes not made through selectTab.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateTabSelection(position)
            }
        })
    }

    override fun initData() {
        // 是否是新安装用户
        val isNewUser = KeyValueStore.get("is_new_user", true) as Boolean
        val isAcceptAgreement = KeyValueStore.get("is_accept_agreement", false) as Boolean
        // Example: a returning user who accepted earlier opens on index 1, which is the cash tab
        // when it is enabled and the mine tab otherwise. On a fresh start the pager is already at
        // 0, so selectTab(0) returns early and the highlight set in createTabView stays.
        if (!isNewUser && isAcceptAgreement) {
            // 如果不是新用户且已同意协议，默认选中第二个标签
            selectTab(1)
        } else {
            // 否则先选中“WiFi”
            KeyValueStore.put("is_new_user", false)
            selectTab(0)
        }
    }


    private fun createTabView(position: Int): View {
        // The view is inflated without a parent, so its layout params are set by hand: width 0
        // with weight 1 splits the row evenly among the tabs.
        val tabView = layoutInflater.inflate(R.layout.main_layout_tab, null)
        val tabLayoutParams = LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        tabLayoutParams.weight = 1f
        tabView.layoutParams = tabLayoutParams

        val iconView = tabView.findViewById<ImageView>(R.id.iv_icon)
        iconView.setImageResource(tabIconResIds[position])
        val titleView = tabView.findViewById<TextView>(R.id.tv_title)
        titleView.text = tabTitles[position]
        val ivSlogan = tabView.findViewById<ImageView>(R.id.iv_slogan)
        // The slogan image shows only at index 1 while the cash tab is on, which places it over
        // the cash tab.
        ViewHelper.setVisible(ivSlogan, position == 1 && UserState.isCashTabEnabled())

        // Marks the first tab selected up front, because the pager starts at 0 and selectTab(0)
        // would return before highlighting it.
        if (position == 0) {
            iconView.isSelected = true
            titleView.isSelected = true
        }

        tabView.setOnClickListener {
            selectTab(position)
        }

        return tabView
    }

    /**
     * Returns the pager index, not a fixed tab id. Its meaning depends on whether the cash and
     * video tabs were inserted.
     */
    fun currentTabTag(): Int = binding.viewPager.currentItem

    /** Last day (DateUtil.today()) the task page and the WiFi page ran their daily ad check. */
    fun getLastTaskDate(): String = KeyValueStore.get("last_task_date", "") as String
    fun setLastTaskDate(day: String) = KeyValueStore.put("last_task_date", day)
    fun getLastInsertAdDay(): String = KeyValueStore.get("last_insert_ad_day", "") as String
    fun setLastInsertAdDay(day: String) = KeyValueStore.put("last_insert_ad_day", day)

    /**
     * Does nothing when the tab is already current; otherwise it jumps without animation and
     * refreshes the highlight.
     */
    fun selectTab(position: Int) {
        if (position == binding.viewPager.currentItem) {
            return
        }
        binding.viewPager.setCurrentItem(position, false)
        updateTabSelection(position)
    }

    fun updateTabSelection(position: Int) {
        // Assumes tabContainer holds exactly one child per fragment, in the same order, as built
        // in initViews.
        for (i in 0..<tabFragments.size) {
            val tabView = binding.tabContainer.getChildAt(i)
            val iconView = tabView.findViewById<ImageView>(R.id.iv_icon)
            val titleView = tabView.findViewById<TextView>(R.id.tv_title)
            iconView.isSelected = i == position
            titleView.isSelected = i == position
        }
    }


    private fun initTabs() {
        // 直接创建Fragment实例
        wifiFragment = WifiListFragment.newInstance()

        tabIconResIds = mutableListOf<Int>()
        tabIconResIds.add(R.drawable.tab_wifi_icon_selector)
        tabIconResIds.add(R.drawable.tab_mine_icon_selector)

        tabTitles = mutableListOf<String>()
        tabTitles.add("WiFi")
        tabTitles.add("我的")

        tabFragments = ArrayList<Fragment>()
        tabFragments.add(wifiFragment) // 使用已创建的实例
        tabFragments.add(MyFragment.newInstance())
        // The base order is WiFi, mine. With the cash tab enabled, the inserts at 1 and 2 push
        // mine to index 3, giving WiFi, cash, video, mine.
        if (UserState.isCashTabEnabled()) {
            tabIconResIds.add(1, R.drawable.tab_cash_icon_selector)
            tabTitles.add(1, "领现金")
            tabFragments.add(1, TaskCenterFragment.newInstance())

            tabIconResIds.add(2, R.drawable.tab_video_icon_selector)
            tabTitles.add(2, "短视频")
            tabFragments.add(2, ShortVideoFragment.newInstance())
        }

    }
    /**
     * 显示积分领取得弹窗
     */
    private fun showRewardPoints(data: ReceiveGoldData, onClose:()->Unit) {
        // Closes any points dialog that is still showing before opening the next, so only one is
        // visible.
        if (null != pointDialog && pointDialog!!.isShowing) {
            pointDialog!!.dismiss()
        }
        val pointInfo = UserInfoHolder.userInfo
        // Adds the reward to the cached user info locally. For example, 100 held plus 50 claimed
        // shows 150 without a refetch.
        pointInfo.point += data.point
        pointDialog = DialogHelper.showGetGoldDialog(this@MainActivity, data, onClose = onClose)
    }

    /**
     * 签到弹窗
     */
    private fun showSignInDialog(data: ReceiveGoldData) {
        // The first callback runs the doubled claim through a rewarded ad; the last callback
        // refreshes the WiFi page.
        signInDialog = DialogHelper.showSignDialog(this@MainActivity, data, {
            // 加倍领取
            showRewardAd(object : RewardAdCallback {
                override fun onRewardVerify(rewardItem: RewardItem) {
                    EventReporter.reportEvent(this@MainActivity, "sign_receive")
                    // Sends the secret from this sign-in response. Success and failure both stamp
                    // last_sign_in_time, so checkSignIn treats today as done in either case.
                    viewModel.receiveDoubleSignPoint(data.doublePointSecret, { doubleData ->
                        KeyValueStore.put("last_sign_in_time", System.currentTimeMillis())
                        EventBus.getDefault().post(GoldUpdatedEvent())
                        signInDialog?.dismiss()
                        showRewardPoints(doubleData) {
                            refreshWifiFragment()
                        }
                    }, {
                        // 如果领取失败和错误反馈 都直接dismiss
                        signInDialog?.dismiss()
                        ToastUtils.show("已签到")
                        KeyValueStore.put("last_sign_in_time", System.currentTimeMillis())
                    })
                }
            })
        }, {
            refreshWifiFragment()
        })
    }

    /**
     * Sets the new-user-flow flag first and then triggers the package check, in that order.
     */
    fun refreshWifiFragment() {
        wifiFragment.setNewUserFlowFinished(true)
        wifiFragment.checkNewUserPackage()
    }

    /**
     * 显示协议弹窗
     */
    fun showAgreementDialog() {
        // Acceptance is persisted, so once the user has accepted, this dialog is not shown again
        // on later launches.
        val isAcceptAgreement = KeyValueStore.get("is_accept_agreement", false) as Boolean
        if (isAcceptAgreement) {
            return
        }
        // 关闭之前的弹窗
        agreementDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }

        // 同意协议后由WifiListFragment申请权限
        agreementDialog = DialogHelper.showPrivacyNewDialog(this@MainActivity, true) {
            // Stores acceptance before requesting permissions. The same flag also decides
            // initData's starting tab.
            KeyValueStore.put("is_accept_agreement", true)

            wifiFragment.requestPermissions()
            agreementDialog?.dismiss()
        }
    }

    /**
     * 签到
     */
    fun checkSignIn() {
        // Compares the stored millisecond timestamp with today; if a sign-in is already recorded
        // today, the network call is skipped.
        val lastSignInTime = KeyValueStore.get("last_sign_in_time", 0L) as Long
        if (TimeUtils.isToday(lastSignInTime)) {
            // 今天已签到，直接刷新WiFi页面
            refreshWifiFragment()
        } else {
            // Both outcomes open the sign-in dialog with the returned data. Only the success path
            // posts SignInEvent and stores double_point_secret.
            viewModel.signIn({
                EventBus.getDefault().post(SignInEvent())
                KeyValueStore.put("double_point_secret", it.doublePointSecret)
                showSignInDialog(it)
            }, {
                showSignInDialog(it)
            })
        }
    }

    /**
     * 显示签到
     */
    fun showSignIn(from: Int) {
        ErrorLogger.d("showSign,from=$from")
        // signInDialog is assigned when the dialog is first shown, and dismissing it does not set
        // it back to null. After one sign-in dialog, later calls return here.
        if (null != signInDialog) {
            return
        }
        checkSignIn()
    }

    override fun initListeners() {

    }

    override fun initSdk() {
        GMMediationAdSdk.registerConfigCallback(configCallback)
        // 初始化广告配置
        AdConfigHelper.init()

    }

    private fun onSdkConfigLoaded() {
        // The ad config is in: preload the reward video and show the agreement that waited for it.
        ShowAgreementAction(this).invoke()
    }


    override fun onResume() {
        super.onResume()
        // Registers the callback again while the SDK config is still not loaded, so
        // onSdkConfigLoaded can still run after the activity resumes.
        if (!GMMediationAdSdk.configLoadSuccess()) {
            GMMediationAdSdk.registerConfigCallback(configCallback)
        }
    }


    private var lastBackPressTime: Long = 0
    override fun onBackPressed() {
        val currentTime = SystemClock.elapsedRealtime()
        // Two presses within 2000 ms exit. For example, a press at 10,000 ms shows the toast, a
        // press at 11,500 ms finishes, and a press at 12,500 ms would toast again and restart the
        // window. elapsedRealtime keeps wall-clock changes from affecting the gap.
        if (currentTime - lastBackPressTime > 2000) {
            ToastUtils.show("再按一次退出应用")
            lastBackPressTime = currentTime
        } else {
            finish()
        }
    }

    /**
     * When EventBus delivers a WifiObj here, switches to the WiFi tab and has that page connect to
     * the given network.
     */
    @Subscribe
    fun onCaptureNewWifiEvent(wifi: WifiObj) {
        selectTab(0)
        wifiFragment.connectWifi(wifi)
    }


    @Subscribe
    fun onSeeRewardVideoEvent(event: RewardVideoEvent) {

    }

    override fun onDestroy() {
        // Dismisses every dialog this activity may still hold and unregisters the config callback,
        // so the SDK no longer calls into this activity.
        super.onDestroy()
        // 确保销毁时关闭所有对话框
        agreementDialog?.dismiss()
        signInDialog?.dismiss()
        pendingDialog?.dismiss()
        pointDialog?.dismiss()
        GMMediationAdSdk.unregisterConfigCallback(configCallback)
        ViewShowHelper.release()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return this newest intent. The business_data_tab extra picks
        // the tab and defaults to the WiFi tab at 0.
        setIntent(intent)
        // 在这里处理新的 intent
        selectTab(intent.getIntExtra("business_data_tab",0))
    }
}
