/*
 * Explains how to cancel a shared WiFi entry and offers one button. That button opens
 * WifiUnshareActivity and closes this intro, while the back arrow just closes it. The title bar
 * uses dark status bar icons.
 */
package com.jallenia.wifi.ui.wifi.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar
import unnamed.ActivityUnshareIntroBinding
import unnamed.BaseActivity
import unnamed.BaseViewModel

class UnshareIntroActivity : BaseActivity<BaseViewModel<*>, ActivityUnshareIntroBinding>() {

    override fun initView() {
        ImmersionBar.with(this).titleBar(R.id.title_bar).statusBarDarkFont(true).init()
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "取消分享申请"
        ivBack.setOnClickListener { onBackClick() }
        binding.btnUnshare.setOnClickListener { onUnshareClick() }
    }

    private fun onBackClick() {
        finish()
    }

    private fun onUnshareClick() {
        // Finishing here means that going back from the unshare screen skips this intro.
        startActivity(Intent(this, WifiUnshareActivity::class.java))
        finish()
    }

    override fun initObserver() {
    }

    override fun getLayoutId() = R.layout.activity_unshare_intro

}
