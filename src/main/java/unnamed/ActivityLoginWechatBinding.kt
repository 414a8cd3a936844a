package unnamed

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_login_wechat.xml. */
class ActivityLoginWechatBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val btnWechatLogin: TextView = root.findViewById(R.id.btn_wechat_login)
    val llLoginOneKey: LinearLayout = root.findViewById(R.id.ll_login_one_key)
    val llLoginPhone: LinearLayout = root.findViewById(R.id.ll_login_phone)
    init { setRootTag(root) }
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
