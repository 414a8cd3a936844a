package unnamed

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView

/** The looping view animations; each view runs one at a time. */
object ViewShowHelper {
    private val running = HashMap<View, Animator>()

    /** Blinks the view, one fade every [duration] ms. */
    fun startFlicker(view: ImageView, duration: Long) =
        play(view, loop(ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.2f), duration, ValueAnimator.REVERSE))

    /** Spins the view, one turn every [duration] ms. */
    fun startAnimation(view: ImageView, duration: Long) =
        play(view, loop(ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f), duration, ValueAnimator.RESTART)
            .apply { interpolator = LinearInterpolator() })

    /** Makes the view pulse (the lucky-draw button). */
    fun start(view: View) = play(view, loop(ObjectAnimator.ofPropertyValuesHolder(view,
        PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f)),
        800L, ValueAnimator.REVERSE))

    /** Stops the view's animation and puts it back at rest. */
    fun stopAnimation(view: View) {
        running.remove(view)?.cancel()
        view.alpha = 1f
        view.rotation = 0f
        view.scaleX = 1f
        view.scaleY = 1f
        view.translationY = 0f
    }

    fun stopFlicker(view: ImageView) = stopAnimation(view)

    fun ImageView.startLoading(duration: Long) = startAnimation(this, duration)

    fun ImageView.stopLoading() = stopAnimation(this)

    /** Stops every running animation. */
    fun release() = running.keys.toList().forEach { stopAnimation(it) }

    internal fun play(view: View, animator: Animator) {
        stopAnimation(view)
        running[view] = animator
        animator.start()
    }

    internal fun loop(animator: ObjectAnimator, duration: Long, mode: Int) = animator.apply {
        this.duration = duration
        repeatCount = ValueAnimator.INFINITE
        repeatMode = mode
    }
}
