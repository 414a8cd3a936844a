// Stand-in of the app's server: a small HTTP server on loopback for every call of ApiService.
package com.jallenia.server

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

/** Serves the app's API from in-memory state (see ServerState). Paths are those of ApiService. */
class StubServer {
    private val gson = Gson()
    private val mapType = object : TypeToken<Map<String, String>>() {}.type
    private val state = ServerState()
    private var http: HttpServer? = null

    /** Binds 127.0.0.1 on a free port and returns the base URL, ending in "/"; the speed-test hosts start with it. */
    fun start(): String {
        SpeedHost.start()
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { handle(it) }
        server.start()
        http = server
        state.baseUrl = "http://127.0.0.1:${server.address.port}/"
        return state.baseUrl
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    /** The last SMS code sent to [mobile] (what the phone would receive). */
    fun smsCode(mobile: String): String? = state.smsCode(mobile)

    /** The tracking reports received so far (what the analytics backend would store). */
    fun tracking(): List<Map<String, String>> = state.tracking()

    private fun handle(exchange: HttpExchange) {
        exchange.use {
            val body = it.requestBody.readBytes().toString(Charsets.UTF_8)
            val params: Map<String, String> = if (body.isBlank()) emptyMap() else gson.fromJson(body, mapType) ?: emptyMap()
            val headers = it.requestHeaders
            val reply = state.handle(
                it.requestURI.path.removePrefix("/"), params,
                headers.getFirst("token").orEmpty(), headers.getFirst("uuid").orEmpty()
            )
            val page = it.requestURI.path == "/page/redpacket"
            val bytes = (if (page) "<html><body><h1>红包</h1><p>浏览页面即可领取金币</p></body></html>"
                else gson.toJson(reply ?: mapOf("code" to 404, "msg" to "no such call"))).toByteArray()
            it.responseHeaders.add("Content-Type", if (page) "text/html; charset=utf-8" else "application/json; charset=utf-8")
            it.sendResponseHeaders(if (reply == null && !page) 404 else 200, bytes.size.toLong())
            it.responseBody.write(bytes)
        }
    }
}
