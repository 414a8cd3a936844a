package unnamed

import kotlin.random.Random

/** Runs a block and logs what it throws instead of crashing. */
object SafeRunner {
    fun run(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    /** A masked phone-number name for the winners marquee, e.g. "138****5021". */
    fun randomName(): String =
        "1" + (3..9).random() + Random.nextInt(10) + "****" + Random.nextInt(10000).toString().padStart(4, '0')
}
