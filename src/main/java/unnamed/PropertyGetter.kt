package unnamed

interface PropertyGetter<T, V> : ix0<V>,
    (T) -> V {
    interface BoundPropertyGetter<T, V> : fx0,
        (T) -> V

    /**
     * Returns a getter of type BoundPropertyGetter with the same T and V.
     */
    fun toBound(): BoundPropertyGetter<T, V>

    fun get(receiver: T): V
}
