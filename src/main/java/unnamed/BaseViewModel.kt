package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.reflect.ParameterizedType

/** View model base; [R] names the data source or state type the subclass works with. */
open class BaseViewModel<R> : ViewModel() {

    /** Runs [block] on the IO dispatcher, then [onResult] with its value, or [onError], on the main thread. */
    fun <T> request(
        block: suspend () -> T,
        onResult: (T) -> Unit = {},
        onError: (Throwable) -> Unit = { ErrorLogger.log(it) }
    ): Job = viewModelScope.launch {
        val result = try {
            withContext(Dispatchers.IO) { block() }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            onError(e)
            return@launch
        }
        onResult(result)
    }

    fun <T> requestWithError(block: suspend () -> T, onResult: (T) -> Unit, onError: (Throwable) -> Unit) =
        request(block, onResult, onError)

    fun <T> launch(block: suspend () -> T, success: (T) -> Unit) = request(block, success)
}

/** Source of a view model's data (a type argument of BaseViewModel). */
open class BaseRepository<T>

/** State a view model publishes (a type argument of BaseViewModel). */
open class UiState<T>

/** The view model class a subclass of [base] names as its first type argument (BaseViewModel<*> gives BaseViewModel). */
@Suppress("UNCHECKED_CAST")
internal fun viewModelClass(owner: Any, base: Class<*>): Class<out ViewModel> {
    var cls: Class<*> = owner.javaClass
    while (cls.superclass != base) cls = cls.superclass
    val arg = (cls.genericSuperclass as ParameterizedType).actualTypeArguments[0]
    return ((arg as? ParameterizedType)?.rawType ?: arg) as Class<out ViewModel>
}
