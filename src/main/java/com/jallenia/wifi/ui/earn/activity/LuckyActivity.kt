/*
 * Sets up the title bar and back button for the lucky draw. It adds a LuckyFragment into the
 * container only on a fresh start.
 */
package com.jallenia.wifi.ui.earn.activity

import android.widget.ImageView
import android.widget.TextView
import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar
import unnamed.ActivityLuckyBinding
import unnamed.BaseActivity
import unnamed.BaseViewModel

/** Hosts the lucky draw, [LuckyFragment]. */
class LuckyActivity : BaseActivity<BaseViewModel<*>, ActivityLuckyBinding>() {
    override fun getLayoutId() = R.layout.activity_lucky

    override fun initView() {
        ImmersionBar.with(this).titleBar(R.id.title_bar).statusBarDarkFont(true).init()
        findViewById<TextView>(R.id.tv_title).text = "幸运抽奖"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // A recreated activity gets its fragment back from the fragment manager.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            supportFragmentManager.beginTransaction().add(binding.flContainer.id, LuckyFragment()).commit()
        }
    }
}
