/*
 * Checks the 消息 tab of user 1 after a chat with store 2's owner. The test opens the tab and waits
 * for IM to sign in as u1. It then sends a text from the chat reached through StoreHomeAct, closes
 * that chat and re-enters the tab. The row titled with the owner's name must then show the text as
 * its last message.
 */
package com.norralio.youbao.ui.message.fragment

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.ui.main.MainActivity
import com.norralio.youbao.ui.store.activity.StoreHomeAct
import com.tencent.imsdk.LocalIM
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** 消息 tab: after chatting with a store, the conversation shows the peer's name and the last message. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MessageFragmentTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun conversationShowsPeerNameAndLastMessage() {
        stub.logIn("13800000001")
        val main = stub.start<MainActivity> { MainActivity.start(it) }
        main.findViewById<View>(R.id.tab_msg).performClick()
        stub.waitFor { main.supportFragmentManager.fragments.any { it is MessageFragment } }
        // The RecyclerView is looked up once, before the chat, and the same list is read again
        // after the tab is re-entered.
        val rv = main.supportFragmentManager.fragments.filterIsInstance<MessageFragment>().single().requireView().findViewById<RecyclerView>(R.id.rv)
        stub.waitFor { LocalIM.get().loginUser == "u1" }

        // 紫砂雅集 belongs to 王五; the buyer opens the chat from the store's page and writes
        val store = stub.start<StoreHomeAct> { StoreHomeAct.start(it, "2") }
        // The chat button is awaited because the store page may not have its view until its data
        // loads.
        stub.waitFor { store.findViewById<View>(R.id.tv_chat) != null }
        store.findViewById<View>(R.id.tv_chat).performClick()
        stub.waitFor { shadowOf(store).peekNextStartedActivity() != null }
        val chat = stub.next(store)
        chat.findViewById<EditText>(R.id.tuikit_input_text).setText("你好，在吗")
        chat.findViewById<View>(R.id.send_btn).performClick()
        // An emptied input field marks that the send went through before the chat is closed.
        stub.waitFor { chat.findViewById<EditText>(R.id.tuikit_input_text).text.isEmpty() }
        chat.finish()

        // Switching away and back makes the list show the conversation the chat just created, with
        // the new last message.
        stub.tap(main.findViewById<View>(R.id.tab_home))
        main.findViewById<View>(R.id.tab_msg).performClick()
        // The row of the chat with 王五 (u3) now ends with the text
        fun row() = (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tv_title).text == "王五" }
        stub.waitFor { row()?.findViewById<TextView>(R.id.tv_msg)?.text == "你好，在吗" }
        assertEquals("你好，在吗", row()!!.findViewById<TextView>(R.id.tv_msg).text.toString())
    }
}
