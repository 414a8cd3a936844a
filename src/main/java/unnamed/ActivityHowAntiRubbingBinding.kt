package unnamed

import android.view.View
import androidx.databinding.DataBindingComponent

/** Hand-written binding of layout/activity_how_anti_rubbing.xml. */
class ActivityHowAntiRubbingBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
}
