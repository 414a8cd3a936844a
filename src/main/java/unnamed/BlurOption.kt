package unnamed

import razerdp.blur.PopupBlurOption

/** BasePopup's blur option with the short setter names the app uses. */
class BlurOption : PopupBlurOption() {
    /** Blur-in and blur-out time in ms. */
    fun setDuration(duration: Long): BlurOption = apply {
        setBlurInDuration(duration)
        setBlurOutDuration(duration)
    }

    fun setRadius(radius: Float): BlurOption = apply { setBlurRadius(radius) }
}
