package unnamed

import com.jallenia.wifi.ui.main.MainActivity

internal class SelectTabFourLambda(private val activity: MainActivity) : () -> Unit {
    /**
     * Passes 4 to showSignIn; the sibling lambdas differ only in this argument.
     */
    override fun invoke() { activity.showSignIn(4) }
}
