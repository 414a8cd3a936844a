/*
 * Starts the main screen against the test server and waits for this device's events in the
 * server's tracking records. A cold launch must report launch_main exactly once. Going to the
 * background and coming back must start the hot splash screen, which must report both its ad
 * request and entering.
 */
package com.jallenia.wifi

import com.jallenia.wifi.ui.main.MainActivity
import com.jallenia.wifi.ui.splash.FrontActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.DeviceUtil

/** Events reach the server's tracking call (analytics is only pre-initialised, nothing to observe). */
@RunWith(RobolectricTestRunner::class)
class EventReportTest {
    @After
    fun close() = closeScreens()

    /**
     * Filters on this device's uuid, so tracking records with other uuids on the shared server do
     * not count.
     */
    private fun reports(action: String) =
        TestServer.server.tracking().filter { it["uuid"] == DeviceUtil.uuid() && it["action"] == action }

    @Test
    fun launchAndHotSplashEventsReachTheTrackingServer() {
        TestServer.attach()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(waitUntil { reports("launch_main").isNotEmpty() })
        val launch = reports("launch_main").single()
        // A fresh launch is expected to report app id 1, with an empty customer id and an empty
        // action value.
        assertEquals(listOf("1", "", ""), listOf(launch["appId"], launch["customerId"], launch["actionValue"]))

        // back from the background, the hot splash reports its ad request with the guard flag as value
        main.pause().stop().restart()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(FrontActivity::class.java.name, intent.component!!.className)
        // Robolectric only records the started intent, so the splash screen is built from that
        // intent here.
        Robolectric.buildActivity(FrontActivity::class.java, intent).setup()
        assertTrue(waitUntil { reports("splash_ad_request").isNotEmpty() && reports("enter_hot_splash").isNotEmpty() })
        assertEquals("true", reports("splash_ad_request").single()["actionValue"])
    }
}
