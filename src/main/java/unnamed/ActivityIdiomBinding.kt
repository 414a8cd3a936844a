package unnamed

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.csxx.wifi.R

/** Hand-written binding of layout/activity_idiom.xml. */
class ActivityIdiomBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val rvIdiom: RecyclerView = root.findViewById(R.id.rv_idiom)
    val rvOptions: RecyclerView = root.findViewById(R.id.rv_options)
}
