package unnamed

import android.view.View
import androidx.databinding.DataBindingComponent

/** Hand-written binding of layout/activity_speed_result.xml. */
class ActivitySpeedResultBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
}
