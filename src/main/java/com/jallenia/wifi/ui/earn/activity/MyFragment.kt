/*
 * Builds the "My" profile tab. It shows the user's nickname, masked phone number and avatar, and
 * sends each menu row to its own activity. initView wires the click handlers once, while onResume
 * and every LoginEvent call refreshUserInfo so the header follows the current UserSession.
 * Hardware optimisation and Wi-Fi guard open only when NetworkGuard reports Wi-Fi data, location
 * is on and fine location is granted; hardware optimisation also starts the permission request
 * flow. onResume also drives the host's ad and tab state, so the host activity must be a
 * MainActivity or the casts there throw.
 */
package com.jallenia.wifi.ui.earn.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.app.ActivityCompat

import com.bumptech.glide.Glide
import com.jallenia.wifi.ui.login.activity.LoginWechatActivity
import com.jallenia.wifi.ui.main.MainActivity
import com.jallenia.wifi.ui.other.activity.AboutActivity
import com.jallenia.wifi.ui.other.activity.FeedbackActivity
import com.jallenia.wifi.ui.other.activity.MessagesActivity
import com.jallenia.wifi.ui.other.activity.SettingActivity
import com.jallenia.wifi.ui.wifi.activity.CaptureActivity
import com.jallenia.wifi.ui.wifi.activity.HardwareOptimazationActivity
import com.jallenia.wifi.ui.wifi.activity.SpeedTestActivity
import com.jallenia.wifi.ui.wifi.activity.WifiGuardActivity
import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar
import com.permissionx.guolindev.PermissionX

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.AdManager
import unnamed.LastValues
import unnamed.BaseActivity
import unnamed.BaseFragment
import unnamed.BaseViewModel
import unnamed.ErrorLogger
import unnamed.FragmentMyBinding
import unnamed.LocationHelper
import unnamed.LoginEvent
import unnamed.NetworkGuard
import unnamed.SettingsJumper
import unnamed.ToastUtils
import unnamed.UserSession
import unnamed.UserState
import unnamed.ViewHelper

class MyFragment : BaseFragment<BaseViewModel<*>, FragmentMyBinding>() {

    override fun initView() {
        // The immersive status bar padding on llMessages is applied only under these two package
        // names; any other package keeps the default layout.
        if (requireActivity().packageName == "com.jallenia.key" || requireActivity().packageName == "com.csxx.wifi"){
            ImmersionBar.with(this)
                .titleBar(mDataBinding.llMessages)
                .init()
        }
        // Both entries read the same UserState.isShowEntry() flag, so they always appear or hide
        // together.
        ViewHelper.setVisible(mDataBinding.llLogin,UserState.isShowEntry())
        ViewHelper.setVisible(mDataBinding.llCapture,UserState.isShowEntry())
        bindClickListeners()
    }

    /**
     * Runs on the main thread because refreshUserInfo touches views. The event's contents are not
     * read, so login and logout both trigger the same full refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginEvent) {
        refreshUserInfo()
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        mDataBinding.llAbout.setOnClickListener { openAboutPage(it) }
        mDataBinding.llSetting.setOnClickListener { openSettingPage(it) }
        mDataBinding.llFeedback.setOnClickListener { openFeedbackPage(it) }
        mDataBinding.ivAvatar.setOnClickListener { openLoginPage(it) }
        mDataBinding.tvLoginHint.setOnClickListener { openLoginPageFromProfile(it) }
        mDataBinding.llHardware.setOnClickListener { openHardwareOptimization(it) }
        mDataBinding.llCapture.setOnClickListener { openCapture(it) }
        mDataBinding.llWifiGuard.setOnClickListener { openWifiGuard(it) }
        mDataBinding.llSpeedTest.setOnClickListener { openSpeedTest(it) }
        mDataBinding.llMessages.setOnClickListener { openMessages(it) }
    }

    /**
     * 打开关于页面
     */
    private fun openAboutPage(view: View) {
        startActivity(Intent(requireActivity(), AboutActivity::class.java))
    }

    /**
     * 打开设置页面
     */
    private fun openSettingPage(view: View) {
        startActivity(Intent(requireActivity(), SettingActivity::class.java))
    }

    /**
     * 打开反馈页面
     */
    private fun openFeedbackPage(view: View) {
        startActivity(Intent(requireActivity(), FeedbackActivity::class.java))
    }

    /**
     * 打开登录页
     */
    private fun openLoginPage(view: View) {
        // Tapping the avatar opens the WeChat login only when the user is neither logged in nor
        // phone-bound; otherwise the tap does nothing.
        if (!UserSession.isPhoneBound() && !UserSession.isLoggedIn()) {
            startActivity(Intent(requireActivity(), LoginWechatActivity::class.java))
        }
    }

    /**
     * 点击登录提示打开登录页
     */
    private fun openLoginPageFromProfile(view: View) {
        if (!UserSession.isPhoneBound() && !UserSession.isLoggedIn()) {
            startActivity(Intent(requireActivity(), LoginWechatActivity::class.java))
        }
    }

    /**
     * 打开硬件优化功能
     */
    private fun openHardwareOptimization(view: View) {
        // All three conditions must hold, since the page relies on the Wi-Fi name, which the toast
        // below reports as unreadable otherwise.
        if (NetworkGuard.isWifiData() && LocationHelper.isLocationEnabled() && PermissionX.isGranted(requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            startActivity(Intent(requireActivity(), HardwareOptimazationActivity::class.java))
        } else {
            // Each condition is logged separately, so a log shows which of the three checks failed
            // before the permission flow starts.
            ErrorLogger.log("dev-isWifiData=" + NetworkGuard.isWifiData())
            ErrorLogger.log("dev-isGpsEnabled=" + LocationHelper.isLocationEnabled())
            ErrorLogger.log("dev-ACCESS_FINE_LOCATION=" + PermissionX.isGranted(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION))
            ToastUtils.show("无法获取到WiFi名称，暂时无法使用此功能")
            // 检查位置权限
            requestLocationPermission()
        }
    }

    /**
     * 打开Capture页面
     */
    private fun openCapture(view: View) {
        startActivity(Intent(requireActivity(), CaptureActivity::class.java))
    }

    /**
     * 打开Wi-Fi守护功能
     */
    private fun openWifiGuard(view: View) {
        // Uses the same three checks as hardware optimisation, but a failure here only shows a
        // toast and never requests the permission.
        if (NetworkGuard.isWifiData() && LocationHelper.isLocationEnabled() && PermissionX.isGranted(requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
        ) {
            startActivity(Intent(requireActivity(), WifiGuardActivity::class.java))
        } else {
            ToastUtils.show("无法获取到WiFi名称，暂时无法开启保护")
        }
    }

    /**
     * 打开网络测速功能
     */
    private fun openSpeedTest(view: View) {
        startActivity(Intent(requireActivity(), SpeedTestActivity::class.java))
    }

    /**
     * 打开消息页面
     */
    private fun openMessages(view: View) { startActivity(Intent(requireActivity(), MessagesActivity::class.java)) }

    /**
     * 请求位置权限
     */
    private fun requestLocationPermission() {
        // Called from the hardware path and again from onLocationPermissionResult. A user who
        // keeps denying while the rationale is still allowed is asked again each time.
        PermissionX.init(this)
            .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .request { allGranted, grantedList, deniedList ->
                onLocationPermissionResult(allGranted, grantedList, deniedList)
            }
    }
    /**
     * 位置权限请求结果回调
     */
    private fun onLocationPermissionResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
        // A full grant does nothing here; the user has to tap the entry again to open it.
        if (!allGranted) {
            // 用户拒绝了权限，检查是否应该显示解释说明弹窗
            val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
            // shouldShowRequestPermissionRationale returns false after a denial with "don't ask
            // again", which leaves the app settings screen as the only route.
            if (!shouldShowRationale) {
                // 用户选择了"不再询问"，引导到系统设置页面
                SettingsJumper.openAppSettings(requireContext())
            } else {
                // 重新申请权限
                requestLocationPermission()
            }
        }
    }

    /**
     * 广告可用时展示广告
     */
    private fun showLoadedAdIfAllowed() {
        // Both the AdManager gate and the ready check must pass before the host MainActivity is
        // asked to show its ad.
        if (!AdManager.canShowAd() || !AdManager.isReady()){
            return
        }
        (requireActivity() as MainActivity).showAdIfReady()
    }

    /**
     * 刷新用户信息
     */
    private fun refreshUserInfo() {
        // The default avatar is loaded before any branch, so logout or an empty headimgurl shows
        // it; a non-empty URL further down replaces it.
        val isLogin = UserSession.isLoggedIn()
        val isPhoneBound = UserSession.isPhoneBound()
        val loginInfo = UserSession.getLoginInfo()
        
        // 加载默认头像
        Glide.with(requireContext()).load(R.drawable.default_headimg).into(mDataBinding.ivAvatar)

        if (loginInfo != null) {
            if (!loginInfo.nickname.isNullOrEmpty()) {
                // 有昵称，显示昵称
                mDataBinding.tvLoginHint.visibility = View.GONE
                mDataBinding.tvNickname.visibility = View.VISIBLE
                mDataBinding.tvNickname.text = loginInfo.nickname
            } else {
                // 无昵称，显示登录提示
                mDataBinding.tvLoginHint.visibility = View.VISIBLE
                mDataBinding.tvNickname.visibility = View.GONE
            }
            
            // 加载头像
            if (!loginInfo.headimgurl.isNullOrEmpty()) {
                Glide.with(requireContext()).load(loginInfo.headimgurl).into(mDataBinding.ivAvatar)
            }
        } else {
            // 已退出登录（LoginEvent(-1)），恢复登录提示
            mDataBinding.tvLoginHint.visibility = View.VISIBLE
            mDataBinding.tvNickname.visibility = View.GONE
        }
        
        // 如果已登录但未绑定手机号，显示脱敏手机号
        if (isLogin && !isPhoneBound && loginInfo != null) {
            // This runs after the nickname branch, so for a logged-in user without a bound phone a
            // valid mask replaces the nickname text. For example, nickname Tom with mobile
            // 13900001111 ends up showing 139***1111.
            val phoneNumber = loginInfo.mobile
            // Only an 11-character number is masked: 13812345678 shows as 138***5678, keeping the
            // first 3 and last 4 characters. Any other length, null or empty gives empty text,
            // which leaves the nickname shown.
            val sensitivePhone = if (!phoneNumber.isNullOrEmpty() && phoneNumber.length > 0) {
                // 检查是否是11位手机号
                if (phoneNumber.length == 11) {
                    // 脱敏处理：中间4位替换为***
                    val start = phoneNumber.substring(0, 3)
                    val end = phoneNumber.substring(7, phoneNumber.length)
                    "${start}***${end}"
                } else {
                    ""
                }
            } else {
                ""
            }
            
            if (sensitivePhone.isNotEmpty()) {
                mDataBinding.tvLoginHint.visibility = View.GONE
                mDataBinding.tvNickname.visibility = View.VISIBLE
                mDataBinding.tvNickname.text = sensitivePhone
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // When blocked, the whole resume flow is skipped: no ad handling, no tab switch and no
        // user refresh.
        if (NetworkGuard.isBlocked()){
            return
        }
        // If MainActivity is on another tab the ad is only preloaded; if it is already on the home
        // tab, a ready ad is shown. Either way, the home tab is selected next.
        if ((activity as MainActivity).currentTabTag() != LastValues.homeTab()){
            AdManager.preload()
        }else{
            showLoadedAdIfAllowed()
        }
        (activity as MainActivity).selectTab(LastValues.homeTab())
        refreshUserInfo()
        
        // 显示广告
        (requireActivity() as BaseActivity<*, *>).loadAd(
            mDataBinding.adView,
            "MyFragment_onResume"
        )
    }

    override fun onLazyLoad() {

    }


    /**
     * Kept true because onLoginSuccessEvent is an EventBus subscriber method.
     */
    override fun isEventBusEnabled(): Boolean = true

    companion object {
        /**
         * The arguments are an empty Bundle, and nothing in this class reads them.
         */
        fun newInstance(): MyFragment {
            val args = Bundle()
            val fragment = MyFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
