/*
 * Shows the account security layout with a dark status bar font and no other behaviour; no title
 * bar view is passed to ImmersionBar here, and no view model data is observed.
 */
package com.jallenia.wifi.ui.other.activity

import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar

import unnamed.ActivityAccountSecurityBinding
import unnamed.BaseActivity
import unnamed.BaseViewModel

/**
 * 账号安全中心
 */
class AccountSecurityActivity : BaseActivity<BaseViewModel<*>,
        ActivityAccountSecurityBinding>() {


    /**
     * 初始化UI和View
     */
    override fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    /**
     * 绑定布局ID
     */
    override fun getLayoutId() = R.layout.activity_account_security

    override fun initDataObserver() {}
}
