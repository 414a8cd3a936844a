/*
 * Lists the devices on the current Wi‑Fi network and runs an ad check on every resume. On resume,
 * the current SSID is compared with the stored one, AdManager is reset if it changed, an ad may be
 * shown, and the SSID is saved. The refresh text calls startScan, which fetches clients into the
 * adapter. If the saved reward time fails AdTimeChecker, startScan also shows a reward ad whose
 * listener refreshes that time.
 */
package com.jallenia.wifi.ui.wifi.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar
import unnamed.ActivityWifiClientBinding
import unnamed.AdManager
import unnamed.AdTimeChecker
import unnamed.LastValues
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.KeyValueStore
import unnamed.NetworkGuard
import unnamed.ViewHelper
import unnamed.WifiClientAdapter
import unnamed.WifiSecurityHelper

class WifiClientActivity : BaseActivity<BaseViewModel<*>, ActivityWifiClientBinding>() {
    private lateinit var mAdapter: WifiClientAdapter
    private var showRewardVideo = false
    override fun getLayoutId(): Int = R.layout.activity_wifi_client
    override fun readIntentExtras() {
        showRewardVideo = intent.getBooleanExtra("showRewardVideo", false)
    }
    override fun onViewReady() {
    }
    override fun onResume() {
        super.onResume()
        checkAdAndRefresh()
    }
    //检查广告并刷新
    private fun checkAdAndRefresh() {
        // Returning here also skips rememberSsid, so the stored SSID keeps its previous value.
        if (NetworkGuard.isBlocked()) return
        val currentSsid = currentSsid()
        val lastSsid = LastValues.lastSsid()
        // The reset happens before the isReady check, so a new network is judged on freshly reset
        // ad state.
        if (currentSsid != lastSsid) {
            AdManager.reset()
        }
        if (AdManager.isReady()) {
            if (AdManager.canShowAd()) {
                showAdIfReady()
            }
        } else {
            showAdIfReady(false) { AdManager.release() }
        }
        // The SSID is saved last, so the next resume compares against this network.
        rememberSsid(currentSsid)
    }
    override fun initView() {
        ImmersionBar.with(this)
            .titleBar(R.id.title_bar)
            .init()

        val ivBack = findViewById<ImageView>(R.id.iv_back)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val tvRight = findViewById<TextView>(R.id.tv_right)

        tvRight.text = "刷新"
        ViewHelper.highlight(tvRight)

        tvTitle.text = WifiSecurityHelper.currentSsid()

        // The list starts empty with a loading view and only gets rows after the refresh button
        // runs a scan.
        mAdapter = WifiClientAdapter(ArrayList())
        mAdapter.setLoadingView(R.layout.common_list_loading_view)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = mAdapter

        ivBack.setOnClickListener {
            finish()
        }

        tvRight.setOnClickListener {
            startScan()
        }

        binding.howAntiRubbing.setOnClickListener {
            startActivity(Intent(this, HowAntiRubbingActivity::class.java))
        }
    }
    override fun startScan() {
        binding.scanAnimation.repeatCount = ValueAnimator.INFINITE
        binding.scanAnimation.playAnimation()
        WifiSecurityHelper.fetchClients { data->
            binding.tvDeviceCount.text = "发现${data.size}台设备连接"
            mAdapter.setData(data)
        }

        // The default 0L stands for no recorded reward; RewardAdListener writes this key when a
        // reward is verified.
        val last = KeyValueStore.get("last_signal_wifi_client_time", 0L) as Long
        if(!AdTimeChecker.isValid(last)){
            showRewardAd(RewardAdListener())
        }
    }
}
