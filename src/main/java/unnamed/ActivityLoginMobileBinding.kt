package unnamed

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_login_mobile.xml. */
class ActivityLoginMobileBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val llLoginWechat: LinearLayout = root.findViewById(R.id.ll_login_wechat)
    val llLoginOneKey: LinearLayout = root.findViewById(R.id.ll_login_one_key)
    val etPhone: EditText = root.findViewById(R.id.et_phone)
    val etCode: EditText = root.findViewById(R.id.et_code)
    val tvSend: TextView = root.findViewById(R.id.tv_send)
    val submit: TextView = root.findViewById(R.id.submit)
    init { setRootTag(root) }
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
