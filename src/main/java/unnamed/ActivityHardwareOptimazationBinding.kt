package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.csxx.wifi.R
import com.jallenia.wifi.view.LoadingView

/** Hand-written binding of layout/activity_hardware_optimazation.xml. */
class ActivityHardwareOptimazationBinding(component: DataBindingComponent?, root: View) : PlainBinding(component, root) {
    val loadingView: LoadingView = root.findViewById(R.id.loading_view)
    val tvOptimization: TextView = root.findViewById(R.id.tv_optimization)
    val tvInitialName: TextView = root.findViewById(R.id.tv_initial_name)
    val tvFirstName: TextView = root.findViewById(R.id.tv_first_name)
    val tvSecondName: TextView = root.findViewById(R.id.tv_second_name)
    val tvThirdName: TextView = root.findViewById(R.id.tv_third_name)
    val tvStart: TextView = root.findViewById(R.id.tv_start)
    val ivFirstLoad: ImageView = root.findViewById(R.id.iv_first_load)
    val ivSecondLoad: ImageView = root.findViewById(R.id.iv_second_load)
    val ivThirdLoad: ImageView = root.findViewById(R.id.iv_third_load)
    val ivFourthLoad: ImageView = root.findViewById(R.id.iv_fourth_load)
}
