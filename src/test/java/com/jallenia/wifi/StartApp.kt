package com.jallenia.wifi

import android.content.Intent
import com.csxx.wifi.R
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start command (`mvn -B test -Dtest=StartApp`; the normal test run skips this class):
 * starts the server stand-in, launches the manifest's launcher activity through the Application
 * and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        TestServer.attach()
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activityClass = Class.forName(launch.component!!.className).asSubclass(android.app.Activity::class.java)
        val controller = Robolectric.buildActivity(activityClass, Intent(launch)).setup()
        val settled = System.currentTimeMillis() + 3000
        waitUntil { System.currentTimeMillis() > settled }
        val activity = controller.get()
        println("== ${context.getString(R.string.app_name)}: ${activity.javaClass.simpleName} (server ${TestServer.url})")
        visibleTexts(activity.window.decorView).forEach { println("  $it") }
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { dialog ->
            println("== dialog")
            visibleTexts(dialog.window!!.decorView).forEach { println("  $it") }
        }
    }
}
