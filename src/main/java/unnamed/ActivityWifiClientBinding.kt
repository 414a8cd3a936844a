package unnamed

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_wifi_client.xml. */
class ActivityWifiClientBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
    val howAntiRubbing: TextView = root.findViewById(R.id.how_anti_rubbing)
    val tvDeviceCount: TextView = root.findViewById(R.id.tv_device_count)
    val scanAnimation: LottieAnimationView = root.findViewById(R.id.scan_animation)
    init { setRootTag(root) }
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
