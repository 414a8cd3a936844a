package unnamed

import com.permissionx.guolindev.request.ExplainScope

/** PermissionX's explain scope under the name the app uses. */
typealias ForwardDialogScope = ExplainScope

fun ForwardDialogScope.showForwardDialog(permissions: List<String>, message: String, positiveText: String, negativeText: String) =
    showRequestReasonDialog(permissions, message, positiveText, negativeText)
