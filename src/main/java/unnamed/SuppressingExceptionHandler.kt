package unnamed

open class SuppressingExceptionHandler : eu0() {
    /**
     * Keeps cause as the main error and attaches exception to it as suppressed.
     */
    override fun a(cause: Throwable, exception: Throwable) = cause.addSuppressed(exception)
}
