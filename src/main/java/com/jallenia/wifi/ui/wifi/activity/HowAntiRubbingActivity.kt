/*
 * Static help screen that sets the title bar and title text. Its only behaviour is the back
 * button, which closes the activity. It uses the bare BaseViewModel because it loads no data.
 */
package com.jallenia.wifi.ui.wifi.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar
import unnamed.ActivityHowAntiRubbingBinding
import unnamed.BaseActivity
import unnamed.BaseViewModel

class HowAntiRubbingActivity : BaseActivity<BaseViewModel<*>, ActivityHowAntiRubbingBinding>() {
    override fun getLayoutId() = R.layout.activity_how_anti_rubbing

    override fun initView() {
        ImmersionBar.with(this)
            .titleBar(R.id.title_bar)
            .statusBarDarkFont(true)
            .init()
        findViewById<TextView>(R.id.tv_title).text = "如何防蹭网"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClicked(it) }
    }

    override fun initObserver() {
    }

    private fun onBackClicked(view: View) {
        finish()
    }

}
