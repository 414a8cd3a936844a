/*
 * Shows the result screen after a signal or hardware optimisation, chosen by the
 * "optimazationType" intent extra. initData reads the type. initView then sets the title and
 * status text, plus the background and icon for each package name. loadData loads an ad into
 * adContainer. Each resume runs the shared ad and channel checks, and the back button finishes and
 * reports a return event.
 */
package com.jallenia.wifi.ui.wifi.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar
import unnamed.ActivityOptimazationCompletedBinding
import unnamed.AdManager
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.EventReporter
import unnamed.NetworkGuard
import unnamed.WifiSecurityHelper
import unnamed.LastValues

class OptimazationCompletedActivity :
    BaseActivity<BaseViewModel<*>, ActivityOptimazationCompletedBinding>() {
    /**
     * 0 means signal optimisation and 1 means hardware; the value stays 0 when the extra is
     * absent.
     */
    private var optimazationType = 0

    override fun getLayoutId() = R.layout.activity_optimazation_completed

    override fun initData() {
        optimazationType = intent.getIntExtra("optimazationType", optimazationType)
    }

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
        checkState()
    }

    override fun initView() {
        ImmersionBar.with(this)
            .titleBar(R.id.title_bar)
            .init()
        val ivBack: ImageView = findViewById(R.id.iv_back)
        val tvTitle: TextView = findViewById(R.id.tv_title)
        // Any type other than 0 or 1 matches no branch, so the title and status keep the layout's
        // text.
        when (optimazationType) {
            0 -> {
                // For the signal result, the title is the current SSID from WifiSecurityHelper,
                // not a fixed label.
                tvTitle.text = WifiSecurityHelper.instance.currentSsid()
                mDataBinding.tvStatus.text = "信号增强已完成！"
                // Styling depends on the package name. "com.jallenia.key" keeps the layout's look
                // here, and other packages get no change.
                when (packageName) {
                    "com.jallenia.wifi" -> {
                        mDataBinding.layoutBg
                            .setBackgroundColor(ContextCompat.getColor(this, R.color.color_14BE84))
                        mDataBinding.ivIcon
                            .setImageResource(R.drawable.icon_wifi_signal_optimazation_completed)
                    }

                    "com.jallenia.key" -> {

                    }
                }
            }

            1 -> {
                tvTitle.text = "硬件优化"
                mDataBinding.tvStatus.text = "硬件优化已完成！"
                // Here the "com.jallenia.key" package gets its own background, unlike in the
                // signal case. Other packages keep the layout's look.
                when (packageName) {
                    "com.jallenia.wifi" -> {
                        mDataBinding.layoutBg.setBackgroundResource(R.drawable.wifi_guard_bg_shape)
                        mDataBinding.ivIcon.setImageResource(R.drawable.icon_wifi_hardware_optimazation_completed)
                    }

                    "com.jallenia.key" -> {
                        mDataBinding.layoutBg.setBackgroundResource(R.drawable.bg_hardware_opt_completed)
                    }
                }
            }
        }
        ivBack.setOnClickListener { onBackClicked(it) }
    }

    override fun loadData() {
        super.loadData()
        loadAd(mDataBinding.adContainer,"OptimazationCompletedActivity_loadData")
    }

    override fun initObserver() {
    }

    private fun onBackClicked(view: View) {
        // The event name is the same for both types. It can be reported after finish() because
        // finish only schedules the close.
        finish()
        EventReporter.instance.reportEvent(this, "signalBoost_normal_return")
    }

    companion object
}
