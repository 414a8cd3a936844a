package unnamed

import java.util.UUID

/** A random id made once per install and kept in KeyValueStore. */
object DeviceUtil {
    fun uuid(): String = KeyValueStore.getString("device_uuid")
        ?: UUID.randomUUID().toString().also { KeyValueStore.put("device_uuid", it) }
}
