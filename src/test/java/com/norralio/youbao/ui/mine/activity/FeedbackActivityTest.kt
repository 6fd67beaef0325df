package com.norralio.youbao.ui.mine.activity

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast

/** Feedback: an empty one is refused, a written one is sent and the page closes. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class FeedbackActivityTest {
    @get:Rule
    val stub = StubServerRule()

    private fun toast() = (ShadowToast.getLatestToast().view as TextView).text.toString()

    @Test
    fun feedbackIsSent() {
        stub.logIn("13800000001")
        val act = stub.start<FeedbackActivity> { FeedbackActivity.start(it) }
        val commit = act.findViewById<View>(R.id.tv_commit)
        commit.performClick()
        assertEquals("反馈内容不能为空", toast())

        act.findViewById<EditText>(R.id.et_feedback).setText("希望增加夜间模式")
        Thread.sleep(600) // a finger's second tap (setSingClick drops one within 500 ms)
        shadowOf(Looper.getMainLooper()).idle()
        commit.performClick()
        stub.waitFor { act.isFinishing }
        assertEquals("反馈成功，感谢您的反馈！", toast())
        val sent = stub.server.db.rows("feedback").first()
        assertEquals(listOf("希望增加夜间模式", "[]"), listOf("content", "covers").map { sent.get(it).asString })
    }
}
