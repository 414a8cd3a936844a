package com.jallenia.base.data.net

import kotlin.coroutines.cancellation.CancellationException

/** Server envelope: code 0 = success, otherwise msg says why. */
class BaseResponse<T>(val code: Int = -1, val msg: String = "", val data: T? = null)

sealed class Result<out T> {
    class Success<T>(val data: T) : Result<T>()
    class Failure(val errorMsg: String) : Result<Nothing>()
}

/** Runs one API call and unwraps its envelope; network and parse errors become Failure. */
suspend fun <T> execute(block: suspend () -> BaseResponse<T>): Result<T> = try {
    val response = block()
    @Suppress("UNCHECKED_CAST")
    if (response.code == 0) Result.Success(response.data as T) else Result.Failure(response.msg)
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    Result.Failure("网络异常，请稍后重试")
}
