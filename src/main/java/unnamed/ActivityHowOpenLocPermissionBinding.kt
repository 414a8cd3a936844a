package unnamed

import android.view.View
import androidx.databinding.DataBindingComponent

/** Hand-written binding of layout/activity_how_open_loc_permission.xml. */
class ActivityHowOpenLocPermissionBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
}
