package unnamed

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

/** Animations of the gold bubbles on the WiFi page (run through ViewShowHelper). */
object GoldAnimator {
    /** Fades a shown view in over [duration] ms; a hidden one stays hidden. */
    fun setVisible(view: View, duration: Long) {
        if (view.visibility == View.VISIBLE) {
            ViewShowHelper.play(view, ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(duration))
        }
    }

    /** Floats the view up and down between [from] and [to] px. */
    fun animateFloat(view: View, from: Float = -10f, to: Float = 10f) =
        ViewShowHelper.play(view, ViewShowHelper.loop(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from, to),
            1000L, ValueAnimator.REVERSE))

    fun cancelAnimation(view: View) = ViewShowHelper.stopAnimation(view)
}
