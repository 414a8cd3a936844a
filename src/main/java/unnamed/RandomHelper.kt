package unnamed

import kotlin.random.Random

object RandomHelper {
    /** A generator repeatable from [seed]. */
    fun seeded(seed: Long): Random = Random(seed)
}
