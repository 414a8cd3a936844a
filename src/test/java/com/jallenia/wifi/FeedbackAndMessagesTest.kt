/*
 * Opens each screen by tapping its entry on the Mine fragment of a running main screen, checks the
 * started intent and builds the screen from it. Results are checked in the UI, in the latest
 * toast, and by calling the server's message list directly. The last test points the API client at
 * an unreachable address. It restores the address in finally, because later tests share the base
 * URL.
 */
package com.jallenia.wifi

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.csxx.wifi.R
import com.jallenia.base.data.net.ApiClient
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi
import com.jallenia.wifi.ui.earn.activity.MyFragment
import com.jallenia.wifi.ui.main.MainActivity
import com.jallenia.wifi.ui.other.activity.FeedbackActivity
import com.jallenia.wifi.ui.other.activity.MessageDetailActivity
import com.jallenia.wifi.ui.other.activity.MessagesActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Feedback, messages and message detail, each opened from the Mine page. */
@RunWith(RobolectricTestRunner::class)
class FeedbackAndMessagesTest {
    /** Starts the app and opens the Mine page's entry [id]; returns the screen it starts. */
    private fun <T : Activity> openFromMine(id: Int, cls: Class<T>): T {
        TestServer.attach()
        // Kept in controller so that finishMain tears this screen down after the test.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        // Exactly one MyFragment must be attached, or single throws.
        main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().single().requireView().findViewById<View>(id).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private var controller: ActivityController<MainActivity>? = null

    /** Ends the app's main screen so that its EventBus subscribers do not outlive the test. */
    @After
    fun finishMain() {
        controller?.let { it.pause().stop().destroy() }
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Calls the API the app uses; any result other than Success fails the test with a cast error.
     */
    private fun serverMessages() = (runBlocking { execute { getApi().messageList(hashMapOf()) } } as Result.Success).data

    @Test
    fun feedbackReachesTheServer() {
        val feedback = openFromMine(R.id.ll_feedback, FeedbackActivity::class.java)
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        // An empty submit is refused with a toast, and the screen stays open.
        assertTrue("empty feedback is refused", waitUntil { toast() == "请填写反馈内容" })
        assertFalse(feedback.isFinishing)

        feedback.findViewById<EditText>(R.id.et_content).setText("连不上网")
        feedback.findViewById<EditText>(R.id.et_phone).setText("13800138000")
        // The counter shows the content length against the limit of 500, so the four characters
        // typed give 4/500.
        assertEquals("4/500", feedback.findViewById<TextView>(R.id.tv_count).text.toString())
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        assertTrue(waitUntil { feedback.isFinishing })
        assertEquals("提交成功", toast())
        // Submitting is expected to put a message with this title at the head of the server's
        // list.
        assertEquals("反馈已收到", serverMessages().first().title)
    }

    @Test
    fun messagesListTheServersMessagesAndATapOpensTheDetail() {
        val messages = openFromMine(R.id.ll_messages, MessagesActivity::class.java)
        val list = messages.findViewById<RecyclerView>(R.id.rv_messages)
        // advance lets the looper run for 20 ms on each poll, so the loaded list can lay out its
        // rows.
        assertTrue(waitUntil { advance(20); list.childCount > 0 })
        // Newest first; the app's own calls may add messages after the screen loaded its list.
        val server = serverMessages()
        // The screen's first row is the server entry just past any added since the screen loaded:
        // with 5 messages on the server and 3 in the list, the index is 2.
        val newest = server[server.size - list.adapter!!.itemCount]
        val row = list.getChildAt(0)
        assertEquals(newest.title, row.findViewById<TextView>(R.id.tv_message_title).text.toString())
        assertEquals(newest.message, row.findViewById<TextView>(R.id.tv_message_content).text.toString())
        assertEquals(View.GONE, messages.findViewById<View>(R.id.tv_empty).visibility)

        row.performClick()
        val intent = shadowOf(messages).nextStartedActivity
        assertEquals(MessageDetailActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(MessageDetailActivity::class.java, intent).setup().get()
        // The detail screen shows the title both in its bar and above the body.
        assertEquals(newest.title, detail.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(newest.title, detail.findViewById<TextView>(R.id.tv_message_title).text.toString())
        assertEquals(newest.date, detail.findViewById<TextView>(R.id.tv_message_date).text.toString())
        assertEquals(newest.message, detail.findViewById<TextView>(R.id.tv_message_content).text.toString())
    }

    @Test
    fun messagesShowTheEmptyStateWhenTheServerCannotBeReached() {
        TestServer.attach()
        ApiClient.baseUrl = "http://127.0.0.1:9/"
        try {
            // Built without the main screen, so only the failing list request decides what the
            // screen shows.
            val messages = Robolectric.buildActivity(MessagesActivity::class.java).setup().get()
            assertTrue(waitUntil { messages.findViewById<View>(R.id.tv_empty).visibility == View.VISIBLE })
            assertEquals(View.VISIBLE, messages.findViewById<View>(R.id.iv_empty).visibility)
        } finally {
            ApiClient.baseUrl = TestServer.url
        }
    }
}
