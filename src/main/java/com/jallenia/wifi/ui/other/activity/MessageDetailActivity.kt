/*
 * Shows one message whose title, date and body come from the launching intent's string extras, and
 * also uses the title as the screen title. The three fields start with fallback texts and are
 * replaced only by extras that are present.
 */
package com.jallenia.wifi.ui.other.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar

import unnamed.ActivityMessageDetailBinding
import unnamed.BaseActivity
import unnamed.BaseViewModel

class MessageDetailActivity : BaseActivity<BaseViewModel<*>,ActivityMessageDetailBinding>() {

    private var title = "未知消息"
    private var date = "未知时间"
    private var message = "..."

    override fun initIntent(){
        // A missing extra yields null, and the elvis operator then keeps the current value, so
        // each field falls back on its own.
        title = intent.getStringExtra("title") ?: title
        date = intent.getStringExtra(("date")) ?: date
        message = intent.getStringExtra("message") ?: message
    }


    /**
     * The views show whatever the fields hold when this runs: the extras if initIntent has
     * replaced them, otherwise the fallback texts.
     */
    override fun initView() {
        ImmersionBar.with(this).titleBar(R.id.title_bar).statusBarDarkFont(true).init()
        findViewById<TextView>(R.id.tv_title).text = title
        mDataBinding.tvMessageTitle.text = title
        mDataBinding.tvMessageContent.text = message
        mDataBinding.tvMessageDate.text = date
        bindBackButton()
    }

    /**
     * 绑定布局ID
     */
    override fun getLayoutId() = R.layout.activity_message_detail

    override fun initDataObserver() {}


    private fun bindBackButton(){
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this::onBackClick)
    }


    private fun onBackClick(view:View){
        finish()
    }

}
