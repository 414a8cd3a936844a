/*
 * An open helper that attaches one throwable to another as a suppressed exception.
 */
package unnamed

open class SuppressingExceptionHandler {
    fun addSuppressed(cause: Throwable, exception: Throwable) = cause.addSuppressed(exception)
}
