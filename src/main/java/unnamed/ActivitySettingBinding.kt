/*
 * Resolves three text views of the root by id when constructed. Each must exist as a TextView, or
 * building the binding throws.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_setting.xml. */
class ActivitySettingBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val tvLogout: TextView = root.findViewById(R.id.tv_logout)
    val tvAbout: TextView = root.findViewById(R.id.tv_about)
    val tvHelp: TextView = root.findViewById(R.id.tv_help)
}
