package unnamed

import android.view.View
import androidx.databinding.DataBindingComponent

/** Hand-written binding of layout/activity_login_one_key.xml. */
class ActivityLoginOneKeyBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
}
