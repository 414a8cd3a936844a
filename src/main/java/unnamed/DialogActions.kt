package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.jallenia.base.data.model.WifiObj
import com.jallenia.wifi.ui.other.activity.WebViewActivity
import com.jallenia.wifi.ui.wifi.activity.LookPasswordActivity

/** Red-packet tap: runs [onReceive] unless the activity is already closing. */
internal class OpenClickAction(private val activity: Activity, private val onReceive: () -> Unit) : (View) -> Unit {
    override fun invoke(v: View) {
        if (!activity.isFinishing) onReceive()
    }
}

/** Runs [fn] on a tap (the WiFi dialog's connect and info rows). */
internal class WifiInfoClickAction(private val fn: () -> Unit) : (View) -> Unit {
    override fun invoke(v: View) = fn()
}

/** Closes [dialog] and opens the saved-password page for [wifiObj]. */
internal class LookPasswordClickAction(
    private val context: Context,
    private val wifiObj: WifiObj,
    private val dialog: Dialog
) : (View) -> Unit {
    override fun invoke(v: View) {
        dialog.dismiss()
        context.startActivity(Intent(context, LookPasswordActivity::class.java).putExtra("wifiObj", wifiObj))
    }
}

internal class CancelClickAction(private val dialog: Dialog) : (View) -> Unit {
    override fun invoke(v: View) = dialog.dismiss()
}

/** Any button of the login-expired dialog: closes it and hands on to [onLogin]. */
internal class LoginVisitClickAction(private val onLogin: () -> Unit, private val dialog: Dialog) : (View) -> Unit {
    override fun invoke(v: View) {
        dialog.dismiss()
        onLogin()
    }
}

/** Default double action of the gold dialog when the caller offers none: just closes it. */
internal object DefaultRequestDoubleAction : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) = dialog.dismiss()
}

/** A link in the privacy dialog text that opens [url] in the web page. */
internal open class WebLinkSpan(private val activity: Activity, private val url: String) : ClickableSpan() {
    override fun onClick(widget: View) {
        activity.startActivity(Intent(activity, WebViewActivity::class.java).putExtra("url", url))
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        ds.isUnderlineText = false
    }
}

internal class PrivacyPolicySpan(activity: Activity) :
    WebLinkSpan(activity, "https://dashboard.example/policy?appId=14&aliasCode=${AppConfig.getAliasCode()}")

internal class UserAgreementSpan(activity: Activity) :
    WebLinkSpan(activity, "https://dashboard.example/service?appId=14&aliasCode=${AppConfig.getAliasCode()}")

/** Enables [confirm] only while the typed password is long enough for WPA (8 characters). */
internal class PasswordTextWatcher(private val confirm: TextView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        confirm.isEnabled = (s?.length ?: 0) >= 8
    }
}
