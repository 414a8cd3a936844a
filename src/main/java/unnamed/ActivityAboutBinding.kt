package unnamed

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_about.xml. */
class ActivityAboutBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val tvVersion: TextView = root.findViewById(R.id.tv_version)
    val tvLogout: TextView = root.findViewById(R.id.tv_logout)
    val tvPolicy: TextView = root.findViewById(R.id.tv_policy)
    val tvService: TextView = root.findViewById(R.id.tv_service)
}
