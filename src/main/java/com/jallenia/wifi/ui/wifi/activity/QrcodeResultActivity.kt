/*
 * Shows the text decoded from a QR code, which arrives in the "qrcode_content" intent extra, under
 * a title bar in the primary colour with a white back arrow and title. The back arrow closes the
 * screen.
 */
package com.jallenia.wifi.ui.wifi.activity

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar
import unnamed.ActivityQrcodeResultBinding
import unnamed.BaseActivity
import unnamed.WifiViewModel

class QrcodeResultActivity : BaseActivity<WifiViewModel, ActivityQrcodeResultBinding>(){

    companion object {}

    override fun initView() {
        // ImmersionBar pads the title bar for the status bar and sets both to the same primary
        // colour, so they read as one coloured strip.
        ImmersionBar.with(this).titleBar(R.id.title_bar).statusBarColor(R.color.colorPrimary).init()
        val titleBar: ViewGroup = findViewById<ConstraintLayout>(R.id.title_bar)
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        titleBar.setBackgroundColor(ContextCompat.getColor(this,R.color.colorPrimary))
        ivBack.setImageResource(R.drawable.icon_back_white)
        tvTitle.setTextColor(Color.WHITE)
        tvTitle.text = "扫描结果"
        
        val qrcodeContent = intent.getStringExtra("qrcode_content")
        // If the extra is missing, the content view keeps whatever text the layout gives it.
        qrcodeContent?.let {
            binding.tvContent.text = qrcodeContent
        }
        
        ivBack.setOnClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_qrcode_result
    }

    override fun initObserver() {
    }

}
