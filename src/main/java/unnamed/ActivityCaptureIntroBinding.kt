package unnamed

import android.view.View
import androidx.databinding.DataBindingComponent

/** Hand-written binding of layout/activity_capture_intro.xml. */
class ActivityCaptureIntroBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
}
