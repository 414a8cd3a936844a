package unnamed

import android.view.View
import androidx.databinding.DataBindingComponent

/** Hand-written binding of layout/activity_help.xml. */
class ActivityHelpBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
}
