package com.jallenia.wifi.ui.wifi.activity

import android.content.Intent
import com.jallenia.wifi.TestServer
import com.jallenia.wifi.advance
import com.jallenia.wifi.visibleTexts
import com.jallenia.wifi.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.InputStream
import java.net.InetAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketAddress
import java.net.URI
import java.security.KeyStore
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManagerFactory
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class WifiToolsTest {
    private fun prep() {
        TestServer.attach()
        org.robolectric.shadows.ShadowLog.stream = System.out
        org.robolectric.shadows.ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().cacheDir, 100000, 100000, 100000)
        advance(0)
    }

    fun explore1() {
        prep()
        val host = SpeedHost()
        try {
            val act = Robolectric.buildActivity(CheckSecurityActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), CheckSecurityActivity::class.java)).setup().get()
            println("C0 " + visibleTexts(act.window.decorView))
            act.findViewById<android.view.View>(com.csxx.wifi.R.id.tv_start_check).performClick()
            println("A " + waitUntil { host.done.get() >= 1 } + " " + host.log)
            advance(8000)
            println("C8 " + visibleTexts(act.window.decorView))
        } finally { host.close() }
    }

    @Test
    fun explore2() {
        prep()
        val host = SpeedHost()
        try {
            val act = Robolectric.buildActivity(SpeedTestActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), SpeedTestActivity::class.java).putExtra("showRewardVideo", true)).setup().get()
            advance(3000)
            while (host.done.get() < 1) Thread.sleep(100)
            Thread.sleep(1500)
            println("DL1 " + act.cacheDir.walk().map { it.path.substringAfter("dataDir") + ":" + it.length() }.toList())
            val q = shadowOf(android.os.Looper.getMainLooper())
            while (!q.isIdle) { q.runOneTask(); println("DL2 " + act.cacheDir.walk().map { it.path.substringAfter("dataDir") + ":" + it.length() }.toList()) }
            println("T=3s " + visibleTexts(act.window.decorView))
            println("FILES " + act.cacheDir.parentFile.walk().map { it.path + ":" + it.length() }.toList())
            println("FILES/ " + listOf(File("/tmp"), File(".").absoluteFile, File(System.getProperty("user.home"))).flatMap { d -> d.walk().maxDepth(6).filter { it.name.startsWith("download_test") }.map { it.path + ":" + it.length() }.toList() })
            advance(6000)
            println("FILES9 " + act.cacheDir.listFiles()?.map { it.name + ":" + it.length() })
            Thread.sleep(500); waitUntil { true }
            println("FILES9b " + act.cacheDir.listFiles()?.map { it.name + ":" + it.length() })
            advance(2000)
            println("B " + waitUntil { host.done.get() >= 2 } + " " + host.log)
            advance(7000)
            println("T=18s " + visibleTexts(act.window.decorView))
        } finally { host.close() }
    }
}

/**
 * Loopback stand-in for the speed-test hosts (any "*.example"): an HTTP proxy that ends TLS itself, sends
 * [size] bytes to a GET and reads a POST body, both at about 0.5 MB a second.
 */
private class SpeedHost(private val size: Int = 2 shl 20) : ProxySelector() {
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    private val oldProxy = getDefault()
    private val oldTls = HttpsURLConnection.getDefaultSSLSocketFactory()
    val done = AtomicInteger()
    val log = java.util.Collections.synchronizedList(mutableListOf<String>())

    init {
        setDefault(this)
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.socketFactory)
        thread(isDaemon = true) {
            while (true) {
                val s = runCatching { server.accept() }.getOrNull() ?: break
                thread(isDaemon = true) { runCatching { serve(s) }.onFailure { log += "! $it" }; s.close() }
            }
        }
    }

    override fun select(uri: URI): List<Proxy> =
        if (uri.host.orEmpty().endsWith(".example")) listOf(Proxy(Proxy.Type.HTTP, server.localSocketAddress)) else oldProxy.select(uri)

    override fun connectFailed(uri: URI?, sa: SocketAddress?, e: java.io.IOException?) {}

    fun close() {
        setDefault(oldProxy)
        HttpsURLConnection.setDefaultSSLSocketFactory(oldTls)
        server.close()
    }

    private fun serve(raw: Socket) {
        log += head(raw.getInputStream()).firstOrNull().orEmpty()
        raw.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray())
        val s = tls.socketFactory.createSocket(raw, null, raw.port, true) as SSLSocket
        s.useClientMode = false
        val input = s.inputStream
        val out = s.outputStream
        while (true) {
            val req = head(input)
            if (req.isEmpty()) return
            log += req.joinToString(" | ")
            if (req[0].startsWith("POST")) {
                while (true) {
                    val n = line(input).substringBefore(';').trim().toInt(16)
                    slowly(n) { input.readNBytes(it) }
                    line(input)
                    if (n == 0) break
                }
                done.incrementAndGet()
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok".toByteArray())
            } else {
                out.write("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: $size\r\n\r\n".toByteArray())
                if (req[0].startsWith("HEAD")) continue
                slowly(size) { out.write(ByteArray(it)) }
                out.flush()
                done.incrementAndGet()
            }
        }
    }

    private fun slowly(total: Int, step: (Int) -> Unit) {
        var left = total
        while (left > 0) {
            val n = minOf(left, 16 shl 10)
            step(n)
            left -= n
            Thread.sleep(30)
        }
    }

    private fun line(input: InputStream): String {
        val b = StringBuilder()
        while (true) {
            val c = input.read()
            if (c < 0 || c == '\n'.code) return b.toString().trimEnd('\r')
            b.append(c.toChar())
        }
    }

    private fun head(input: InputStream) = generateSequence { line(input).takeIf { it.isNotEmpty() } }.toList()

    companion object {
        /** A key pair and self-signed certificate for the hosts, made once by the JDK's keytool. */
        val tls: SSLContext by lazy {
            val file = File.createTempFile("speedhost", ".p12").apply { delete(); deleteOnExit() }
            val keytool = File(System.getProperty("java.home"), "bin/keytool").path
            ProcessBuilder(keytool, "-genkeypair", "-keyalg", "EC", "-alias", "host", "-dname", "CN=speed", "-validity", "2",
                "-ext", "SAN=dns:resource.speedapp.example,dns:api.speedapp.example,dns:resource.download.example",
                "-storetype", "PKCS12", "-keystore", file.path, "-storepass", "secret").inheritIO().start().waitFor()
            val store = KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, "secret".toCharArray()) } }
            SSLContext.getInstance("TLS").apply {
                init(KeyManagerFactory.getInstance("PKIX").apply { init(store, "secret".toCharArray()) }.keyManagers,
                    TrustManagerFactory.getInstance("PKIX").apply { init(store) }.trustManagers, null)
            }
        }
    }
}
