/*
 * Resolves six views from the root at construction, among them an animation view, a list and a
 * native ad view. Every id must be present with the declared class.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.msdk.api.format.TTNativeAdView
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_signal_enhance.xml. */
class ActivitySignalEnhanceBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val tvOptimizing: TextView = root.findViewById(R.id.tv_optimizing)
    val tvProgress: TextView = root.findViewById(R.id.tv_progress)
    val tvEnhance: TextView = root.findViewById(R.id.tv_enhance)
    /**
     * Declared as a Lottie animation view, so the layout must use that class under this id.
     */
    val signalView: LottieAnimationView = root.findViewById(R.id.signal_view)
    val rvOptimization: RecyclerView = root.findViewById(R.id.rv_optimization)
    val adContainer: TTNativeAdView = root.findViewById(R.id.ad_container)
}
