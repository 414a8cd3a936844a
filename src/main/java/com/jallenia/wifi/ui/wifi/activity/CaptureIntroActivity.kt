/*
 * Shows a static help screen with a dark-font status bar, titled through the shared title bar
 * views; its back icon finishes the activity.
 */
package com.jallenia.wifi.ui.wifi.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar
import unnamed.ActivityCaptureIntroBinding
import unnamed.BaseActivity
import unnamed.BaseViewModel

class CaptureIntroActivity : BaseActivity<BaseViewModel<*>, ActivityCaptureIntroBinding>() {
	/**
	 * Used as the back icon's click listener, and the View argument is ignored.
	 */
	private fun closeOnClick(it: View?) {
		finish()
	}

	override fun getLayoutId() = R.layout.activity_capture_intro
	override fun initView() {
		ImmersionBar.with(this).titleBar(R.id.title_bar).statusBarDarkFont(true).init()
		val tvTitle = findViewById<TextView>(R.id.tv_title)
		val ivBack = findViewById<ImageView>(R.id.iv_back)
		tvTitle.text = "可以扫什么"
		ivBack.setOnClickListener(this::closeOnClick)
	}

	override fun initObserver() {

	}

}
