/*
 * Drives the WiFi pages end to end under Robolectric. A scanned network opened from the WiFi list
 * leads to its hotspot page and its report. A network shared through the API is unshared through
 * the intro and form pages. A saved password is shown as a QR code, which the test decodes back.
 * QR images picked on the capture screen either configure a network or open the result page.
 * startMain sets up location and WiFi so that scan results are listed. next follows each started
 * intent by building its activity, and finishMain destroys the main screen after each test.
 */
package com.jallenia.wifi

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.provider.DocumentsContract
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.csxx.wifi.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeWriter
import com.jallenia.base.data.model.WifiEntity
import com.jallenia.base.data.model.WifiObj
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi
import com.jallenia.wifi.ui.earn.activity.MyFragment
import com.jallenia.wifi.ui.main.MainActivity
import com.jallenia.wifi.ui.wifi.activity.CaptureActivity
import com.jallenia.wifi.ui.wifi.activity.HotspotActivity
import com.jallenia.wifi.ui.wifi.activity.LookPasswordActivity
import com.jallenia.wifi.ui.wifi.activity.QrcodeResultActivity
import com.jallenia.wifi.ui.wifi.activity.UnshareIntroActivity
import com.jallenia.wifi.ui.wifi.activity.WifiUnshareActivity
import com.jallenia.wifi.ui.wifi.dao.WifiDao
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Hotspot details and report, cancel sharing, look up a saved password, QR capture. */
@RunWith(RobolectricTestRunner::class)
class HotspotAndQrTest {
    /**
     * Read on each use, since Robolectric gives each test a fresh application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val wifiManager get() = app.getSystemService(Context.WIFI_SERVICE) as WifiManager

    private fun startMain(): MainActivity {
        TestServer.attach()
        // Location is switched on with a last known GPS fix, and WiFi is enabled, so the WiFi page
        // is allowed to read scan results.
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setLocationEnabled(true)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { longitude = 116.40; latitude = 39.90; time = 1 })
        @Suppress("DEPRECATION") wifiManager.setWifiEnabled(true)
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { mainController = it }.get()
    }

    private var mainController: ActivityController<MainActivity>? = null

    /** Ends the app's main screen so that its EventBus subscribers do not outlive the test. */
    @After
    fun finishMain() {
        mainController?.let { it.pause().stop().destroy() }
    }

    /** Scans one network "Home", taps its row in the WiFi list and returns the dialog that opens. */
    private fun openWifiDialog(main: MainActivity, bssid: String): Dialog {
        // One WPA2 network at -50 dBm; the broadcast tells the app that the scan results changed.
        shadowOf(wifiManager).setScanResults(listOf(ScanResult().apply {
            SSID = "Home"; BSSID = bssid; capabilities = "[WPA2-PSK-CCMP][ESS]"; level = -50
        }))
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        val list = main.findViewById<RecyclerView>(R.id.rv_wifi_list)
        // Takes the first child that has a WiFi name view, so headers and other row types are
        // skipped.
        val row = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<View>(R.id.tv_wifi_name) != null } }
        assertTrue("WiFi row shown", waitUntil { advance(20); row() != null })
        row()!!.performClick()
        // Lets the click's posted work run, so the dialog is shown before it is fetched.
        advance(100)
        return ShadowDialog.getLatestDialog()
    }

    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // Robolectric does not start activities itself: the intent the screen started is checked
        // and then built into a real activity.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Decodes a QR code from ARGB pixels with ZXing; the call throws when no code is found.
     */
    private fun decode(pixels: IntArray, w: Int, h: Int) =
        MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(w, h, pixels)))).text

    @Test
    fun hotspotFromWifiListShowsTheNetworkAndReportsIt() {
        val main = startMain()
        openWifiDialog(main, "aa:bb:cc:00:00:14").window!!.decorView.findViewById<View>(R.id.tv_wifi_info).performClick()
        val hotspot = next(main, HotspotActivity::class.java)
        assertEquals("Home", hotspot.findViewById<TextView>(R.id.tv_wifi_name).text.toString())
        // The expected percentage comes from calculateSignalLevel over 100 levels rather than
        // being written as a fixed number.
        assertEquals("${WifiManager.calculateSignalLevel(-50, 100)}%", hotspot.findViewById<TextView>(R.id.tv_signal).text.toString())
        // The capabilities string has WPA and no SAE, which getSecurityLabel labels WPA/WPA2.
        assertEquals("WPA/WPA2", hotspot.findViewById<TextView>(R.id.tv_security).text.toString())

        hotspot.findViewById<View>(R.id.btn_report).performClick()
        // The report needs a confirm in the dialog before the page sends it and closes.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(waitUntil { hotspot.isFinishing })
        assertEquals("已收到您的举报", toast())
    }

    @Test
    fun unshareRemovesAWifiSharedBefore() {
        TestServer.attach()
        val mac = "aa:bb:cc:00:00:15"
        // The network is first shared through the API, so the unshare form has an entry to remove.
        val share = runBlocking { execute { getApi().shareWifi(hashMapOf("wifiMac" to mac, "wifiName" to "Cafe",
            "password" to "cafe12345", "lon" to "121.5", "lat" to "31.2")) } }
        assertTrue(share is Result.Success)
        fun sharedMacs() = (runBlocking { execute { getApi().getNearbySharedWifi(hashMapOf("lon" to "121.5", "lat" to "31.2")) } }
            as Result.Success).data.map { it.macAddress }
        assertTrue(mac in sharedMacs())

        val hotspot = Robolectric.buildActivity(HotspotActivity::class.java,
            Intent(app, HotspotActivity::class.java).putExtra("wifiObj", WifiObj("Cafe", mac, "[WPA2-PSK]"))).setup().get()
        hotspot.findViewById<View>(R.id.tv_right).performClick()
        val intro = next(hotspot, UnshareIntroActivity::class.java)
        intro.findViewById<View>(R.id.btn_unshare).performClick()
        val unshare = next(intro, WifiUnshareActivity::class.java)
        fun submit(password: String) {
            unshare.findViewById<EditText>(R.id.et_mac).setText(mac)
            unshare.findViewById<EditText>(R.id.et_ssid).setText("Cafe")
            unshare.findViewById<EditText>(R.id.et_password).setText(password)
            // Lets 600 ms of posted work run after the fields are filled and before the submit
            // tap.
            advance(600)
            unshare.findViewById<View>(R.id.tv_submit).performClick()
        }
        submit("short")
        // Checked without waiting, so the five-character password is refused before any request is
        // made.
        assertEquals("密码格式不正确", toast())
        submit("wrongpass")
        // A well-formed but wrong password reaches the server and is rejected; the page stays open
        // and the share remains.
        assertTrue(waitUntil { toast() == "输入信息有误" })
        assertFalse(unshare.isFinishing)
        assertTrue(mac in sharedMacs())

        submit("cafe12345")
        assertTrue(waitUntil { unshare.isFinishing })
        assertEquals("Cafe取消分享成功", toast())
        // Only the matching password removes the share from the nearby list.
        assertFalse(mac in sharedMacs())
    }

    @Test
    fun lookPasswordShowsTheSavedPasswordAsAJoinableQrCode() {
        val main = startMain()
        val bssid = "aa:bb:cc:00:00:16"
        val dialog = openWifiDialog(main, bssid)
        // Saved after the scan, so only the page's own look-up in WifiDao can find it.
        WifiDao.save(WifiEntity(bssid, "Home", "secret;123", System.currentTimeMillis()))
        dialog.window!!.decorView.findViewById<View>(R.id.tv_look_password).performClick()
        val look = next(main, LookPasswordActivity::class.java)
        assertEquals("Home", look.findViewById<TextView>(R.id.tv_wifi_name).text.toString())
        val qr = look.findViewById<ImageView>(R.id.iv_qrcode)
        // The QR bitmap is set once the page's look-up and encoding have run.
        assertTrue(waitUntil { qr.drawable is BitmapDrawable })
        val bitmap = (qr.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // The page writes T, then P, then S; the decoded text must match exactly, including the
        // trailing semicolon.
        assertEquals("WIFI:T:WPA;P:secret\\;123;S:Home;", decode(pixels, bitmap.width, bitmap.height)) // ";" escaped
    }

    /** A PNG file holding a QR code of [text], as a gallery would hand it over. */
    private fun qrImage(text: String?): Uri {
        // Draws black modules on white at 300 by 300; with null text no matrix is built, so the
        // image is plain white and holds no code.
        val image = BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB).apply {
            val matrix = text?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, 300, 300) }
            for (x in 0 until 300) for (y in 0 until 300) setRGB(x, y, if (matrix?.get(x, y) == true) 0 else 0xFFFFFF)
        }
        // Removed when the test JVM exits.
        val file = File.createTempFile("qrcode", ".png").apply { deleteOnExit() }
        ImageIO.write(image, "png", file)
        return Uri.fromFile(file)
    }

    /** [file] as recent Downloads providers hand it over: a document whose id is "raw:" and the path. */
    private fun downloadsDocument(file: Uri): Uri {
        val authority = "com.android.providers.downloads.documents"
        // Registers a provider for the Downloads authority under PROVIDER_INTERFACE, which
        // DocumentsContract.isDocumentUri looks up, so the built URI is recognised as a document
        // URI.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(DocumentsContract.PROVIDER_INTERFACE),
            ResolveInfo().apply { providerInfo = ProviderInfo().apply { this.authority = authority; packageName = "com.android.providers.downloads" } })
        return DocumentsContract.buildDocumentUri(authority, "raw:" + file.path)
    }

    /** Taps "相册" on the capture screen and hands it the picked image. */
    private fun pick(capture: CaptureActivity, image: Uri) {
        capture.findViewById<View>(R.id.tv_right).performClick()
        // The album tap must ask for content with ACTION_GET_CONTENT; the picked image then comes
        // back as RESULT_OK with the URI as its data.
        val request = shadowOf(capture).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(capture).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(image))
    }

    @Test
    fun capturedWifiCodeConnectsFromTheWifiPage() {
        val main = startMain()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val tabs = main.findViewById<ViewGroup>(R.id.tab_container)
        // Takes the last tab as the Mine tab.
        tabs.getChildAt(tabs.childCount - 1).performClick()
        val mine = main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().single()
        mine.requireView().findViewById<View>(R.id.ll_capture).performClick()
        val capture = next(main, CaptureActivity::class.java)
        pick(capture, qrImage("WIFI:T:WPA;S:Home;P:secret123;;"))
        assertTrue(waitUntil { capture.isFinishing })
        assertEquals("back on the WiFi page", 0, main.currentTabTag())
        // WifiConfiguration keeps the SSID and a text PSK wrapped in quotes, the way connect
        // writes them for a new WPA network.
        val network = wifiManager.configuredNetworks.first { it.SSID == "\"Home\"" }
        assertEquals("\"secret123\"", network.preSharedKey)
    }

    @Test
    fun capturedTextOpensTheResultPageAndAnImageWithoutCodeStays() {
        TestServer.attach()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val capture = Robolectric.buildActivity(CaptureActivity::class.java).setup().get()
        // A blank image, so the screen shows a toast that no code was found and stays open.
        pick(capture, qrImage(null))
        assertTrue(waitUntil { toast() == "未发现二维码" })
        assertFalse(capture.isFinishing)

        // A URL code handed over as a Downloads raw: document, so the screen must resolve that
        // form to the file.
        pick(capture, downloadsDocument(qrImage("https://example.org/hello")))
        assertTrue(waitUntil { capture.isFinishing })
        val result = next(capture, QrcodeResultActivity::class.java)
        // Text that is not a WiFi code opens the result page, which shows it unchanged.
        assertEquals("https://example.org/hello", result.findViewById<TextView>(R.id.tv_content).text.toString())
    }
}
