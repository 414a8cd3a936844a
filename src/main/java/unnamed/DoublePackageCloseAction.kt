package unnamed

import com.jallenia.wifi.ui.main.MainActivity

/** Closing the doubled new-user package dialog goes on to the sign-in. */
internal class DoublePackageCloseAction(private val activity: MainActivity) : () -> Unit {
    /**
     * Passes 4 to showSignIn; the sibling lambdas differ only in this argument.
     */
    override fun invoke() { activity.showSignIn(4) }
}
