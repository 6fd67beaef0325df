/*
 * Walks the room-preparation flow under Robolectric against the stub server: log in, open the live
 * centre, open the create-room form, go to the add-goods screen, then to the store picker, pick
 * two rows and confirm. Robolectric does not pass activity results between these screens by
 * itself. So each child's result code and intent are handed to its parent by hand before the
 * parent is checked. The main looper is paused, so every effect of a click is awaited through
 * stub.waitFor rather than assumed to be immediate.
 */
package com.norralio.youbao.ui.live.anchor.activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.ui.live.nextStarted
import com.norralio.youbao.ui.live.row
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** LA2: preparing a room's goods: 添加商品, then 店铺 lists the store's goods; two picked come back to the form. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AddLiveGoodsActTest {
    @get:Rule
    val stub = StubServerRule()

    /** The child closes and hands its result to the screen that started it, as Android does. */
    private fun Activity.backTo(parent: Activity) {
        // The back press must come first so the child sets its result; the parent then receives it
        // under the child's own starting intent.
        onBackPressed()
        shadowOf(parent).receiveResult(intent, shadowOf(this).resultCode, shadowOf(this).resultIntent)
    }

    @Test
    fun twoPickedGoodsComeBackToTheForm() {
        stub.logIn("13800000002")
        val center = stub.start<LiveCenterActivity> { LiveCenterActivity.start(it) }
        stub.waitFor { center.findViewById<View>(R.id.ll_live)?.visibility == View.VISIBLE }
        center.findViewById<View>(R.id.tv_create_live).performClick()
        stub.allowAsked(center)
        val form = stub.nextStarted(center) as CreateLiveAct
        stub.waitFor { form.findViewById<TextView>(R.id.tv_room_host).text.isNotEmpty() }
        form.findViewById<View>(R.id.rl_add_goods).performClick()
        val goods = stub.next(form) as AddLiveGoodsAct
        goods.findViewById<View>(R.id.tv_store).performClick()
        val picker = stub.next(goods) as SelectLiveGoodsActivity
        val list = picker.findViewById<RecyclerView>(R.id.rv)
        // Each row is awaited on its own, because the list binds a holder only after the store's
        // goods have loaded.
        for (i in 0..1) {
            stub.waitFor { list.findViewHolderForAdapterPosition(i) != null }
            list.row(i).performClick()
        }
        // The confirm label carries the pick count, so two clicks on rows 0 and 1 read as 2.
        assertEquals("确定(2)", picker.findViewById<TextView>(R.id.tv_sure).text.toString())
        picker.findViewById<View>(R.id.tv_sure).performClick()
        // The confirm click, not a back press, sets the picker's result, so it is forwarded to the
        // goods screen without going back.
        shadowOf(goods).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        goods.backTo(form)
        assertEquals("已选择2件商品", form.findViewById<TextView>(R.id.tv_select).text.toString())
    }
}
