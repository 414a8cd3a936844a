package unnamed

/**
 * The key is fixed per instance through the constructor.
 */
abstract class ContextElement(override val key: nt0.c<*>) : nt0.b
