/*
 * Resolves fourteen views of the root by id once, at construction: ten text views, a LinearLayout,
 * a dial view, a progress bar and a native ad view. Each lookup must find the declared class, or
 * the constructor throws.
 */
package unnamed

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.bytedance.msdk.api.format.TTNativeAdView
import com.csxx.wifi.R
import com.jallenia.wifi.view.DialView

/** Hand-written binding of layout/activity_speed_test.xml. */
class ActivitySpeedTestBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val tvNetworkLabel: TextView = root.findViewById(R.id.tv_network_label)
    val tvStart: TextView = root.findViewById(R.id.tv_start)
    val tvTest: TextView = root.findViewById(R.id.tv_test)
    val tvTestName: TextView = root.findViewById(R.id.tv_test_name)
    val tvDelay: TextView = root.findViewById(R.id.tv_delay)
    val tvDownloadSpeed: TextView = root.findViewById(R.id.tv_download_speed)
    val tvUploadSpeed: TextView = root.findViewById(R.id.tv_upload_speed)
    val tvTestState: TextView = root.findViewById(R.id.tv_test_state)
    val tvBandwidth: TextView = root.findViewById(R.id.tv_bandwidth)
    val tvSuitable: TextView = root.findViewById(R.id.tv_suitable)
    /**
     * Although the name reads like a plain container, this field is typed as the ad SDK's native
     * ad view, so the layout's view under this id must be one.
     */
    val flContainer: TTNativeAdView = root.findViewById(R.id.fl_container)
    val llMain: LinearLayout = root.findViewById(R.id.ll_main)
    val dialView: DialView = root.findViewById(R.id.dial_view)
    val pbLevel: ProgressBar = root.findViewById(R.id.pb_level)
}
