/*
 * Files a report against store 2 as user 1. The test first waits for the complaint types and the
 * store name to load. It then confirms that an empty report only shows a toast, and finally sends
 * text and checks the row the server stored.
 */
package com.norralio.youbao.ui.message.activity

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** Reporting a store: the types load into the spinner, an empty report is refused, a written one is sent. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ComplaintActivityTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun reportIsSent() {
        stub.logIn("13800000001")
        val act = stub.start<ComplaintActivity> { ComplaintActivity.startChat(it, "2") }
        val spinner = act.findViewById<Spinner>(R.id.spinner_acs)
        // The spinner's types and the shop name come from separate loads, so both are awaited
        // before the first tap.
        stub.waitFor { spinner.selectedItem != null && act.findViewById<TextView>(R.id.tv_shop_name).text == "紫砂雅集" }

        act.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("请填写举报内容", stub.toast())
        act.findViewById<EditText>(R.id.et_reason).setText("商品描述与实物不符")
        stub.tap(act.findViewById<View>(R.id.tv_confirm))
        // the loading dialog shows first: the report is sent once the server holds it
        stub.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true && stub.server.db.rows("complaints").isNotEmpty() }

        val sent = stub.server.db.rows("complaints").first()
        // No type was chosen and no picture added, so the stored row carries type id 1 and an
        // empty img array next to the store id and text.
        assertEquals(listOf("2", "商品描述与实物不符", "1", "[]"),
            listOf("merchant_id", "content", "complaints_type_id", "img").map { sent.get(it).asString })
    }
}
