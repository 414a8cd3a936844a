/*
 * Finds the splash loading include's progress bar once, at construction; a missing progress_bar id
 * makes construction throw.
 */
package unnamed

import android.view.View
import android.widget.ProgressBar
import androidx.databinding.DataBindingComponent
import com.csxx.wifi.R

/** Hand-written binding of layout/include_splash_layout_loading.xml. */
class IncludeSplashLayoutLoadingBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)
}
