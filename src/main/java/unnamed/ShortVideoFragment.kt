package unnamed

import com.csxx.wifi.R

/** The video tab: a plain page with nothing to play. */
class ShortVideoFragment : BaseFragment<BaseViewModel<*>, FragmentShortVideoBinding>() {
    override fun getLayoutId() = R.layout.fragment_short_video

    companion object {
        fun newInstance() = ShortVideoFragment()
    }
}
