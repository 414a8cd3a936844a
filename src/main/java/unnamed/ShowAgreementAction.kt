package unnamed

import com.jallenia.wifi.ui.main.MainActivity

internal class ShowAgreementAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        // Preloads a reward video into AdManager, then shows the agreement dialog, on every invoke.
        AdManager.instance.preload()
        activity.showAgreementDialog()
    }
}
