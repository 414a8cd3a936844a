/*
 * Shows the settings menu, with entries that open AboutActivity and HelpActivity and a logout
 * entry. Logout is hidden by default and shown only when UserSession reports a login or a bound
 * account. A logout tap goes to SettingsViewModel; a successful result posts LoginEvent(-1) on the
 * default EventBus and closes this screen, while a failed one changes nothing.
 */
package com.jallenia.wifi.ui.other.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar

import org.greenrobot.eventbus.EventBus

import unnamed.ActivitySettingBinding
import unnamed.BaseActivity
import unnamed.LoginEvent
import unnamed.SettingsViewModel
import unnamed.UserSession

class SettingActivity  : BaseActivity<SettingsViewModel,ActivitySettingBinding>(){
    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initDataObserver() {
        viewModel.logoutResult.observe(this){ success->
            onLogoutResult(success)
        }
    }


    private fun onLogoutResult(success:Boolean){
        if(success){
            EventBus.getDefault().post(LoginEvent(-1))
            finish()
        }
    }

    override fun initView() {
        ImmersionBar
            .with(this)
            .titleBar(R.id.title_bar)
            .statusBarDarkFont(true)
            .init()
        findViewById<TextView>(R.id.tv_title).text = "设置"
        // Hiding first and then showing on the condition leaves the entry visible only if either
        // check is true at the moment initView runs.
        mDataBinding.tvLogout.visibility = View.GONE
        if(UserSession.isLoggedIn() || UserSession.hasBoundAccount()){
            mDataBinding.tvLogout.visibility = View.VISIBLE
        }

        bindListeners();
    }

    private fun bindListeners(){
        mDataBinding.tvAbout.setOnClickListener(this::openAbout)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this::onBackClick)
        mDataBinding.tvHelp.setOnClickListener(this::openHelp)
        mDataBinding.tvLogout.setOnClickListener(this::logout)
    }

    private fun onBackClick(view: View){
        finish()
    }

    private fun openAbout(view:View){
        // The about screen opens on top of this one, and this screen stays in the back stack.
        startActivity(Intent(this, AboutActivity::class.java))
    }

    private fun openHelp(view:View){
        startActivity(Intent(this, HelpActivity::class.java))
    }

    private fun logout(view:View){
        viewModel.logout()
    }
}
