package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Fragment base: inflates [getLayoutId] with data binding, creates the [VM] view model, runs the
 * view hooks once the view exists and the first-show hooks on the first resume (a tab's page is
 * resumed only while selected). Its coroutines end with the fragment.
 */
abstract class BaseFragment<VM : BaseViewModel<*>, B : ViewDataBinding> : Fragment(), CoroutineScope by MainScope() {
    lateinit var binding: B
    val mDataBinding get() = binding
    lateinit var viewModel: VM
    val mViewModel get() = viewModel
    private var shown = false

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[viewModelClass(this, BaseFragment::class.java)] as VM
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isFullScreen() || isStatusBarTransparent()) ImmersionBar.with(this).transparentStatusBar().init()
        initView(); initViews(); initData()
        observeData(); observeViewModel(); initDataObserver()
        loadData()
        if (isEventBusEnabled()) EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        if (!shown) {
            shown = true
            onLazyLoad()
            onLoginRequired()
        }
        onTabSelected()
    }

    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }

    abstract fun getLayoutId(): Int
    open fun isFullScreen(): Boolean = false
    open fun isStatusBarTransparent(): Boolean = false
    open fun initView() {}
    open fun initViews() {}
    open fun initData() {}
    open fun observeData() {}
    open fun observeViewModel() {}
    open fun initDataObserver() {}
    open fun loadData() {}

    /** First time the page shows. */
    open fun onLazyLoad() {}

    /** First time the page shows: where a page checks the login. */
    open fun onLoginRequired() {}

    /** Each time the page comes to the front. */
    open fun onTabSelected() {}

    /** Registered with EventBus: by default when the class has @Subscribe methods. */
    open fun isEventBusEnabled(): Boolean = hasSubscribers(this)
}

internal fun hasSubscribers(subscriber: Any): Boolean =
    subscriber.javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }
