/*
 * Shows the about screen: a version line, entries for two web pages and a logout entry that is
 * visible only to a logged-in or account-bound user. Taps on the policy and service entries each
 * start WebViewActivity with a "url" extra that carries the current alias code. A logout tap only
 * asks the view model to log out, and the observed result decides the rest: on success a
 * LoginEvent(-1) is posted on the default EventBus and the screen closes; on failure it stays
 * open.
 */
package com.jallenia.wifi.ui.other.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar

import org.greenrobot.eventbus.EventBus

import unnamed.ActivityAboutBinding
import unnamed.AppConfig
import unnamed.BaseActivity
import unnamed.LoginEvent
import unnamed.SettingsViewModel
import unnamed.UserSession
import unnamed.ViewHelper

class AboutActivity : BaseActivity<SettingsViewModel, ActivityAboutBinding>(){

    
    override fun getLayoutId(): Int {
        return R.layout.activity_about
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
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        // Version name and alias code follow the label with one space between them, so version
        // name 1.2.0 and alias code abc show 版本号1.2.0 abc.
        mDataBinding.tvVersion.text = "版本号"+ AppConfig.getVersionName() +" "+AppConfig.getAliasCode()
        // Both session checks are read once here, so a login change while the screen is open does
        // not show or hide the entry.
        ViewHelper.setVisible(mDataBinding.tvLogout,UserSession.isLoggedIn() || UserSession.hasBoundAccount())
        bindListeners()
    }

    private fun bindListeners(){
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }
        mDataBinding.tvPolicy.setOnClickListener{openUserAgreement(it)}
        mDataBinding.tvService.setOnClickListener{openServicePage(it)}
        mDataBinding.tvLogout.setOnClickListener{logout(it)}
    }


    private fun onBackClick(view:View){
        finish()
    }

    private fun openUserAgreement(view:View){
        val intent = Intent(this,WebViewActivity::class.java)
        val url = "https://dashboard.example/policy?appId=14&aliasCode=${AppConfig.getAliasCode()}"
        intent.putExtra("url",url)
        startActivity(intent)
    }

    private fun openServicePage(view:View){
        val intent = Intent(this,WebViewActivity::class.java)
        val url = "https://dashboard.example/service?appId=14&aliasCode=${AppConfig.getAliasCode()}"
        intent.putExtra("url",url)
        startActivity(intent)
    }

    private fun logout(view:View){
        viewModel.logout()
    }




}
