package unnamed

import com.permissionx.guolindev.request.ExplainScope

/** PermissionX's explain scope under the name the app uses. */
typealias ForwardDialogScope = ExplainScope
