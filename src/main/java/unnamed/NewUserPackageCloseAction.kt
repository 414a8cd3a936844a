package unnamed

import com.jallenia.wifi.ui.main.MainActivity

/** Closing the new-user package dialog goes on to the sign-in. */
internal class NewUserPackageCloseAction(private val activity: MainActivity) : () -> Unit {
    /**
     * Passes 2 to showSignIn; the sibling lambdas differ only in this argument.
     */
    override fun invoke() { activity.showSignIn(2) }
}
