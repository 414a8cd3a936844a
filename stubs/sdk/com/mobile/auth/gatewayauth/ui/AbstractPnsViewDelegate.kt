// Stand-in for the one-click phone login SDK (not served by any registry): binds the views of a custom auth-page layout.
package com.mobile.auth.gatewayauth.ui

import android.view.View

abstract class AbstractPnsViewDelegate {
    abstract fun onViewCreated(view: View)
}
