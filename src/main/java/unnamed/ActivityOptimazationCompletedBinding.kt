package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.bytedance.msdk.api.format.TTNativeAdView
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_optimazation_completed.xml. */
class ActivityOptimazationCompletedBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val tvStatus: TextView = root.findViewById(R.id.tv_status)
    val layoutBg: LinearLayout = root.findViewById(R.id.layout_bg)
    val ivIcon: ImageView = root.findViewById(R.id.iv_icon)
    val adContainer: TTNativeAdView = root.findViewById(R.id.ad_container)
    init { setRootTag(root) }
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
