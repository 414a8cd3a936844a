// Stand-in of the speed-test hosts that the speed test and the security check call ("*.example": a download by ranges
// and a multipart upload), on this machine. StubServer.start() starts it with the API stand-in.
package com.jallenia.server

import java.io.File
import java.io.InputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketAddress
import java.net.URI
import java.security.KeyStore
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManagerFactory
import kotlin.concurrent.thread

/**
 * A loopback HTTP proxy that the JVM's proxy selector sends the "*.example" hosts to. It ends TLS itself (a keytool
 * certificate for the hosts, which the JVM's default TLS trusts), serves [SIZE] bytes to a GET (by ranges) and reads
 * a POST body, both at [RATE] bytes a second on each connection, so that a transfer lasts a few seconds as on a real
 * network. [SIZE] is well above the ~2 MB that a loopback socket's send buffer takes at once: an upload of what the
 * download left then waits for this host's reads, and the uploader's progress shows it.
 */
object SpeedHost : ProxySelector() {
    const val SIZE = 12 shl 20
    private const val RATE = 1 shl 20
    private const val BLOCK = 8192

    /** Bytes sent to downloads and read from uploads so far; uploads received whole; connections open. */
    val served = AtomicLong()
    val received = AtomicLong()
    val posts = AtomicInteger()
    val open = AtomicInteger()

    private var server: ServerSocket? = null
    private val others = getDefault()

    /** A key and self-signed certificate for the hosts, made by the JDK's keytool. */
    private val tls: SSLContext by lazy {
        val file = File.createTempFile("speedhost", ".p12").apply { delete(); deleteOnExit() }
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        ProcessBuilder(keytool, "-genkeypair", "-keyalg", "EC", "-alias", "host", "-dname", "CN=speed", "-validity", "2",
            "-ext", "SAN=dns:resource.speedapp.example,dns:api.speedapp.example,dns:resource.download.example",
            "-keystore", file.path, "-storepass", "secret")
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start().waitFor()
        val store = KeyStore.getInstance(file, "secret".toCharArray())
        SSLContext.getInstance("TLS").apply {
            init(KeyManagerFactory.getInstance("PKIX").apply { init(store, "secret".toCharArray()) }.keyManagers,
                TrustManagerFactory.getInstance("PKIX").apply { init(store) }.trustManagers, null)
        }
    }

    /** Binds a free loopback port once, and points the JVM's proxy selector and default TLS at this host. */
    @Synchronized
    fun start() {
        if (server != null) return
        // A small receive window, so that an upload waits for this host's reads instead of filling kernel buffers.
        val socket = ServerSocket().apply { receiveBufferSize = 64 * 1024; bind(InetSocketAddress(InetAddress.getLoopbackAddress(), 0)) }
        server = socket
        setDefault(this)
        SSLContext.setDefault(tls)
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.socketFactory)
        thread(isDaemon = true) {
            while (true) {
                val client = runCatching { socket.accept() }.getOrNull() ?: break
                open.incrementAndGet()
                thread(isDaemon = true) { runCatching { serve(client) }; client.close(); open.decrementAndGet() }
            }
        }
    }

    override fun select(uri: URI): List<Proxy> =
        if (uri.host.orEmpty().endsWith(".example")) listOf(Proxy(Proxy.Type.HTTP, server!!.localSocketAddress)) else others.select(uri)

    override fun connectFailed(uri: URI?, sa: SocketAddress?, e: java.io.IOException?) {}

    private fun serve(raw: Socket) {
        head(raw.getInputStream()) // CONNECT host:443
        raw.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray())
        val socket = (tls.socketFactory.createSocket(raw, null, raw.port, true) as SSLSocket).apply { useClientMode = false }
        val input = socket.inputStream
        val out = socket.outputStream
        while (true) {
            val request = head(input).ifEmpty { return }
            if (request[0].startsWith("POST")) { // a chunked multipart body
                do {
                    val n = line(input).substringBefore(';').trim().toInt(16)
                    for (part in 0 until n step BLOCK) paced { received.addAndGet(input.readNBytes(minOf(BLOCK, n - part)).size.toLong()) }
                    line(input)
                } while (n > 0)
                posts.incrementAndGet()
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok".toByteArray())
            } else {
                val range = request.firstOrNull { it.startsWith("Range: bytes=", true) }
                val from = range?.substringAfter('=')?.substringBefore('-')?.toInt() ?: 0
                val status = if (range == null) "200 OK" else "206 Partial Content\r\nContent-Range: bytes $from-${SIZE - 1}/$SIZE"
                out.write("HTTP/1.1 $status\r\nAccept-Ranges: bytes\r\nContent-Length: ${SIZE - from}\r\n\r\n".toByteArray())
                for (sent in from until SIZE step BLOCK) paced {
                    out.write(ByteArray(minOf(BLOCK, SIZE - sent)))
                    served.addAndGet(minOf(BLOCK, SIZE - sent).toLong())
                }
                out.flush()
            }
        }
    }

    /** Moves one block, then waits out the rest of its share of [RATE]. */
    private fun paced(move: () -> Unit) {
        val start = System.nanoTime()
        move()
        val left = BLOCK * 1000L / RATE - (System.nanoTime() - start) / 1_000_000
        if (left > 0) Thread.sleep(left)
    }

    private fun line(input: InputStream) =
        generateSequence { input.read().takeIf { it >= 0 && it != '\n'.code } }.joinToString("") { it.toChar().toString() }.trimEnd('\r')

    private fun head(input: InputStream) = generateSequence { line(input).takeIf { it.isNotEmpty() } }.toList()
}
