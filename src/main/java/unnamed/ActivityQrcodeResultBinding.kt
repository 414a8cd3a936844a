/*
 * Finds the single text view by id at construction; the root must contain it, or the constructor
 * throws.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_qrcode_result.xml. */
class ActivityQrcodeResultBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val tvContent: TextView = root.findViewById(R.id.tv_content)
}
