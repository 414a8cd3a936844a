package unnamed

import android.view.View
import android.widget.TextView

/** Visibility helpers: show = VISIBLE, hide/gone = GONE. */
object ViewHelper {
    val instance get() = this

    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    fun hide(view: View?) {
        view?.visibility = View.GONE
    }

    @JvmName("showView")
    fun View.show() = show(this)

    @JvmName("hideView")
    fun View.hide() = hide(this)

    fun visible(view: View?) = show(view)

    fun gone(view: View?) = hide(view)

    fun setVisible(view: View?, visible: Boolean) = if (visible) show(view) else hide(view)

    fun setVisibleIf(view: View?, condition: Boolean) = setVisible(view, condition)

    fun showIf(view: View?, condition: Boolean) = setVisible(view, condition)

    fun fadeIn(view: View) {
        view.alpha = 0f
        show(view)
        view.animate().alpha(1f).setDuration(FADE_MS).start()
    }

    fun fadeOut(view: View) {
        view.animate().alpha(0f).setDuration(FADE_MS).withEndAction {
            hide(view)
            view.alpha = 1f
        }.start()
    }

    /** Shows a title-bar action text in bold. */
    fun highlight(textView: TextView) {
        show(textView)
        textView.paint.isFakeBoldText = true
    }

    fun applyTextStyle(textView: TextView) = highlight(textView)

    /** Enables the view, or dims and disables it. */
    fun applyState(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        view.alpha = if (enabled) 1f else 0.5f
    }

    private const val FADE_MS = 300L
}
