/*
 * Manages room 1's goods while it is live. The goods shown in the one-price list are hidden until
 * the list is empty. Then the create dialog is filled: cover from the album, an empty-name
 * refusal, name, price, stock, category and a one-minute duration. The result is checked both in
 * the list and through the anchor goods API. The list reference is captured inside the first wait
 * and reused for the later count checks.
 */
package com.norralio.youbao.ui.live.anchor.dialog

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.live.anchor.fragment.LiveAnchorOnePriceFra
import com.norralio.youbao.ui.live.fragment
import com.norralio.youbao.ui.live.openLiveAct
import com.norralio.youbao.ui.live.pickFromAlbum
import com.norralio.youbao.ui.live.pickSort
import com.norralio.youbao.ui.live.row
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** LA4: managing room 1's goods while live: hide the one on show, create a one-minute flash sale from a snapshot. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class LiveAnchorGoodsDiaTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun hideOneAndCreateAFlashSale() {
        stub.logIn("13800000003")
        val act = stub.openLiveAct()
        act.findViewById<View>(R.id.tv_manager_goods).performClick()
        stub.allowAsked(act)
        var list: RecyclerView? = null
        // The fragment and its list appear asynchronously, so both are looked up on every poll
        // until row 0 is bound.
        stub.waitFor { list = act.fragment<LiveAnchorOnePriceFra>()?.view?.findViewById(R.id.rv); list?.findViewHolderForAdapterPosition(0) != null }
        list!!.row(0).findViewById<View>(R.id.tv_hide).performClick()
        // Hiding the only shown product leaves the list empty, which confirms the hide call was
        // applied.
        stub.waitFor { list!!.adapter!!.itemCount == 0 }

        act.fragment<LiveAnchorOnePriceFra>()!!.requireView().findViewById<View>(R.id.tv_create_goods).performClick()
        var dia: CreateLiveGoodsDia? = null
        // the live's snapshot can't be saved to the album here, so the cover comes from the album
        stub.waitFor { dia = act.fragment(); dia?.view != null }
        val v = dia!!.requireView()
        // The cover must be set before submitting, or the dialog would stop at the cover rather
        // than at the name.
        stub.pickFromAlbum(act, v.findViewById(R.id.rl_goods_img))
        stub.waitFor { dia!!.map.get("covers") != null }
        v.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals("请填写商品名称", stub.toast())
        v.findViewById<EditText>(R.id.et_name).setText("紫砂小杯")
        v.findViewById<EditText>(R.id.et_price).setText("66")
        v.findViewById<EditText>(R.id.et_num).setText("2")
        stub.pickSort(act, v.findViewById(R.id.rl_type))
        // rb_1 selects the one-minute duration, which gives the product an end time.
        v.findViewById<View>(R.id.rb_1).performClick()
        stub.tap(v.findViewById(R.id.tv_ok))
        // The list reloads after creation and holds just the new product, since the earlier one
        // was hidden.
        stub.waitFor { list!!.adapter!!.itemCount == 1 }

        val goods = normalApi.getLiveAnchorGoodsList("1", 0, 1).blockingGet().data!!.products
        assertEquals(listOf("紫砂小杯"), goods.map { it.product_name })
        // A positive end time shows the product was saved as a timed sale.
        assertTrue(goods[0].end_time > 0)
    }
}
