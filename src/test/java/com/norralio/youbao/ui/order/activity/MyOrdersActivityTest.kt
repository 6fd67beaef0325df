/*
 * Covers the buyer's order list and order search, and holds the row helpers that many tests in
 * this package share. row finds the first view whose text contains the given words, then climbs
 * its parents to the view that sits directly in a RecyclerView, which is the list item. It gives
 * null while no such text is shown, or when the text is not inside a list.
 */
package com.norralio.youbao.ui.order.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** My orders: a row's own button opens its screen; the search finds orders by the typed words. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MyOrdersActivityTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun rowButtonTracksDelivery() {
        stub.logIn("13800000001")
        val act = stub.start<MyOrdersActivity> { MyOrdersActivity.start(it, 3) } // 待收货
        stub.waitFor { act.row("冰种翡翠手镯") != null }

        val left = act.row("冰种翡翠手镯")!!.findViewById<TextView>(R.id.tv_left)
        assertEquals("查看物流", left.text.toString())
        left.performClick()
        val express = shadowOf(act).nextStartedActivity
        assertEquals(ExpressActivity::class.java.name, express.component!!.className)
        // The row is found by product name, but the tracking screen gets the order id 302.
        assertEquals("302", express.getStringExtra("id"))
    }

    @Test
    fun searchFindsOrdersByKeyword() {
        stub.logIn("13800000001")
        val search = stub.start<MyOrdersSearchActivity> { MyOrdersSearchActivity.start(it) }
        search.findViewById<View>(R.id.tv_search).performClick()
        // An empty search is refused with a toast and opens nothing.
        assertEquals("请输入搜索内容", stub.toast())

        search.findViewById<EditText>(R.id.et_search).setText("手镯")
        Thread.sleep(500) // the button takes one tap in 500 ms
        search.findViewById<View>(R.id.tv_search).performClick()
        val result = stub.next(search)
        stub.waitFor { result.row("冰种翡翠手镯") != null }
        // Text matching takes substrings, so searching for the other product's full name is enough
        // to show that its row is absent from the results.
        assertNull(result.row("小叶紫檀手串"))
    }
}

/** The list row that shows this text (in a screen or a dialog's window). */
internal fun View.row(text: String): View? {
    val found = ArrayList<View>()
    findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    // The climb stops at the first parent whose own parent is a RecyclerView. If no text is found,
    // or the climb passes the root, the result is null.
    return found.firstOrNull()?.let { v -> generateSequence(v) { it.parent as? View }.firstOrNull { it.parent is RecyclerView } }
}

/**
 * Searches the whole window, so a row anywhere on the screen counts.
 */
internal fun Activity.row(text: String) = window.decorView.row(text)

/** The text of the last toast (ToastUtil shows its text in its own view). */
