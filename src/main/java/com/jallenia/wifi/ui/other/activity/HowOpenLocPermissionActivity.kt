/*
 * Shows a static page titled 如何开启定位 with a dark status bar font; no data is loaded or observed,
 * and the back arrow finishes the activity.
 */
package com.jallenia.wifi.ui.other.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar

import unnamed.ActivityHowOpenLocPermissionBinding
import unnamed.BaseActivity
import unnamed.BaseViewModel

class HowOpenLocPermissionActivity : BaseActivity<BaseViewModel<*>,ActivityHowOpenLocPermissionBinding>() {


    override fun initView() {
        ImmersionBar.with(this).titleBar(R.id.title_bar).statusBarDarkFont(true).init()
        findViewById<TextView>(R.id.tv_title).text = "如何开启定位"
        // A method reference serves as the click listener; onBackClick ignores the view it
        // receives and only calls finish().
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this::onBackClick)
    }

    /**
     * 绑定布局ID
     */
    override fun getLayoutId() = R.layout.activity_how_open_loc_permission

    override fun initDataObserver() {}

    private fun onBackClick(view:View){
        finish()
    }
}
