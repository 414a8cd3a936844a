package unnamed

import android.view.View
import androidx.databinding.DataBindingComponent

/** Hand-written binding of layout/activity_account_security.xml. */
class ActivityAccountSecurityBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
}
