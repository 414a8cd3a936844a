/*
 * Resolves four views of the root by id at construction: a list, two text views and an animation
 * view. Each field is non-null, so every id must exist with the declared class.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_wifi_client.xml. */
class ActivityWifiClientBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
    val howAntiRubbing: TextView = root.findViewById(R.id.how_anti_rubbing)
    val tvDeviceCount: TextView = root.findViewById(R.id.tv_device_count)
    val scanAnimation: LottieAnimationView = root.findViewById(R.id.scan_animation)
}
