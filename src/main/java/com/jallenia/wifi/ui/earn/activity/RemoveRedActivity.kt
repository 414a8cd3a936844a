package com.jallenia.wifi.ui.earn.activity

import android.widget.ImageView
import android.widget.TextView
import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar
import unnamed.ActivityRemoveRedBinding
import unnamed.BaseActivity
import unnamed.BaseViewModel

/** The remove-red entry of the task centre: a titled page with no activity running. */
class RemoveRedActivity : BaseActivity<BaseViewModel<*>, ActivityRemoveRedBinding>() {
    override fun getLayoutId() = R.layout.activity_remove_red

    override fun initView() {
        ImmersionBar.with(this).titleBar(R.id.title_bar).statusBarDarkFont(true).init()
        findViewById<TextView>(R.id.tv_title).text = "消除红包"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
