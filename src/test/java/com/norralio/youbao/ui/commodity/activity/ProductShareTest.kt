/*
 * Tests the share dialog of product 101: it names the product, and 复制链接 (copy link) does three
 * things. It records a share on the server, shows a success toast and puts the product's link on
 * the clipboard. The server log is drained just before the tap, so the wait matches only the share
 * record caused by the copy.
 */
package com.norralio.youbao.ui.commodity.activity

import android.content.ClipboardManager
import android.content.Context
import android.view.View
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

/** The share dialog of a product page shows the product; 复制链接 copies its link and counts the share on the server. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ProductShareTest {
    @get:Rule
    val stub = StubServerRule()

    /** ToastUtil shows its text in the toast's own view */

    @Test
    fun copyLinkCountsTheShare() {
        stub.logIn("13800000001")
        val act = stub.start<ProductDetailActivity> { ProductDetailActivity.startAct(it, "101") }
        stub.waitFor { act.productDetailInfo != null }

        act.findViewById<View>(R.id.iv_share).performClick()
        stub.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("冰种翡翠手镯", dialog.findViewById<TextView>(R.id.tv_share_image_name).text.toString())
        // Drops entries from opening the page, so a share record in the wait can only come from
        // the tap.
        stub.server.drainLog()
        dialog.findViewById<View>(R.id.tv_copy_link).performClick()
        // Each poll reads only new entries, and any one of them being the share record ends the
        // wait.
        stub.waitFor { stub.server.drainLog().any { it.startsWith("GET /api/v1/product/product/share-record") } }

        assertEquals("链接复制成功", stub.toast())
        val clip = (act.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        // The link is the server's base url followed directly by h5/goods?id=101, so it follows
        // whichever server the app talks to.
        assertEquals(stub.server.url + "h5/goods?id=101", clip.toString())
    }
}
