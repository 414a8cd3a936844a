/*
 * Collects a MAC, SSID and password for withdrawing a shared WiFi, checks them locally and passes
 * them to WifiViewModel.unshareWifi. The callback of that call shows a success toast and closes
 * the screen. A separate row opens an explanatory dialog, which is kept in a field so onDestroy
 * can dismiss it.
 */
package com.jallenia.wifi.ui.wifi.activity

import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar
import unnamed.ActivityWifiUnshareBinding
import unnamed.BaseActivity
import unnamed.DialogHelper
import unnamed.ToastUtils
import unnamed.WifiViewModel
import unnamed.click

/**
 * 取消wifi分享界面
 * 
 */
class WifiUnshareActivity : BaseActivity<WifiViewModel, ActivityWifiUnshareBinding>() {

    private var shareDialog : Dialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_wifi_unshare
    }

    override fun initDataObserver() {}

    override fun initView() {
        ImmersionBar.with(this).titleBar(R.id.title_bar).statusBarDarkFont(true).init()
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        val tvTitle: TextView = findViewById(R.id.tv_title)
        tvTitle.text = "取消WiFi分享"

        mDataBinding.llShare.setOnClickListener {
            shareDialog = DialogHelper.showUnshareMacIntroDialog(this)
        }

        ivBack.setOnClickListener {
            finish()
        }

        mDataBinding.tvSubmit.click {
            val mac = mDataBinding.etMac.text.toString()
            val ssid = mDataBinding.etSsid.text.toString()
            val password = mDataBinding.etPassword.text.toString()
            // If any field is empty, the tap is ignored without a message.
            if (mac.isEmpty() || ssid.isEmpty() || password.isEmpty()){
                return@click
            }
            // A password shorter than 8 characters, for example 7, gets a format toast, and
            // nothing is sent.
            if (password.length < 8){
                ToastUtils.show("密码格式不正确")
                return@click
            }
            viewModel.unshareWifi(mac,ssid,password){
                ToastUtils.show("${ssid}取消分享成功")
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        shareDialog?.dismiss()
    }
}
