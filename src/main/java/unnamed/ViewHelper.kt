/*
 * Sets visibility directly or through 300 ms alpha fades, and dims disabled views to half opacity.
 */
package unnamed

import android.view.View
import android.widget.TextView

/** Visibility helpers: show = VISIBLE, hide = GONE, invisible = INVISIBLE. */
object ViewHelper {
    val instance get() = this

    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    fun hide(view: View?) {
        view?.visibility = View.GONE
    }

    fun invisible(view: View) {
        view.visibility = View.INVISIBLE
    }

    /**
     * The JvmName keeps the JVM signature of this extension apart from show(View?), which would
     * otherwise clash with it.
     */
    @JvmName("showView")
    fun View.show() = show(this)

    @JvmName("hideView")
    fun View.hide() = hide(this)

    fun setVisible(view: View?, visible: Boolean) = if (visible) show(view) else hide(view)

    fun fadeIn(view: View) {
        // Starts from transparent so the fade shows even if the view was already visible at full
        // alpha.
        view.alpha = 0f
        show(view)
        view.animate().alpha(1f).setDuration(FADE_MS).start()
    }

    fun fadeOut(view: View) {
        view.animate().alpha(0f).setDuration(FADE_MS).withEndAction {
            hide(view)
            // Alpha goes back to 1 after hiding, so a later plain show makes the view opaque.
            view.alpha = 1f
        }.start()
    }

    /** Shows a title-bar action text in bold. */
    fun highlight(textView: TextView) {
        show(textView)
        textView.paint.isFakeBoldText = true
    }

    /** Enables the view, or dims and disables it. */
    fun applyState(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        view.alpha = if (enabled) 1f else 0.5f
    }

    private const val FADE_MS = 300L
}
