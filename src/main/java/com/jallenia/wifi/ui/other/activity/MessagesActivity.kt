/*
 * Lists messages: loadData asks MessagesViewModel to load them, and each emission of messageList
 * builds a new MessageAdapter and layout manager for the recycler view. An empty list also reveals
 * the empty-state image and text.
 */
package com.jallenia.wifi.ui.other.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar

import unnamed.ActivityMessagesBinding
import unnamed.BaseActivity
import unnamed.MessageAdapter
import unnamed.MessagesViewModel

class MessagesActivity : BaseActivity<MessagesViewModel,ActivityMessagesBinding>(){
    override fun getLayoutId(): Int {
        return R.layout.activity_messages
    }

    override fun loadData() {

        viewModel.loadMessages()
    }

    override fun initDataObserver() {
        viewModel.messageList.observe(this){ msg->
            // show the empty state when there are no messages
            if(msg.size<=0){
                mDataBinding.ivEmpty.visibility = View.VISIBLE
                mDataBinding.tvEmpty.visibility = View.VISIBLE
            }
            // A fresh adapter is created for each emission and given the list and its size, so the
            // recycler view shows the latest list in full rather than applying changes.
            val messageAdapter = MessageAdapter(msg)
            messageAdapter.setMessageCount(msg.size)
            // The layout manager is replaced on each emission as well and uses
            // LinearLayoutManager's default vertical orientation.
            mDataBinding.rvMessages.setLayoutManager(LinearLayoutManager(this))
            mDataBinding.rvMessages.setAdapter(messageAdapter)
        }
    }

    override fun initView() {
        ImmersionBar.with(this).titleBar(R.id.title_bar).statusBarDarkFont(true).init()
        findViewById<TextView>(R.id.tv_title).text = "消息中心"
        bindBackButton()
    }

    private fun bindBackButton(){
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this::onBackClick)
    }


    private fun onBackClick(view:View){
        finish()
    }

}
