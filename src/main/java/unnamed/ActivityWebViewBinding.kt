/*
 * Looks up the WebView by id at construction; the root must hold one under that id, or the
 * constructor throws.
 */
package unnamed

import android.view.View
import android.webkit.WebView
import androidx.databinding.DataBindingComponent
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_web_view.xml. */
class ActivityWebViewBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val webView: WebView = root.findViewById(R.id.web_view)
}
