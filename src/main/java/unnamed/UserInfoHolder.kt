package unnamed

import com.google.gson.Gson
import com.jallenia.base.data.bean.PointInfoBean

/**
 * The one cached balance (callers change it in place) and the sign-in day count. The balance is
 * loaded from and saved to "point_info_data"; the count lives under "sign_days".
 */
object UserInfoHolder {
    private const val POINT_KEY = "point_info_data"
    val instance get() = this

    private var pointInfo: PointInfoBean? = null

    val userInfo: PointInfoBean
        get() = pointInfo ?: load().also { pointInfo = it }

    fun set(bean: PointInfoBean) {
        pointInfo = bean
        KeyValueStore.put(POINT_KEY, Gson().toJson(bean))
    }

    var signDays: Int
        get() = KeyValueStore.get("sign_days", 0) as Int
        set(value) {
            KeyValueStore.put("sign_days", value)
        }

    private fun load(): PointInfoBean = KeyValueStore.getString(POINT_KEY)?.takeIf { it.isNotEmpty() }?.let {
        runCatching { Gson().fromJson(it, PointInfoBean::class.java) }.getOrNull()
    } ?: PointInfoBean()
}
