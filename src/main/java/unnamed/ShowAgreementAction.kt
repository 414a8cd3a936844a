package unnamed

import com.jallenia.wifi.ui.main.MainActivity

internal class ShowAgreementAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        // Prepares the shared AdManager first, then shows the agreement dialog, on every invoke.
        AdManager.instance.prepare()
        activity.showAgreementDialog()
    }
}
