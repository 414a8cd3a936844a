/*
 * Holds a single lazily built Retrofit service that any caller can reach through getApi() or the
 * top-level api property. Its OkHttp interceptor stamps every request with the token and uuid
 * headers.
 */
package com.jallenia.base.data.net

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.DeviceUtil
import unnamed.UserSession

/** Builds the API service for [baseUrl]; changing the setting rebuilds it on next use. */
object ApiClient {
    const val DEFAULT_BASE_URL = "http://localhost:8080/"

    @Volatile
    var baseUrl: String = DEFAULT_BASE_URL
        set(value) {
            field = value
            // Clearing the cached service makes the next api read call create() with the new URL.
            service = null
        }

    @Volatile
    private var service: ApiService? = null

    /**
     * The getter is synchronized, so concurrent first reads build only one service.
     */
    @get:Synchronized
    val api: ApiService
        get() = service ?: create(baseUrl).also { service = it }

    private fun create(url: String): ApiService {
        // The headers are read inside the interceptor on each request, so a login or logout takes
        // effect without rebuilding the client.
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                // The login token identifies the account; the device id identifies a guest.
                val request = chain.request().newBuilder()
                    .header("token", UserSession.getLoginInfo()?.token.orEmpty())
                    .header("uuid", DeviceUtil.uuid())
                    .build()
                chain.proceed(request)
            }
            .build()
        return Retrofit.Builder().baseUrl(url).client(client)
            .addConverterFactory(GsonConverterFactory.create()).build()
            .create(ApiService::class.java)
    }
}

fun getApi(): ApiService = ApiClient.api

@get:JvmName("apiService")
val api: ApiService
    get() = ApiClient.api
