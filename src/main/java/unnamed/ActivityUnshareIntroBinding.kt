/*
 * Finds the one TextView by id when constructed; the root must contain it with that class, or
 * construction throws.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_unshare_intro.xml. */
class ActivityUnshareIntroBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val btnUnshare: TextView = root.findViewById(R.id.btn_unshare)
}
