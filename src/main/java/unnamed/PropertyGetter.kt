/*
 * A property that is also a receiver-to-value function, and it has a bound getter form.
 */
package unnamed

import kotlin.reflect.KProperty

interface PropertyGetter<T, V> : KProperty<V>,
    (T) -> V {
    interface BoundPropertyGetter<T, V> : KProperty.Getter<V>,
        (T) -> V

    fun toBound(): BoundPropertyGetter<T, V>

    fun get(receiver: T): V
}
