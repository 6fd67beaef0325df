/*
 * Unit-tests IMHandler's group-message handling without the stub server. LocalIM signs in and then
 * delivers system messages to the group listener. Room implements IMHandler with real views and
 * records each url passed to handleIMMsg. Two notices for room 1 and one for room 2 are sent. Only
 * room 1's notices must be handled, in order, and their texts must reach the message adapter. The
 * listener is removed after the main looper has run the delivery.
 */
package com.norralio.youbao.ui.live

import android.app.Application
import android.os.Looper
import android.view.animation.Animation
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norralio.youbao.bean.LiveIMMsgBean
import com.norralio.youbao.bean.LiveIntoMsgBean
import com.norralio.youbao.consts.MsgConst
import com.norralio.youbao.ui.live.fans.adapter.LiveMsgAdapter
import com.tencent.imsdk.LocalIM
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.PriorityBlockingQueue

@RunWith(RobolectricTestRunner::class)
class IMHandlerTest {

    /** A live room as LiveAct and PlayLiveFra2 implement it, recording what it handles. */
    class Room(app: Application, override var streamId: String) : IMHandler {
        /**
         * The urls handled, in arrival order.
         */
        val handled = mutableListOf<String>()
        override var userType = 0
        /**
         * The group conversation is keyed by the room's streamId, here "1".
         */
        override val conversation: TIMConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, streamId)
        override var msgAdapter = LiveMsgAdapter()
        /**
         * A real RecyclerView, so messages added to msgAdapter go into a working list.
         */
        override var msgRv = RecyclerView(app)
        override var tvSpecialMsg: TextView? = null
        override var msgAnimaInto: Animation? = null
        override var msgAnimaOut: Animation? = null
        override var libeTypeMagBeanQueue = PriorityBlockingQueue<LiveIntoMsgBean>()
        /**
         * A real AuctionAnimeView built with an empty attribute set.
         */
        private val animeView = AuctionAnimeView(app, Robolectric.buildAttributeSet().build())
        override fun auctionAnimeView() = animeView
        /**
         * Only records the url and renders nothing; what msgAdapter receives is added outside this
         * method.
         */
        override fun handleIMMsg(url: String, message: LiveIMMsgBean.Message) {
            handled += url
        }
    }

    /**
     * Wraps the url, room id and a message with nickname and show_message into a JSON payload.
     * LocalIM delivers it as a system message of the given group.
     */
    private fun serverNotice(groupId: String, url: String, roomId: String) = LocalIM.get().receiveGroupSystemMessage(groupId,
        """{"data":{"url":"$url","live_room_list_id":"$roomId","message":{"nickname":"Ann","show_message":"Ann 关注了主播"}}}""".toByteArray())

    @Test
    fun roomEventsReachTheirRoomOnly() {
        val app = RuntimeEnvironment.getApplication()
        // Signs in before the listener is added, so the room receives the notices as a signed-in
        // user.
        LocalIM.get().login("u1")
        val room = Room(app, "1")
        room.msgRv.adapter = room.msgAdapter
        TIMManager.getInstance().addMessageListener(room)

        // The first two notices are for room 1; the third uses another group and another room id.
        serverNotice("g1", MsgConst.LIVE_PAY, "1")
        serverNotice("g1", MsgConst.LIVE_ROOM_FOLLOW_STEAMER_INFO, "1")
        serverNotice("g2", MsgConst.LIVE_PAY, "2")
        // Delivery is posted to the main looper, and idling runs it before the listener is
        // removed.
        shadowOf(Looper.getMainLooper()).idle()
        TIMManager.getInstance().removeMessageListener(room)

        assertEquals(listOf(MsgConst.LIVE_PAY, MsgConst.LIVE_ROOM_FOLLOW_STEAMER_INFO), room.handled)
        // The payment notice shows 已付款, although its payload carries the same show_message as the
        // follow notice.
        assertEquals(listOf("已付款", "Ann 关注了主播"), room.msgAdapter.data.map { it.content })
    }
}
