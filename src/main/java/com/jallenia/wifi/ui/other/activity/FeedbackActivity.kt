/*
 * Collects feedback text and a phone number and submits them through FeedbackViewModel. Two text
 * watchers copy every edit into the view model, because submit() is called with no arguments and
 * this class passes no text at submit time. The submit result is observed: success shows a toast
 * and closes the screen, and failure leaves the typed form in place.
 */
package com.jallenia.wifi.ui.other.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar

import unnamed.ActivityFeedbackBinding
import unnamed.BaseActivity
import unnamed.FeedbackViewModel
import unnamed.ToastUtils

class FeedbackActivity :BaseActivity<FeedbackViewModel,ActivityFeedbackBinding>() {


    override fun getLayoutId() = R.layout.activity_feedback

    override fun initView() {
        ImmersionBar
            .with(this)
            .titleBar(R.id.title_bar)
            .statusBarDarkFont(true)
            .init()
        findViewById<TextView>(R.id.tv_title).text = "我要反馈"
        bindListeners()
    }

    override fun initDataObserver() {

        // The watchers are attached here rather than in initView, and only afterTextChanged does
        // any work; the other two callbacks are empty because the interface requires them.
        mDataBinding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                viewModel.updateContent(text)
                // The counter shows the current length over 500, so 12 typed characters show
                // 12/500; this code only displays the length and does not cut the text.
                mDataBinding.tvCount.text = "${text.length}/500"
            }
        })

        mDataBinding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                viewModel.updatePhone(text)
            }
        })

        viewModel.submitResult.observe(this) {
            onSubmitResult(it)
        }
    }

    /**
     * Shows the toast and closes once the server took the feedback; a failure keeps the form.
     */
    private fun onSubmitResult(success:Boolean){
        if (!success) return
        ToastUtils.show("提交成功")
        finish()
    }

    private fun bindListeners(){
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }
        mDataBinding.tvSubmit.setOnClickListener { submit(it) }
    }

    private fun onBackClick(view:View){
        finish()
    }

    private fun submit(view:View){
        viewModel.submit()
    }
}
