package com.jallenia.wifi

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.test.platform.app.InstrumentationRegistry
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.jallenia.base.data.net.ApiClient
import com.jallenia.server.StubServer
import org.greenrobot.eventbus.EventBus
import org.robolectric.Shadows.shadowOf
import unnamed.NetworkGuard
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs

/** The server stand-in, started once per JVM, with the API setting pointed at it. */
object TestServer {
    val server = StubServer()
    val url: String by lazy { server.start() }

    /** Points the app at the server, grants what a user grants on first run, and gives the test its own EventBus. */
    fun attach() {
        // One EventBus per JVM would keep the activities of earlier tests subscribed: start each test with a new one.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        NetworkGuard.setFlag(false) // a hot splash of an earlier test would still block the ad work
        ApiClient.baseUrl = url
        // A device with free storage (Robolectric's has none), which Aria checks before a transfer.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().cacheDir, 100_000, 100_000, 100_000)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.CAMERA
        )
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(Screens)
    }
}

/** The app's screens still open, each with its state (0 created or stopped, 1 started, 2 resumed). */
private object Screens : Application.ActivityLifecycleCallbacks {
    val open = LinkedHashMap<Activity, Int>()
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { open[activity] = 0 }
    override fun onActivityStarted(activity: Activity) { open[activity] = 1 }
    override fun onActivityResumed(activity: Activity) { open[activity] = 2 }
    override fun onActivityPaused(activity: Activity) { open[activity] = 1 }
    override fun onActivityStopped(activity: Activity) { open[activity] = 0 }
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) { open.remove(activity) }
}

/** Closes the screens a test left open: their timers and calls would otherwise run into the next test's set-up. */
fun closeScreens() {
    val instrumentation = InstrumentationRegistry.getInstrumentation()
    // Those of earlier tests (another Application) are gone with their test.
    Screens.open.entries.reversed().filter { it.key.application === RuntimeEnvironment.getApplication() }.forEach { (activity, state) ->
        if (state == 2) instrumentation.callActivityOnPause(activity)
        if (state >= 1) instrumentation.callActivityOnStop(activity)
        instrumentation.callActivityOnDestroy(activity)
    }
    Screens.open.clear()
}

/** Runs the main looper with the clock (and lets background calls finish) until [done] holds or 10 s pass. */
fun waitUntil(done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        advance(20)
        if (done()) return true
        Thread.sleep(20)
    }
    return false
}

/** Lets posted and delayed main-looper work run for [millis] of looper time. */
fun advance(millis: Long) = ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS)

/** Every visible text under [root], in layout order. */
fun visibleTexts(root: View): List<String> {
    if (root.visibility != View.VISIBLE) return emptyList()
    val own = (root as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
    val children = (root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { visibleTexts(g.getChildAt(it)) } }
    return listOfNotNull(own) + children.orEmpty()
}
