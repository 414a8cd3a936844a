/*
 * Shows details of one Wi-Fi network, passed in the intent as "wifiObj", and lets the user report
 * it or open the unshare intro screen. initData reads the network before initView fills the name,
 * signal and security views from it. A missing extra leaves those views on fallback text. On each
 * resume an enter event is reported and checkState runs the ad and channel steps. The report
 * dialog is kept in a field so onDestroy can dismiss it if it is still open.
 */
package com.jallenia.wifi.ui.wifi.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.net.wifi.WifiManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jallenia.base.data.model.WifiObj
import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar
import unnamed.ActivityHotspotBinding
import unnamed.AdManager
import unnamed.LastValues
import unnamed.BaseActivity
import unnamed.DialogHelper
import unnamed.EventReporter
import unnamed.LocationHelper
import unnamed.NetworkGuard
import unnamed.ToastUtils
import unnamed.ViewHelper
import unnamed.WifiSecurityHelper
import unnamed.WifiViewModel

class HotspotActivity : BaseActivity<WifiViewModel, ActivityHotspotBinding>() {
    private lateinit var tvRight: TextView
    private var wifiObj: WifiObj? = null
    private var dialog: Dialog? = null

    override fun getLayoutId() = R.layout.activity_hotspot

    override fun initData() {
        wifiObj = intent.getParcelableExtra<WifiObj>("wifiObj")
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
    }

    /**
     * Order matters here. When the network guard blocks, nothing below runs, not even
     * recordChannel. A channel that differs from the stored one resets AdManager before its
     * readiness is checked, and the current channel is recorded only after the ad step.
     */
    private fun checkState() {
        if (NetworkGuard.instance.isBlocked()) return

        if (getChannel() != LastValues.instance.channel()) {
            AdManager.instance.reset()
        }
        if (AdManager.instance.isReady()) {
            if (AdManager.instance.canShowAd()) {
                showAdIfReady()
            }
        } else {
            showAdIfReady(false) {
                AdManager.instance.release()
            }
        }
        recordChannel(getChannel())
    }

    override fun onResume() {
        super.onResume()
        EventReporter.instance.reportEvent(this, "enter_hotspot")
        checkState()
    }

    override fun initView() {
        ImmersionBar.with(this)
            .titleBar(R.id.title_bar)
            .statusBarDarkFont(true)
            .init()
        findViewById<TextView>(R.id.tv_title).text = "热点信息"
        tvRight = findViewById<TextView>(R.id.tv_right)
        tvRight.text = "取消分享"
        ViewHelper.highlight(tvRight)
        initClickListeners()

        // calculateSignalLevel with 100 levels maps the RSSI to a level from 0 to 99, so the text
        // reads as a percent that never reaches 100. Without a network, both values fall back to
        // the same placeholder.
        val (signal, security) = wifiObj?.let {
            WifiManager.calculateSignalLevel(
                it.level, 100
            ).toString() + "%" to WifiSecurityHelper.instance.getSecurityLabel(capabilities = it.capabilities)
        } ?: ("未知" to "未知")
        mDataBinding.tvWifiName.text=wifiObj?.name ?: "未知WIFI"
        mDataBinding.tvSignal.text=signal
        mDataBinding.tvSecurity.text=security

    }

    @SuppressLint("MissingPermission")
    private fun initClickListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClicked(it) }
        tvRight.setOnClickListener { onRightClicked(it) }
        mDataBinding.btnReport.setOnClickListener { onReportClicked(it) }
    }

    override fun initObserver() {
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onRightClicked(view: View) {
        startActivity(Intent(this, UnshareIntroActivity::class.java))
    }

    private fun onReportClicked(view: View) {
        // The dialog runs ReportAction only when the user confirms.
        dialog = DialogHelper.showCommonDialog(this, "确定要举报该WiFi吗？", ReportAction())
    }

    /**
     * If no last location is known, nothing is reported and the screen stays open. Only a finished
     * report reaches ReportCallback, which shows a toast and closes the activity.
     */
    private inner class ReportAction : () -> Unit {
        override fun invoke() {
            LocationHelper.instance.lastLocation()?.let {
                viewModel.reportWifi(wifiObj?.name?:"未知WIFI",it.longitude, it.latitude, ReportCallback())
            }
        }

        private inner class ReportCallback : () -> Unit {
            override fun invoke() {
                ToastUtils.show("已收到您的举报")
                finish()
            }
        }
    }
}
