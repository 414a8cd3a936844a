/*
 * Resolves four views from the root at construction, each into a non-null field whose type the
 * layout's view must match.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.bytedance.msdk.api.format.TTNativeAdView
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_optimazation_completed.xml. */
class ActivityOptimazationCompletedBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val tvStatus: TextView = root.findViewById(R.id.tv_status)
    val layoutBg: LinearLayout = root.findViewById(R.id.layout_bg)
    val ivIcon: ImageView = root.findViewById(R.id.iv_icon)
    /**
     * Typed as the ad SDK's native ad view, so the layout must declare that class under this id.
     */
    val adContainer: TTNativeAdView = root.findViewById(R.id.ad_container)
}
