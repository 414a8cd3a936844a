package unnamed

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_login_mobile.xml. */
class ActivityLoginMobileBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val llLoginWechat: LinearLayout = root.findViewById(R.id.ll_login_wechat)
    val llLoginOneKey: LinearLayout = root.findViewById(R.id.ll_login_one_key)
    val etPhone: EditText = root.findViewById(R.id.et_phone)
    val etCode: EditText = root.findViewById(R.id.et_code)
    val tvSend: TextView = root.findViewById(R.id.tv_send)
    val submit: TextView = root.findViewById(R.id.submit)
}
