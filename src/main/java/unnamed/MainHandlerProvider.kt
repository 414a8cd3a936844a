package unnamed

import android.os.Handler
import android.os.Looper

/** 主线程 Handler 提供。 */
internal object MainHandlerProvider : () -> Handler { override fun invoke(): Handler = Handler(Looper.getMainLooper()) }
