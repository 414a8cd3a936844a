package unnamed

import com.google.gson.Gson

/** Gson 实例提供。 */
internal object GsonProvider : () -> Gson { override fun invoke(): Gson = Gson() }
