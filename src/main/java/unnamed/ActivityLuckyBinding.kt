/*
 * Finds the one container view by id when constructed; the root must hold a FrameLayout with that
 * id.
 */
package unnamed

import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingComponent
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_lucky.xml. */
class ActivityLuckyBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val flContainer: FrameLayout = root.findViewById(R.id.fl_container)
}
