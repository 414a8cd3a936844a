/*
 * Shows the help page under the title 帮助与反馈 with a dark status bar font; it loads and observes
 * nothing, and the back arrow only finishes the activity.
 */
package com.jallenia.wifi.ui.other.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar

import unnamed.ActivityHelpBinding
import unnamed.BaseActivity
import unnamed.BaseViewModel

class HelpActivity : BaseActivity<BaseViewModel<*>,ActivityHelpBinding>() {


    override fun initView() {
        ImmersionBar.with(this).titleBar(R.id.title_bar).statusBarDarkFont(true).init()
        findViewById<TextView>(R.id.tv_title).text = "帮助与反馈"
        bindBackButton()
    }

    /**
     * 绑定布局ID
     */
    override fun getLayoutId() = R.layout.activity_help

    override fun initDataObserver() {}

    private fun bindBackButton(){
        // The arrow is found by id rather than through the binding, so the layout must contain an
        // iv_back view or this call fails with a null reference.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }
    }

    private fun onBackClick(view: View){
        finish()
    }

}
