/*
 * Shows a Wi-Fi network's name and a QR code that encodes its credentials, for a network passed in
 * the intent as "wifiObj". loadData asks WifiViewModel for the stored entry by MAC address.
 * WifiEntityCallback then fills in the password and draws the code once the image view has a
 * width. Users below the sign-in and point thresholds get a blocking popup that points them to
 * MainActivity. Each resume runs the same ad and channel checks as the other screens.
 */
package com.jallenia.wifi.ui.wifi.activity

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jallenia.base.data.model.WifiEntity
import com.jallenia.base.data.model.WifiObj
import com.jallenia.wifi.ui.main.MainActivity
import com.csxx.wifi.R
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.blur.PopupBlurOption
import razerdp.widget.QuickPopup
import unnamed.ActivityLookPasswordBinding
import unnamed.AdManager
import unnamed.LastValues
import unnamed.BaseActivity
import unnamed.NetworkGuard
import unnamed.UserInfoHolder
import unnamed.UserState
import unnamed.ViewHelper
import unnamed.WifiSecurityHelper
import unnamed.WifiViewModel
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

class LookPasswordActivity : BaseActivity<WifiViewModel, ActivityLookPasswordBinding>() {
    private lateinit var wifiObj: WifiObj
    private lateinit var qrcodeContent: String
    private var popup: QuickPopup? = null

    override fun getLayoutId() = R.layout.activity_look_password

    /**
     * wifiObj is lateinit, so it has to be set here before initView and loadData read it.
     */
    override fun initData() {
        intent.getParcelableExtra<WifiObj>("wifiObj")
            ?.let { wifiObj = it }
            ?: run { finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        popup?.dismiss()
    }

    private fun checkState() {
        if (NetworkGuard.instance.isBlocked()) return

        if (getChannel() != LastValues.instance.channel()) {
            AdManager.instance.reset()
        }
        if (AdManager.instance.isReady()) {
            if (AdManager.instance.canShowAd()) {
                showAdIfReady()
            }
        } else {
            showAdIfReady(false) {
                AdManager.instance.release()
            }
        }
        recordChannel(getChannel())
    }

    override fun onResume() {
        super.onResume()
        checkState()
    }

    override fun initView() {
        ImmersionBar.with(this)
            .titleBar(R.id.title_bar)
            .statusBarDarkFont(true)
            .init()
        // tvCapture's look follows the login state, but its click handler is set below either way.
        ViewHelper.applyState(mDataBinding.tvCapture, UserState.instance.isLogin())
        findViewById<TextView>(R.id.tv_title).text = "密码查看器"
        mDataBinding.tvWifiName.text = wifiObj.name
        // The popup shows only when both hold: signDays below 2 and point below 3*60*1000, which
        // is 180000. For example, 1 day and 100000 points show it, while 2 days hide it whatever
        // the points.
        if (UserInfoHolder.instance.signDays < 2 && UserInfoHolder.instance.userInfo.point <3*60*1000) showPopup()
        mDataBinding.tvCapture.setOnClickListener { onCaptureClicked(it) }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClicked(it) }
    }

    override fun loadData() {
        // The security type's enum name becomes the T field of the QR text.
        val securityName =
            WifiSecurityHelper.instance.getSecurityType(wifiObj.capabilities).name
        //查询密码和生成二维码
        viewModel.getConnectedWifiByMacAddr(wifiObj.macAddress, WifiEntityCallback(securityName))
    }

    override fun initObserver() {
    }

    private fun onCaptureClicked(view: View) {
        startActivity(Intent(this, CaptureActivity::class.java))
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private inner class WifiEntityCallback(private val securityName: String?) :
        (WifiEntity?) -> Unit {
        override fun invoke(wifiEntity: WifiEntity?) {
            // A null entity keeps the password that came with the intent object.
            wifiEntity?.let { wifiObj.password = it.password }
            // Uses the WiFi QR layout "WIFI:T:<type>;P:<password>;S:<name>;". For example, type X,
            // password pw and name Home give "WIFI:T:X;P:pw;S:Home;". A backslash goes before each
            // \ ; , : or " in the password and name, so a;b is written as a\;b.
            val special = Regex("""[\\;,:"]""")
            qrcodeContent = "WIFI:T:$securityName;P:${wifiObj.password.replace(special) { "\\" + it.value }};S:${wifiObj.name.replace(special) { "\\" + it.value }};"
            // post defers encoding until the view is laid out, so the width passed to the encoder
            // is the measured size. The encoding runs on Dispatchers.IO, and the bitmap is set
            // after withContext returns.
            mDataBinding.ivQrcode.post {
                launch {
                    val qrcode = withContext(Dispatchers.IO) {
                        QRCodeEncoder.syncEncodeQRCode(qrcodeContent, mDataBinding.ivQrcode.width)
                    }
                    mDataBinding.ivQrcode.setImageBitmap(qrcode)
                }
            }
        }
    }

    /**
     * The blur covers layoutContent and appears and clears with no animation. Outside taps and the
     * back key don't close the popup, and neither button dismisses it. onDestroy does that.
     */
    private fun showPopup() {
        val blurOption = PopupBlurOption()
        blurOption.setBlurInDuration(0L).setBlurOutDuration(0L)
        blurOption.setBlurRadius(5f)
        blurOption.setBlurView(mDataBinding.layoutContent)
        popup = QuickPopupBuilder.with(this)
            .contentView(R.layout.popup_look_passward)
            .config(
                QuickPopupConfig()
                    .gravity(Gravity.CENTER)
                    .withClick(R.id.tv_earn_gold) { onEarnGoldClicked(it) }
                    .withClick(R.id.tv_sign_in) { onSignInClicked(it) }
            ).show()
        popup?.setBlurBackgroundEnable(true)
        popup?.setBlurOption(blurOption)
        popup?.setOutSideDismiss(false)
        popup?.setBackPressEnable(false)
    }

    /**
     * Opens MainActivity with "business_data_tab" set to 1, while sign-in opens it with no extra.
     */
    private fun onEarnGoldClicked(view: View) {
        var intent=Intent(this,MainActivity::class.java)
        intent.putExtra("business_data_tab",1)
        startActivity(intent)
    }

    private fun onSignInClicked(view: View) {
        startActivity(Intent(this, MainActivity::class.java))
    }
}
