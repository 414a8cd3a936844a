package unnamed

import android.view.View
import androidx.databinding.DataBindingComponent

/** Hand-written binding of layout/dialog_sign.xml. */
class DialogSignBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
}
