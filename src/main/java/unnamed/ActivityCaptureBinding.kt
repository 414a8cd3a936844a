package unnamed

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_capture.xml. */
class ActivityCaptureBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val scannerView: ZXingView = root.findViewById(R.id.scanner_view)
    val helpButton: TextView = root.findViewById(R.id.help_button)
    init { setRootTag(root) }
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
