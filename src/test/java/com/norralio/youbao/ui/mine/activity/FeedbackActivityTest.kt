/*
 * Checks the feedback page's empty-content guard, then sends a text and confirms three things: the
 * page closes, the success toast shows, and the server's feedback table holds the row. The toast
 * is read only after the page is finishing, because the success message follows the server's
 * answer.
 */
package com.norralio.youbao.ui.mine.activity

import android.view.View
import android.widget.EditText
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** Feedback: an empty one is refused, a written one is sent and the page closes. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class FeedbackActivityTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun feedbackIsSent() {
        stub.logIn("13800000001")
        val act = stub.start<FeedbackActivity> { FeedbackActivity.start(it) }
        val commit = act.findViewById<View>(R.id.tv_commit)
        commit.performClick()
        assertEquals("反馈内容不能为空", stub.toast())

        act.findViewById<EditText>(R.id.et_feedback).setText("希望增加夜间模式")
        stub.tap(commit)
        stub.waitFor { act.isFinishing }
        assertEquals("反馈成功，感谢您的反馈！", stub.toast())
        // The first feedback row is read, which assumes no other feedback precedes it; covers
        // holds the text "[]" because no picture was attached.
        val sent = stub.server.db.rows("feedback").first()
        assertEquals(listOf("希望增加夜间模式", "[]"), listOf("content", "covers").map { sent.get(it).asString })
    }
}
