/*
 * Looks up the lucky-draw page's views once, when the binding is built, through findViewById on
 * the root; each id must exist with the declared type, or construction throws.
 */
package unnamed

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.bytedance.msdk.api.format.TTNativeAdView
import com.csxx.wifi.R

/** Hand-written binding of layout/fragment_lucky.xml. */
class FragmentLuckyBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val btnExchange: TextView = root.findViewById(R.id.btn_exchange)
    val tvMarquee: TextView = root.findViewById(R.id.tv_marquee)
    val tvShardProgress: TextView = root.findViewById(R.id.tv_shard_progress)
    val pbShard: ProgressBar = root.findViewById(R.id.pb_shard)
    val viewLottery: LinearLayout = root.findViewById(R.id.view_lottery)
    /**
     * adView must be the native ad SDK's view class in the layout.
     */
    val adView: TTNativeAdView = root.findViewById(R.id.ad_view)
}
