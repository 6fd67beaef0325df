/*
 * Covers the sub-account side of the live room in two tests, both driven through the app's API and
 * its screens against the stub server. The first binds a sub-account with an SMS code taken from
 * the server's request log. It then logs in as that account, opens the room from the live centre
 * and sends likes, which only reach the server once the main looper is moved forward. The second
 * places orders in room 1 as one account through the API, then logs in as another and opens the
 * room's order list from the live centre. asUser runs the API calls under a different account than
 * the logged-in one.
 */
package com.norralio.youbao.ui.live.anchor.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import a.tlib.utils.retrofit.RequestMap
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.live.nextStarted
import com.norralio.youbao.ui.live.asUser
import com.norralio.youbao.ui.live.row
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.time.Duration

/** LA8: a sub-account runs room 1 (plays it, likes are sent); the live centre lists the room's orders. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ChildLiveActTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun subAccountRunsTheAnchorsRoom() {
        // 王五 binds 张三 as his room's sub-account
        normalApi.sendSmsCode("13800000001").blockingGet()
        // The stub server logs each SMS it sends. The code is the last space-separated token of
        // the first entry for this number.
        val code = stub.server.drainLog().first { it.startsWith("sms 13800000001") }.substringAfterLast(' ')
        // The binding is requested by the room's owning account, and the code proves control of
        // the number being bound.
        stub.asUser("13800000003") { normalApi.bindChildAccount("13800000001", code).blockingGet() }
        stub.logIn("13800000001")
        val center = stub.start<LiveCenterActivity> { LiveCenterActivity.start(it) }
        stub.waitFor { center.findViewById<View>(R.id.ll_live)?.visibility == View.VISIBLE }
        center.findViewById<View>(R.id.tv_child_live).performClick()
        stub.allowAsked(center)
        val act = stub.nextStarted(center) as ChildLiveAct
        assertEquals("1", act.vm.liveData.live_room_id)
        assertEquals("紫砂雅集", act.findViewById<TextView>(R.id.tv_name).text.toString())

        // Three taps raise the count from 30 to 33, so the server check below expects exactly
        // three more than before.
        repeat(3) { act.findViewById<View>(R.id.rl_star).performClick() }
        // The likes are not sent on the tap; advancing the paused looper six seconds lets the
        // delayed send fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        // Sending is still asynchronous after the looper moves, so the room info is polled until
        // the count arrives.
        stub.waitFor { normalApi.getLiveRoomInfo("1").blockingGet().data!!.praise == 33 }
        assertEquals(33, normalApi.getLiveRoomInfo("1").blockingGet().data!!.praise)
    }

    @Test
    fun liveCentreListsTheRoomsOrders() {
        // 张三 orders two 朱泥西施壶 one by one in room 1
        stub.asUser("13800000001") {
            repeat(2) {
                // Each call orders one unit of sku 10401 tied to room list 1, so the two calls
                // make two separate orders rather than one of two units.
                normalApi.commitOrder2(RequestMap.create().put("data", """[{"sku_id":"10401","num":1}]""").put("address_id", "1")
                    .put("live_room_list_id", "1").build()).blockingGet()
            }
        }
        stub.logIn("13800000003")
        val center = stub.start<LiveCenterActivity> { LiveCenterActivity.start(it) }
        val rv = center.findViewById<RecyclerView>(R.id.rv)
        // row 0 is the header, row 1 room 1's figures below it
        stub.waitFor { rv.adapter!!.itemCount > 1 }
        // Row 1 may lie outside the laid-out area, and findViewHolderForAdapterPosition returns
        // null until it is scrolled into view.
        rv.scrollToPosition(1)
        stub.waitFor { rv.findViewHolderForAdapterPosition(1) != null }
        rv.row(1).performClick()
        val orders = stub.next(center) as LiveOrderListActivity
        // the two new (unpaid) orders above the two the seed's buyers paid in the room
        stub.waitFor { orders.adapter.data.size == 4 }
        assertEquals(List(4) { "朱泥西施壶" }, orders.adapter.data.map { it.name })
        // Unpaid orders (status 0) are listed before paid ones (status 1).
        assertEquals(listOf(0, 0, 1, 1), orders.adapter.data.map { it.pya_status })
    }
}
