/*
 * Wraps one private SharedPreferences file; init must run first, or the lateinit field throws.
 * Reads use the full map, so values return with their stored type.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

/** The app's key-value settings on SharedPreferences; values keep their type (Boolean, Int, Long, Float, String). */
object KeyValueStore {
    val instance get() = this
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("app_store", Context.MODE_PRIVATE)
    }

    /** An absent key reads as "". */
    operator fun get(key: String): Any = get(key, "")

    operator fun get(key: String, default: Any): Any = prefs.all[key] ?: default

    operator fun set(key: String, value: Any) = put(key, value)

    fun put(key: String, value: Any) {
        val editor = prefs.edit()
        // Types other than the four primitives are stored as their toString text, so they read
        // back as String.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun delete(key: String) = prefs.edit().remove(key).apply()

    fun getString(key: String): String? = prefs.all[key] as? String

    /**
     * The key must hold a Long or be absent; an Int value fails the cast.
     */
    fun getLong(key: String, default: Long): Long = get(key, default) as Long
}
