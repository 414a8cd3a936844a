package unnamed

import com.jallenia.wifi.ui.main.MainActivity

internal class SelectTabTwoLambda(private val activity: MainActivity) : () -> Unit {
    /**
     * Passes 2 to showSignIn; the sibling lambdas differ only in this argument.
     */
    override fun invoke() { activity.showSignIn(2) }
}
