package unnamed

import android.view.View
import androidx.databinding.DataBindingComponent

/** Hand-written binding of layout/dialog_getgold.xml. */
class DialogGetgoldBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
}
