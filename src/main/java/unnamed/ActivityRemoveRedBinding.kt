package unnamed

import android.view.View
import androidx.databinding.DataBindingComponent

/** Hand-written binding of layout/activity_remove_red.xml. */
class ActivityRemoveRedBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
}
