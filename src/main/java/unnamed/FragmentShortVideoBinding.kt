package unnamed

import android.view.View
import androidx.databinding.DataBindingComponent

/** Hand-written binding of layout/fragment_short_video.xml. */
class FragmentShortVideoBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
}
