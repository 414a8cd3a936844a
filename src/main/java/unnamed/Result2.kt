package unnamed

import java.io.Serializable

/**
 * An outcome is held as Any?: a Failure means an error, and anything else, null included, is a
 * success value.
 */
public class Result2<T> : Serializable {

    /**
     * Represents the encapsulated [Throwable] exception of a failed outcome.
     */
    class Failure(
        @JvmField
        val exception: Throwable
    ) : Serializable {
        /**
         * Two failures are equal when their exceptions are equal.
         */
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception

        override fun hashCode(): Int = exception.hashCode()

        override fun toString(): String = "Failure($exception)"
    }

    companion object {
        // A successful outcome is stored as the plain value itself.
        @JvmStatic
        fun <T> wrap(value: T): Any? = value

        /**
         * Returns null for every success, a null value included.
         */
        @JvmStatic
        fun exceptionOrNull(value: Any?): Throwable? = when (value) {
            is Failure -> value.exception
            else -> null
        }

        /**
         * Returns `true` if the given outcome is a failure.
         */
        @JvmStatic
        fun isFailure(value: Any?): Boolean = value is Failure

        /**
         * Returns `true` if the given outcome is a success.
         */
        @JvmStatic
        fun isSuccess(value: Any?): Boolean = value !is Failure
    }
}
