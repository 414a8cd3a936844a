/*
 * Suspends the calling coroutine for 110 milliseconds.
 */
package unnamed

import kotlinx.coroutines.delay

internal suspend fun goldProgressDelayCoroutine() = delay(110)
