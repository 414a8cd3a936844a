/*
 * Builds, wires and shows the app's pop-up dialogs, from reward, sign-in and new-user prompts to
 * privacy consent and Wi-Fi connect or info sheets. Every show function follows one path: create
 * an AppDialog, inflate a layout, look up its views, fill them from the passed data, attach click
 * handlers, set the cancel rules, then call show(). Most functions return the shown dialog so the
 * caller can close it later. The click handlers are the private functions at the bottom; they
 * report an event where needed, dismiss the dialog and call back into the caller's lambdas, and
 * the order of dismiss and callback differs between them. Countdown dialogs share a Ref counter
 * with a TimerTask run every second, and those with a dismiss listener cancel both the task and
 * its Timer there.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bytedance.msdk.api.format.TTNativeAdView
import com.jallenia.base.data.bean.GetLuckBean
import com.jallenia.base.data.bean.ReceiveGoldData
import com.jallenia.base.data.model.WifiObj
import com.jallenia.wifi.ui.earn.activity.WithDrawActivity
import com.jallenia.wifi.ui.main.MainActivity
import com.jallenia.wifi.ui.other.activity.WebViewActivity
import com.csxx.wifi.R

import java.util.Timer

import kotlin.jvm.internal.Ref

/**
 * Holds no state of its own; every value a handler needs is captured in its lambda when the dialog
 * is built.
 */
object DialogHelper {
    /**
     * Shows the new-user red packet dialog, which cannot be cancelled. The packet image and the
     * open button each get their own OpenClickAction with the same activity and onReceive, so
     * tapping either behaves the same. The close icon reports redpacket_close, calls onCloseByUser
     * and then dismisses.
     */
    fun showNewUserPackageDialog(
        activity: Activity,
        onReceive: () -> Unit,
        onCloseByUser: () -> Unit
    ): Dialog {
        val dialog = AppDialog(activity)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_new_user_package, null)
        val ivPackage = view.findViewById<ImageView>(R.id.iv_package)
        val ivOpen = view.findViewById<ImageView>(R.id.iv_open)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        ViewHelper.show(ivOpen)
        // The close icon only appears after a delay
        ivClose.postDelayed({
            showCloseIcon(ivClose)
        }, 3000)
        ivClose.setOnClickListener { v ->
            onRedPacketCloseClick(activity, onCloseByUser, dialog, v)
        }
        ClickBinder.bind(ivPackage, action = OpenClickAction(activity, onReceive))
        ClickBinder.bind(ivOpen, action = OpenClickAction(activity, onReceive))
        dialog.setContentView(view)
        // Not cancellable, so back and outside taps do nothing; the user waits for the close icon
        // or uses the open actions.
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }
    /**
     * Same flow as the new-user packet dialog, but the open control is a text view and the close
     * icon gets no delayed show here. Its close click reports double_redpacket_close instead.
     */
    fun showDoubleNewUserDialog(
        activity: Activity,
        onReceive: () -> Unit,
        onCloseByUser: () -> Unit
    ): Dialog {
        val dialog = AppDialog(activity)
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_double_new_user_package, null)
        val ivPackage = view.findViewById<ImageView>(R.id.iv_package)
        val tvOpen = view.findViewById<View>(R.id.tv_open)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        ViewHelper.show(tvOpen)
        ivClose.setOnClickListener { v ->
            onDoubleRedPacketCloseClick(activity, onCloseByUser, dialog, v)
        }
        ClickBinder.bind(ivPackage, action = OpenClickAction(activity, onReceive))
        ClickBinder.bind(tvOpen, action = OpenClickAction(activity, onReceive))
        dialog.setContentView(view)
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }
    /**
     * Shows the consent dialog with tappable terms and privacy titles. With agreeActionOnly true,
     * declining opens the confirmation from showPrivacyConfirm. With false, the decline button
     * reads 退出 and declining finishes the activity. Trace: first dialog (true), decline,
     * confirmation, decline there, this dialog again with false, decline, activity.finish().
     */
    fun showPrivacyNewDialog(
        activity: Activity,
        agreeActionOnly: Boolean,
        onAllowClick: () -> Unit
    ): Dialog {
        val dialog = AppDialog(activity)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_yinsi_new, null)
        val tvXieyi = view.findViewById<TextView>(R.id.tv_xieyi)
        val tvNotAllow = view.findViewById<TextView>(R.id.tv_not_allow)
        view.findViewById<TextView>(R.id.tv_allow).setOnClickListener { v ->
            onPrivacyAgreeClick(activity, onAllowClick, dialog, v)
        }
        // The sentence is 35 characters long and each bracketed title, brackets included, takes 6
        // of them. So 《服务条款》 is 22 to 28, 和 at 28 stays plain, and 《隐私政策》 is 29 to 35. Any edit to
        // this text must recompute both ranges, or setSpan will mark the wrong characters or throw
        // when an end passes the length.
        val ss = SpannableString("您点击“同意”，即表示已充分阅读并理解我们的《服务条款》和《隐私政策》")
        val privacyPolicySpan = PrivacyPolicySpan(activity)
        val userAgreementSpan = UserAgreementSpan(activity)
        // The spans cover the two bracketed document titles: terms of service, then privacy policy
        ss.setSpan(userAgreementSpan, 22, 28, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(privacyPolicySpan, 29, 35, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is what routes taps on the text to clickable spans inside it.
        tvXieyi.movementMethod = LinkMovementMethod.getInstance()
        tvXieyi.text = ss
        if (!agreeActionOnly) {
            tvNotAllow.text = "退出"
        }
        tvNotAllow.setOnClickListener { v ->
            onPrivacyDeclineClick(agreeActionOnly, dialog, activity, onAllowClick, v)
        }
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }
    /**
     * Generic confirm dialog showing content as given. Cancel only dismisses. Confirm dismisses
     * first and then calls onConfirm, so the callback runs after this dialog is closed.
     */
    fun showCommonDialog(context: Context, content: String, onConfirm: () -> Unit): Dialog {
        val commonDialog = AppDialog(context)
        val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_common, null)
        val tvSure = inflate.findViewById<TextView>(R.id.tv_confirm)
        val tvCancel = inflate.findViewById<TextView>(R.id.tv_cancel)
        val tvContent = inflate.findViewById<TextView>(R.id.tv_content)
        tvContent.text = content
        tvCancel.setOnClickListener { v ->
            onCommonCloseClick(commonDialog, v)
        }
        tvSure.setOnClickListener { v ->
            onCommonConfirmClick(commonDialog, onConfirm, v)
        }
        commonDialog.setContentView(inflate)
        commonDialog.show()
        return commonDialog
    }
    /**
     * Shows the action sheet for one scanned network, with a native ad at the top. The context
     * must be a MainActivity, because the cast for loadAd throws ClassCastException otherwise.
     * Direct connect, connect by password and info each forward to their lambda through
     * WifiInfoClickAction. Look-password gets the wifi object and the dialog, and cancel gets a
     * CancelClickAction holding the dialog.
     */
    fun showWifiInfoDialog(
        context: Context,
        wifiObj: WifiObj,
        onConnectDirectly: () -> Unit,
        onConnectByPassword: () -> Unit,
        onClickWifiInfo: () -> Unit
    ): Dialog {
        val dialog = AppDialog(context)
        val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_wifi_info, null)
        val flRoot = inflate.findViewById<FrameLayout>(R.id.fl_root)
        val adView = inflate.findViewById<TTNativeAdView>(R.id.ad_view)
        val tvName = inflate.findViewById<TextView>(R.id.tv_wifi_name)
        val ivState = inflate.findViewById<ImageView>(R.id.iv_wifi_lock)
        val tvDirectly = inflate.findViewById<View>(R.id.tv_directly)
        val tvByPassword = inflate.findViewById<View>(R.id.tv_by_password)
        val tvWifiInfo = inflate.findViewById<View>(R.id.tv_wifi_info)
        val tvLookPassword = inflate.findViewById<View>(R.id.tv_look_password)
        val tvCancel = inflate.findViewById<TextView>(R.id.tv_cancel)
        (context as MainActivity).loadAd(adView, "DialogHelper_showWifiInfoDialog")
        tvName.text = wifiObj.name
        // The security type is derived once from the capabilities string. It drives both the lock
        // state below and whether the look-password entry shows.
        val type = WifiSecurityHelper.getSecurityType(wifiObj.capabilities)
        // Three cases, checked in order. A network that is connecting loses both connect buttons
        // and shows the unlocked icon. One that is not connected, not shared and secured loses
        // only the direct button and shows the locked icon. Anything else keeps direct connect and
        // the unlocked icon. Example: a secured, unconnected, unshared network offers only connect
        // by password.
        if (wifiObj.isConnecting) {
            ViewHelper.hide(tvDirectly)
            ViewHelper.hide(tvByPassword)
            ivState.setImageResource(R.drawable.icon_wifi_info_unlock)
        } else if (!wifiObj.isConnected && !wifiObj.isSharedWifi && type !== WifiSecurityHelper.SecurityType.NO_PASSWORD) {
            ViewHelper.hide(tvDirectly)
            ivState.setImageResource(R.drawable.icon_wifi_info_locked)
        } else {
            ViewHelper.show(tvDirectly)
            ivState.setImageResource(R.drawable.icon_wifi_info_unlock)
        }
        // This is independent of the branches above: the entry shows for every type except
        // NO_PASSWORD, including a network that is connecting.
        ViewHelper.setVisible(tvLookPassword, type != WifiSecurityHelper.SecurityType.NO_PASSWORD)
        // Children with their own click listeners consume their taps, so only taps that land on
        // the root itself dismiss here.
        flRoot.setOnClickListener { v ->
            onWifiInfoLayoutClick(dialog, v)
        }
        ClickBinder.bind(tvDirectly, action = WifiInfoClickAction(onConnectDirectly))
        ClickBinder.bind(tvByPassword, action = WifiInfoClickAction(onConnectByPassword))
        ClickBinder.bind(tvWifiInfo, action = WifiInfoClickAction(onClickWifiInfo))
        ClickBinder.bind(tvLookPassword, action = LookPasswordClickAction(context, wifiObj, dialog))
        ClickBinder.bind(tvCancel, action = CancelClickAction(dialog))
        dialog.setContentView(inflate)
        dialog.show()
        return dialog
    }
    /**
     * Asks for a password for wifiObj and whether to share the network, then dismisses and passes
     * both to onConfirm as (password, shareChecked). The keyboard is raised by a task posted on
     * the confirm view and lowered from the dismiss listener, so hideKeyboard runs however the
     * dialog closes.
     */
    fun showConnectWifiDialog(
        context: Context,
        wifiObj: WifiObj,
        onConfirm: (String, Boolean) -> Unit
    ): Dialog {
        val dialog = AppDialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_connect_wifi, null)
        val ibCancel = view.findViewById<View>(R.id.ib_close)
        val tvTitle = view.findViewById<TextView>(R.id.tv_name)
        val etPassword = view.findViewById<EditText>(R.id.et_password)
        val ivPassword = view.findViewById<ImageView>(R.id.iv_watch_password)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        val llShareWifi = view.findViewById<LinearLayout>(R.id.ll_shareWifi)
        val rbShareWifi = view.findViewById<RadioButton>(R.id.rb_share_wifi)
        val tvUncheckTxt = view.findViewById<TextView>(R.id.tv_uncheck_txt)
        val llCheckedTxt = view.findViewById<LinearLayout>(R.id.ll_checked_txt)
        val tvShareWifiIntro = view.findViewById<TextView>(R.id.tv_share_intro)
        tvTitle.text = "连接 ${wifiObj.name}"
        // A tap anywhere on the share row flips the radio button. A RadioButton can be checked by
        // tapping it but not unchecked, so this row is how sharing gets turned off.
        llShareWifi.setOnClickListener {
            onShareLayoutClick(rbShareWifi)
        }
        // Setting isChecked from the row click also fires this listener, which keeps the checked
        // and unchecked texts in step with every change.
        rbShareWifi.setOnCheckedChangeListener { _, isChecked ->
            onShareCheckChanged(llCheckedTxt, tvUncheckTxt, isChecked)
        }
        tvShareWifiIntro.setOnClickListener {
            onShareIntroClick(context)
        }
        // View.post on a view that is not yet attached is held until it is attached. The keyboard
        // request therefore runs once the dialog's window exists.
        tvConfirm.post {
            focusPasswordField(etPassword)
        }
        etPassword.addTextChangedListener(PasswordTextWatcher(tvConfirm))
        // A mutable box, so the click lambda can flip the flag between taps. True means the next
        // tap masks the text. First tap: PasswordTransformationMethod and icon_hide_password, and
        // the flag becomes false. Second tap: plain text and icon_show_password, and the flag is
        // true again.
        val isHidePassword = Ref.BooleanRef()
        isHidePassword.element = true
        ivPassword.setOnClickListener {
            onTogglePasswordClick(etPassword, isHidePassword, ivPassword)
        }
        ibCancel.setOnClickListener {
            onConnectCancelClick(dialog)
        }
        tvConfirm.setOnClickListener {
            onConnectConfirmClick(dialog, onConfirm, etPassword, rbShareWifi)
        }
        // Runs on every dismissal, including the one inside onConnectConfirmClick.
        dialog.setOnDismissListener {
            onConnectDismiss(etPassword)
        }
        dialog.setContentView(view)
        dialog.setCancelableOnBack(false)
        dialog.show()
        return dialog
    }
    /**
     * Shows a gold reward result with the balance, an ad, the withdrawal amount line, and either a
     * double-reward button or a plain continue button. The activity must be a BaseActivity for the
     * loadAd cast. The defaults let callers pass only activity and data.
     */
    fun showGetGoldDialog(
        activity: Activity,
        data: ReceiveGoldData,
        onRequestDouble: (Dialog) -> Unit = DefaultRequestDoubleAction,
        onClose: () -> Unit = WifiListFragment.EmptyAction
    ): Dialog {
        val getGoldDialog = AppDialog(activity)
        val inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_getgold, null)
        val flStartDouble = inflate.findViewById<FrameLayout>(R.id.fl_start_double)
        val clNormalButton = inflate.findViewById<ConstraintLayout>(R.id.cl_normal_button)
        val tvHappy = inflate.findViewById<TextView>(R.id.tv_happy)
        val ivClose = inflate.findViewById<ImageView>(R.id.iv_close)
        val tvGetGold = inflate.findViewById<TextView>(R.id.tv_get_gold)
        val tvWithdrawMoney = inflate.findViewById<TextView>(R.id.tv_withdraw_money)
        val tvHaicha = inflate.findViewById<TextView>(R.id.tv_haicha)
        val tvUnit = inflate.findViewById<TextView>(R.id.tv_unit)
        val tvWithdrawDes = inflate.findViewById<TextView>(R.id.tv_withdraw_des)
        val tvGoldBalance = inflate.findViewById<TextView>(R.id.tv_gold_balance)
        val tvCountdownNum = inflate.findViewById<TextView>(R.id.tv_countdownNum)

        // This is only a first pass. The login and accessDoublePoint block further down sets
        // flStartDouble's visibility again in every branch, so that block decides the final state.
        if (data.accountType == 1 || data.accountType == 8) {
            flStartDouble.visibility = View.GONE
        }
        // The balance line reads point ≈ money 元. Example: point 12000 and money 1.2 give
        // 金币余额12000≈1.2元.
        tvGoldBalance.text = "金币余额" + data.point + "≈" + data.money + "元"
        // The continue button starts disabled, and a disabled view gets no clicks; the countdown
        // task below is handed this view.
        clNormalButton.isEnabled = false
        val adView = inflate.findViewById<TTNativeAdView>(R.id.ad_view)
        (activity as BaseActivity<*, *>).loadAd(adView, "DialogHelper_showGetGoldDialog")
        // The formatted point value is parsed to a Float. At zero or less, the amount, unit and
        // description are hidden, and tvHaicha shows the can-withdraw text with
        // PointFormatter.getWithdrawLimit(); tapping it opens WithDrawActivity. A positive value
        // is written into tvWithdrawMoney.
        val nextWithdrawMoney = PointFormatter.format(data.point).toFloat()
        if (nextWithdrawMoney <= 0) {
            tvHaicha.text = Html.fromHtml(
                activity.getString(
                    R.string.get_gold_text_can_withdraw,
                    PointFormatter.getWithdrawLimit().toString()
                )
            )
            tvHaicha.setOnClickListener { v ->
                onGetGoldWithdrawClick(getGoldDialog, activity, v)
            }
            tvWithdrawMoney.visibility = View.GONE
            tvUnit.visibility = View.GONE
            tvWithdrawDes.visibility = View.GONE
        } else {
            tvWithdrawMoney.text = nextWithdrawMoney.toString()
        }
        ivClose.setOnClickListener { v ->
            onGetGoldCloseClick(getGoldDialog, onClose, v)
        }
        clNormalButton.setOnClickListener { v ->
            onGetGoldLayoutClick(getGoldDialog, onClose, v)
        }
        flStartDouble.setOnClickListener { v ->
            onGetGoldDoubleClick(onRequestDouble, getGoldDialog, v)
        }


        // The IntRef lets this method and the task share one counter, starting at 4. The task runs
        // at once and then every 1000 ms, and it also holds the Timer and the views it is given.
        val countdown = Ref.IntRef()
        countdown.element = 4
        val timer = Timer()
        val getGoldTask = GetGoldCountdownTask(
            activity,
            countdown,
            tvCountdownNum,
            tvHappy,
            clNormalButton,
            ivClose,
            timer
        )
        timer.schedule(getGoldTask, 0L, 1000L)

        tvGetGold.text = "- 恭喜获得" + data.receivePoint + "个金币 -"

        // 是否展示翻倍按钮
        if (UserState.isLogin() && data.accessDoublePoint == 1) {
            // When logged in with accessDoublePoint 1, the double button shows unless accountType
            // is 8, and the continue button is hidden either way. So accountType 8 ends with
            // neither button visible. Otherwise only the continue button shows.
            if (data.accountType == 8) {
                flStartDouble.visibility = View.GONE
            } else {
                ViewHelper.show(flStartDouble)
                flStartDouble.visibility = View.VISIBLE
            }
            clNormalButton.visibility = View.GONE
        } else {
            flStartDouble.visibility = View.GONE
            clNormalButton.visibility = View.VISIBLE
        }
        // Back and outside taps cannot close it. It ends through the close icon, the continue
        // button, the withdraw text, or whatever onRequestDouble does with the dialog it receives.
        getGoldDialog.setContentView(inflate)
        getGoldDialog.setCanceledOnTouchOutside(false)
        getGoldDialog.setCancelable(false)
        getGoldDialog.show()
        return getGoldDialog
    }
    /**
     * Shows the received gold with either a confirm button or a double button, chosen by
     * isDoubleMoney. It returns without showing anything if activity is null or destroyed. It
     * returns no dialog, so the double path reaches the dialog only through onDouble(dialog).
     * Close and confirm both dismiss and then call onClose.
     */
    fun showWelfareSuccessDialog(
        activity: Activity?,
        isDoubleMoney: Boolean,
        data: ReceiveGoldData,
        onClose: () -> Unit,
        onDouble: (Dialog) -> Unit
    ) {
        if (activity == null || activity.isDestroyed) return
        val dialog = AppDialog(activity)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_welfare_success, null)
        val tvLotteryNum = view.findViewById<TextView>(R.id.tv_lottery_num)
        val tvGoldNum = view.findViewById<TextView>(R.id.tv_gold_num)
        val tvKnow = view.findViewById<TextView>(R.id.tv_know)
        val rlDouble = view.findViewById<RelativeLayout>(R.id.rl_double)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)

        if (isDoubleMoney) {
            tvKnow.visibility = View.GONE
            rlDouble.visibility = View.VISIBLE
        } else {
            tvKnow.visibility = View.VISIBLE
            rlDouble.visibility = View.GONE
        }
        tvGoldNum.text = data.receivePoint.toString()
        tvKnow.setOnClickListener { v ->
            onWelfareConfirmClick(dialog, onClose, v)
        }
        rlDouble.setOnClickListener { v ->
            onWelfareDoubleClick(onDouble, dialog, v)
        }
        ivClose.setOnClickListener { v ->
            onWelfareCloseClick(dialog, onClose, v)
        }
        dialog.setContentView(view)
        dialog.show()
    }
    /**
     * Asks whether to turn on guarding for wifiName. The name is inserted by formatting the
     * resource string, so the resource needs one placeholder; a resource without one simply leaves
     * the name out. A countdown starting at 10 gets the open button and the Timer.
     */
    fun showWifiGuardDialog(
        activity: Activity,
        wifiName: String,
        onConfirm: () -> Unit
    ): Dialog {
        val wifiIntruderDialog = AppDialog(activity)
        val inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_open_wifi_guard, null)
        val tvWifiName = inflate.findViewById<TextView>(R.id.tv_name)
        val tvOpen = inflate.findViewById<TextView>(R.id.tv_confirm)
        val tvCancel = inflate.findViewById<TextView>(R.id.tv_cancel)
        tvWifiName.text =
            activity.getText(R.string.wifi_text_open_wifi_guard).toString().format(wifiName)
        tvCancel.setOnClickListener { v ->
            onDismissClick(wifiIntruderDialog, v)
        }
        tvOpen.setOnClickListener { v ->
            onConfirmClick(wifiIntruderDialog, onConfirm, v)
        }
        val countdown = Ref.IntRef()
        countdown.element = 10
        val timer = Timer()
        val wifiGuardTask = WifiGuardCountdownTask(activity, countdown, tvOpen, timer)
        timer.schedule(wifiGuardTask, 0, 1000L)
        // Cancelling the task alone would leave the Timer's thread alive; onWifiGuardDismiss also
        // cancels the Timer, whichever button closed the dialog.
        wifiIntruderDialog.setOnDismissListener {
            onWifiGuardDismiss(wifiGuardTask, timer)
        }
        wifiIntruderDialog.setContentView(inflate)
        wifiIntruderDialog.show()
        return wifiIntruderDialog
    }
    /**
     * Shows the sign-in prompt with the balance and an ad; the activity must be a BaseActivity for
     * the cast. The top and bottom sign areas both report sign_click and call onSign but leave the
     * dialog open, so the caller closes it through the returned Dialog. The close icon reports
     * sign_close, calls onCloseByUser and dismisses.
     */
    fun showSignDialog(
        activity: Activity,
        data: ReceiveGoldData,
        onSign: () -> Unit,
        onCloseByUser: () -> Unit
    ): Dialog {
        val dialog = AppDialog(activity)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_sign, null)
        val flTopSign = view.findViewById<FrameLayout>(R.id.fl_top_sign)
        val flBottomSign = view.findViewById<FrameLayout>(R.id.fl_bottom_sign)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val tvGoldBalance = view.findViewById<TextView>(R.id.tv_gold_balance)
        val tvCountdownNum = view.findViewById<TextView>(R.id.tv_countdownNum)
        tvGoldBalance.text = "金币余额" + data.point + "≈" + data.money + "元"
        val adView = view.findViewById<TTNativeAdView>(R.id.ad_view)
        (activity as BaseActivity<*, *>).loadAd(adView, "DialogHelper_showSignDialog")
        ViewHelper.show(flTopSign)
        ivClose.setOnClickListener { v ->
            onSignCloseClick(activity, onCloseByUser, dialog, v)
        }
        flTopSign.setOnClickListener { v ->
            onSignTopClick(activity, onSign, v)
        }
        flBottomSign.setOnClickListener { v ->
            onSignBottomClick(activity, onSign, v)
        }
        // A countdown starting at 4 shares its counter with the task, which also gets the
        // countdown text, the close icon and the Timer. Dismissal cancels both the task and the
        // Timer.
        val countdown = Ref.IntRef()
        countdown.element = 4
        val timer = Timer()
        val signTask = SignDialogCountdownTask(activity, countdown, tvCountdownNum, ivClose, timer)
        timer.schedule(signTask, 0L, 1000L)
        dialog.setOnDismissListener {
            onSignDismiss(signTask, timer)
        }
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }
    /**
     * Information dialog whose only handler is the close text, which dismisses it.
     */
    fun showUnshareMacIntroDialog(activity: Activity): Dialog {
        val dialog = AppDialog(activity)
        val inflate =
            LayoutInflater.from(activity).inflate(R.layout.dialog_wifi_unshare_mac_intro, null)
        val ibCancel = inflate.findViewById<TextView>(R.id.tv_close)
        ibCancel.setOnClickListener {
            onUnshareCloseClick(dialog)
        }
        dialog.setContentView(inflate)
        dialog.show()
        return dialog
    }
    /**
     * Reuses the gold reward layout for a lucky-draw prize. The double button is always hidden,
     * and the initially disabled continue button reports turntable-receive, dismisses and calls
     * onClose. The same GetGoldCountdownTask as in showGetGoldDialog runs from 4 on a new Timer.
     */
    fun showLuckySuccessDialog(
        activity: Activity,
        barrierBean: GetLuckBean,
        onClose: () -> Unit
    ): Dialog {
        val dialog = AppDialog(activity)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_getgold, null)
        val flStartDouble = view.findViewById<FrameLayout>(R.id.fl_start_double)
        val clNormalButton = view.findViewById<ConstraintLayout>(R.id.cl_normal_button)
        val tvHappy = view.findViewById<TextView>(R.id.tv_happy)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val tvGetGold = view.findViewById<TextView>(R.id.tv_get_gold)
        val tvWithdrawMoney = view.findViewById<TextView>(R.id.tv_withdraw_money)
        val tvHaicha = view.findViewById<TextView>(R.id.tv_haicha)
        val tvUnit = view.findViewById<TextView>(R.id.tv_unit)
        val tvWithdrawDes = view.findViewById<TextView>(R.id.tv_withdraw_des)
        val tvGoldBalance = view.findViewById<TextView>(R.id.tv_gold_balance)
        val tvCountdownNum = view.findViewById<TextView>(R.id.tv_countdownNum)
        flStartDouble.visibility = View.GONE
        clNormalButton.visibility = View.VISIBLE
        clNormalButton.isEnabled = false
        tvGoldBalance.text = "金币余额" + barrierBean.point + "≈" + barrierBean.money + "元"
        val adView = view.findViewById<TTNativeAdView>(R.id.ad_view)
        val myActivity = activity as BaseActivity<*, *>
        myActivity.loadAd(adView, "DialogHelper_showLuckySuccessDialog")
        ivClose.setOnClickListener { v ->
            onLuckyCloseClick(dialog, onClose, v)
        }
        clNormalButton.setOnClickListener { v ->
            onLuckyReceiveClick(activity, dialog, onClose, v)
        }
        val countdown = Ref.IntRef()
        countdown.element = 4
        val timer = Timer()
        val luckyTask =
            GetGoldCountdownTask(activity, countdown, tvCountdownNum, tvHappy, clNormalButton, ivClose, timer)
        timer.schedule(luckyTask, 0L, 1000L)
        // Index 1, 3, 5 or 7 means a phone-fragment prize; every other index shows gold. The
        // amount is 100 minus mobileFragment, so mobileFragment 35 shows 65 with the unit 片. The
        // unit and description are looked up again by id and reach the same views as tvUnit and
        // tvWithdrawDes.
        if (arrayOf(1, 3, 5, 7).contains(barrierBean.index)) {
            tvWithdrawMoney.text = (100 - barrierBean.mobileFragment).toString()
            view.findViewById<TextView>(R.id.tv_unit).text = "片"
            view.findViewById<TextView>(R.id.tv_withdraw_des).text = "即可兑换手机"
            tvGetGold.text = "- 恭喜获得" + barrierBean.receiveMobileFragment + "手机碎片 -"
            // The reward background and image depend on the running app's package name. A package
            // that matches neither check keeps the layout's defaults.
            if ("com.jallenia.wifi" == myActivity.packageName) {
                view.findViewById<FrameLayout>(R.id.fl_get_reward)
                    .setBackgroundResource(R.drawable.bg_huawei_reward)
            }
            if ("com.csxx.wifi" == myActivity.packageName) {
                view.findViewById<ImageView>(R.id.iv_img).setImageResource(R.drawable.img_get_huawei)
            }
        } else {
            // Gold prize: the same withdraw logic as showGetGoldDialog, with the computed value
            // also written through ErrorLogger.d.
            val nextWithdrawMoney = PointFormatter.format(barrierBean.point).toFloat()
            ErrorLogger.d("dev-nextWithdrawMoney=$nextWithdrawMoney")
            if (nextWithdrawMoney <= 0) {
                tvHaicha.text = Html.fromHtml(
                    activity.getString(
                        R.string.get_gold_text_can_withdraw,
                        PointFormatter.getWithdrawLimit().toString()
                    )
                )
                tvHaicha.setOnClickListener { v ->
                    onLuckyWithdrawClick(dialog, activity, v)
                }
                tvWithdrawMoney.visibility = View.GONE
                tvUnit.visibility = View.GONE
                tvWithdrawDes.visibility = View.GONE
            } else {
                tvWithdrawMoney.text = nextWithdrawMoney.toString()
            }
            tvGetGold.text = "- 恭喜获得" + barrierBean.receivePoint + "金币 -"
            if ("com.jallenia.wifi" == myActivity.packageName) {
                view.findViewById<FrameLayout>(R.id.fl_get_reward)
                    .setBackgroundResource(R.drawable.bg_gold_reward)
            }
        }
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }
    /**
     * Login-failure prompt that cannot be cancelled. The visit-login text, the not-now text and
     * the close icon each get their own LoginVisitClickAction built from the same onLogin and
     * dialog, so all three react the same way.
     */
    fun showLoginFailDialog(context: Context, onLogin: () -> Unit): Dialog {
        val dialog = AppDialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_splash_login_fail, null)
        val tvVisitLogin = view.findViewById<TextView>(R.id.tv_visit_login)
        val tvNotNowLogin = view.findViewById<TextView>(R.id.tv_not_now_login)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        ClickBinder.bind(tvVisitLogin, action = LoginVisitClickAction(onLogin, dialog))
        ClickBinder.bind(tvNotNowLogin, action = LoginVisitClickAction(onLogin, dialog))
        ClickBinder.bind(ivClose, action = LoginVisitClickAction(onLogin, dialog))
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }
    /**
     * Shows a full-screen task sheet with min and max as plain numbers. Unlike most dialogs here,
     * back and outside taps cancel it, and such a cancel does not call onDialogClose. Only the
     * close icon calls it, after dismissing. The go button passes the dialog to onSubmit without
     * dismissing. Any exception while building or showing is caught with no further action, and
     * nothing is returned.
     */
    fun showBottomTaskDialog(
        activity: Activity,
        min: Int,
        max: Int,
        onDialogClose: () -> Unit,
        onSubmit: (Dialog) -> Unit
    ) {
        try {
            val dialog = AppDialog(activity)
            val inflate =
                LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_task, null)
            val tvMin = inflate.findViewById<TextView>(R.id.tv_min)
            val tvMax = inflate.findViewById<TextView>(R.id.tv_max)
            val ivClose = inflate.findViewById<ImageView>(R.id.iv_close)
            val tvGo = inflate.findViewById<TextView>(R.id.tv_go)
            tvMin.text = min.toString()
            tvMax.text = max.toString()
            ivClose.setOnClickListener { v ->
                onBottomCloseClick(dialog, onDialogClose, v)
            }
            tvGo.setOnClickListener { v ->
                onBottomSubmitClick(onSubmit, dialog, v)
            }
            dialog.setContentView(inflate)
            // The show listener runs after show() has set up the dialog window, and then forces
            // MATCH_PARENT in both directions.
            dialog.setOnShowListener {
                onFullScreenShow(dialog)
            }
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            // Showing a dialog on a destroyed activity fails with a bad window token, so the show
            // is skipped in that case.
            if (!activity.isDestroyed) {
                dialog.show()
            }
        } catch (e: Exception) {
        }
    }
    /**
     * Confirmation dialog reached by declining showPrivacyNewDialog in agree-only mode. Allow
     * reports agree_policy, calls onAllowClick and dismisses. Close reopens the privacy dialog
     * with agreeActionOnly false, where declining finishes the activity.
     */
    private fun showPrivacyConfirm(
        activity: Activity,
        onAllowClick: () -> Unit
    ): Dialog {
        val dialog = AppDialog(activity)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_yinsi_confirm, null)
        val tvAllow = view.findViewById<TextView>(R.id.tv_allow)
        val tvClose = view.findViewById<TextView>(R.id.tv_close)
        tvAllow.setOnClickListener { v ->
            onConfirmPolicyClick(activity, onAllowClick, dialog, v)
        }
        tvClose.setOnClickListener { v ->
            onDeclinePolicyClick(activity, onAllowClick, dialog, v)
        }
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }
    /**
     * Reports the close and calls onCloseByUser while the dialog is still showing; the dismiss
     * comes last.
     */
    private fun onRedPacketCloseClick(
        activity: Activity,
        onCloseByUser: () -> Unit,
        dialog: Dialog,
        view: View
    ) {
        EventReporter.reportEvent(activity, "redpacket_close")
        onCloseByUser.invoke()
        dialog.dismiss()
    }
    /**
     * Runs 3000 ms after the new-user packet dialog posts it.
     */
    private fun showCloseIcon(ivClose: ImageView) {
        ViewHelper.show(ivClose)
    }
    /**
     * The same order as the single red packet: report, callback, then dismiss.
     */
    private fun onDoubleRedPacketCloseClick(
        activity: Activity,
        onCloseByUser: () -> Unit,
        dialog: Dialog,
        view: View
    ) {
        EventReporter.reportEvent(activity, "double_redpacket_close")
        onCloseByUser.invoke()
        dialog.dismiss()
    }
    /**
     * Cancels the countdown task and then the Timer, ending its thread, so no later tick runs for
     * the closed dialog.
     */
    private fun onSignDismiss(
        signDialogCountdownTask: SignDialogCountdownTask,
        timer: Timer,
    ) {
        signDialogCountdownTask.cancel()
        timer.cancel()
    }
    /**
     * The top and bottom sign areas have identical bodies, so both taps report the same sign_click
     * and leave the dialog open.
     */
    private fun onSignBottomClick(activity: Activity, onSign: () -> Unit, view: View) {
        EventReporter.reportEvent(activity, "sign_click")
        onSign.invoke()
    }
    private fun onSignTopClick(activity: Activity, onSign: () -> Unit, view: View) {
        EventReporter.reportEvent(activity, "sign_click")
        onSign.invoke()
    }
    private fun onSignCloseClick(
        activity: Activity,
        onCloseByUser: () -> Unit,
        dialog: Dialog,
        view: View
    ) {
        EventReporter.reportEvent(activity, "sign_close")
        onCloseByUser.invoke()
        dialog.dismiss()
    }
    /**
     * Dismissal is left to onSubmit, which receives the dialog.
     */
    private fun onBottomSubmitClick(
        onSubmit: (Dialog) -> Unit,
        dialog: Dialog,
        view: View
    ) {
        onSubmit.invoke(dialog)
    }
    /**
     * Dismisses before the callback, the reverse of the red packet and sign close handlers.
     */
    private fun onBottomCloseClick(dialog: Dialog, onDialogClose: () -> Unit, view: View) {
        dialog.dismiss()
        onDialogClose.invoke()
    }
    /**
     * The safe call skips the sizing if window is null.
     */
    private fun onFullScreenShow(dialog: Dialog) {
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
    /**
     * The same steps as onPrivacyAgreeClick: report agree_policy, call onAllowClick, then dismiss.
     */
    private fun onConfirmPolicyClick(
        activity: Activity,
        onAllowClick: () -> Unit,
        dialog: Dialog,
        view: View
    ) {
        EventReporter.reportEvent(activity, "agree_policy")
        onAllowClick.invoke()
        dialog.dismiss()
    }
    /**
     * Opens the privacy dialog in exit mode before dismissing this confirmation, so a further
     * decline there finishes the activity.
     */
    private fun onDeclinePolicyClick(
        activity: Activity,
        onAllowClick: () -> Unit,
        dialog: Dialog,
        view: View
    ) {
        showPrivacyNewDialog(activity, false, onAllowClick)
        dialog.dismiss()
    }
    private fun onCommonCloseClick(dialog: Dialog, view: View) {
        dialog.dismiss()
    }
    private fun onCommonConfirmClick(dialog: Dialog, onConfirm: () -> Unit, view: View) {
        dialog.dismiss()
        onConfirm.invoke()
    }
    private fun onWifiInfoLayoutClick(dialog: Dialog, view: View) {
        dialog.dismiss()
    }
    /**
     * Opens WebViewActivity with the intro page address passed under the url extra.
     */
    private fun onShareIntroClick(context: Context) {
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("url", "http://app.example/function.html")
        context.startActivity(intent)
    }
    /**
     * Exactly one of the two texts is visible: the checked text block when sharing is on, the
     * unchecked text otherwise.
     */
    private fun onShareCheckChanged(
        llCheckedTxt: LinearLayout,
        tvUncheckTxt: TextView,
        isChecked: Boolean
    ) {
        if (isChecked) {
            ViewHelper.show(llCheckedTxt)
            ViewHelper.hide(tvUncheckTxt)
        } else {
            ViewHelper.hide(llCheckedTxt)
            ViewHelper.show(tvUncheckTxt)
        }
    }
    /**
     * Flipping isChecked fires onShareCheckChanged through the listener set in
     * showConnectWifiDialog.
     */
    private fun onShareLayoutClick(rbShareWifi: RadioButton) {
        rbShareWifi.isChecked = !rbShareWifi.isChecked
    }
    /**
     * Dismisses first, then starts WithDrawActivity from the activity that owns the dialog.
     */
    private fun onGetGoldWithdrawClick(
        getGoldDialog: Dialog,
        activity: Activity,
        v: View
    ) {
        getGoldDialog.dismiss()
        activity.startActivity(Intent(activity, WithDrawActivity::class.java))
    }
    /**
     * The close icon and the continue button share these steps: dismiss, then onClose.
     */
    private fun onGetGoldCloseClick(
        getGoldDialog: Dialog,
        onClose: () -> Unit,
        v: View
    ) {
        getGoldDialog.dismiss()
        onClose.invoke()
    }
    private fun onGetGoldLayoutClick(
        getGoldDialog: Dialog,
        onClose: () -> Unit,
        v: View
    ) {
        getGoldDialog.dismiss()
        onClose.invoke()
    }
    /**
     * Leaves the dialog open and hands it to onRequestDouble.
     */
    private fun onGetGoldDoubleClick(
        onRequestDouble: (Dialog) -> Unit,
        getGoldDialog: Dialog,
        v: View
    ) {
        onRequestDouble.invoke(getGoldDialog)
    }
    private fun focusPasswordField(etPassword: EditText) {
        EditTextHelper.showKeyboard(etPassword)
    }
    private fun onTogglePasswordClick(
        etPassword: EditText,
        isHidePassword: Ref.BooleanRef,
        ivPassword: ImageView,
    ) {
        val selectionStart = etPassword.selectionStart
        if (isHidePassword.element) {
            ivPassword.setImageResource(R.drawable.icon_hide_password)
            etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        } else {
            ivPassword.setImageResource(R.drawable.icon_show_password)
            etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }
        // Keep the cursor where it was after switching the transformation
        etPassword.setSelection(selectionStart)
        // Flipped last, after the branch above used the old value to pick the new mode.
        isHidePassword.element = !isHidePassword.element
    }
    /**
     * Same teardown as onSignDismiss: task first, then the Timer and its thread.
     */
    private fun onWifiGuardDismiss(
        wifiGuardTask: WifiGuardCountdownTask,
        timer: Timer,
    ) {
        wifiGuardTask.cancel()
        timer.cancel()
    }
    private fun onConnectCancelClick(dialog: Dialog) {
        dialog.dismiss()
    }
    /**
     * Dismissing first triggers onConnectDismiss and hides the keyboard. The EditText and
     * RadioButton can still be read afterwards, so onConfirm gets their values as they were at the
     * tap.
     */
    private fun onConnectConfirmClick(
        dialog: Dialog,
        onConfirm: (String, Boolean) -> Unit,
        etPassword: EditText,
        rbShareWifi: RadioButton,
    ) {
        dialog.dismiss()
        onConfirm.invoke(etPassword.text.toString(), rbShareWifi.isChecked)
    }
    private fun onConnectDismiss(etPassword: EditText) {
        EditTextHelper.hideKeyboard(etPassword)
    }
    /**
     * The callback runs before dismissal, so onAllowClick executes while the consent dialog is
     * still showing.
     */
    private fun onPrivacyAgreeClick(
        activity: Activity,
        onAllowClick: () -> Unit,
        dialog: Dialog,
        view: View
    ) {
        EventReporter.reportEvent(activity, "agree_policy")
        onAllowClick.invoke()
        dialog.dismiss()
    }
    /**
     * In agree-only mode the dialog is dismissed and the confirmation opened; otherwise finish()
     * is requested on the activity. The final dismiss runs in both cases.
     */
    private fun onPrivacyDeclineClick(
        agreeActionOnly: Boolean,
        dialog: Dialog,
        activity: Activity,
        onAllowClick: () -> Unit,
        v: View
    ) {
        if (agreeActionOnly) {
            dialog.dismiss()
            showPrivacyConfirm(activity, onAllowClick)
        } else {
            activity.finish()
        }
        dialog.dismiss()
    }
    /**
     * Does not dismiss; the dialog goes to onDouble.
     */
    private fun onWelfareDoubleClick(
        onDouble: (Dialog) -> Unit,
        dialog: Dialog,
        view: View
    ) {
        onDouble.invoke(dialog)
    }
    /**
     * The close icon and the confirm button behave the same: dismiss, then onClose.
     */
    private fun onWelfareCloseClick(
        dialog: Dialog,
        onClose: () -> Unit,
        view: View
    ) {
        dialog.dismiss()
        onClose.invoke()
    }
    private fun onWelfareConfirmClick(
        dialog: Dialog,
        onClose: () -> Unit,
        view: View
    ) {
        dialog.dismiss()
        onClose.invoke()
    }
    private fun onUnshareCloseClick(dialog: Dialog) {
        dialog.dismiss()
    }
    /**
     * Same as onGetGoldWithdrawClick: dismiss, then open WithDrawActivity.
     */
    private fun onLuckyWithdrawClick(
        dialog: Dialog, activity: Activity, view: View
    ) {
        dialog.dismiss()
        activity.startActivity(Intent(activity, WithDrawActivity::class.java))
    }
    /**
     * The only lucky-draw handler that reports an event; onLuckyCloseClick dismisses and calls
     * onClose without reporting.
     */
    private fun onLuckyReceiveClick(
        activity: Activity,
        dialog: Dialog,
        onClose: () -> Unit,
        view: View
    ) {
        EventReporter.reportEvent(activity, "turntable-receive")
        dialog.dismiss()
        onClose.invoke()
    }
    private fun onLuckyCloseClick(
        dialog: Dialog,
        onClose: () -> Unit,
        view: View
    ) {
        dialog.dismiss()
        onClose.invoke()
    }
    /**
     * Cancel only dismisses; the dismiss listener then stops the countdown.
     */
    private fun onDismissClick(dialog: Dialog, v: View) {
        dialog.dismiss()
    }
    /**
     * Dismissal stops the countdown through the dismiss listener before onConfirm runs.
     */
    private fun onConfirmClick(dialog: Dialog, onConfirm: () -> Unit, v: View) {
        dialog.dismiss()
        onConfirm.invoke()
    }
}
