package unnamed

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_capture.xml. */
class ActivityCaptureBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val scannerView: ZXingView = root.findViewById(R.id.scanner_view)
    val helpButton: TextView = root.findViewById(R.id.help_button)
}
