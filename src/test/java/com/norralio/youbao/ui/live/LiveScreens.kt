/*
 * Helpers that open the live-room screens the way a user reaches them, plus small lookups the live
 * tests share. openRoom and openLiveAct both start from MainActivity so the app signs into IM,
 * then follow the starts each screen records. fragments and fragment search the whole fragment
 * tree, dialogs included. asUser lets another account act on the server while the current screens
 * stay open.
 */
package com.norralio.youbao.ui.live

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import a.tlib.utils.retrofit.Interceptors
import a.tlib.widget.dialog.commonDialog.MsgDialog
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.UserBiz
import com.tencent.imsdk.LocalIM
import com.norralio.youbao.ui.live.anchor.activity.LiveAct
import com.norralio.youbao.ui.live.anchor.activity.LiveCenterActivity
import com.norralio.youbao.ui.live.fans.activity.AbsPlayAct
import com.norralio.youbao.ui.live.fans.activity.PlaySlideAct
import com.norralio.youbao.ui.live.fans.fragment.PlayLiveFra2
import com.norralio.youbao.ui.store.dialog.ProductSortSelectDialog
import com.norralio.youbao.ui.main.MainActivity
import org.robolectric.Shadows.shadowOf

// The live-room screens as a user reaches them, shared by the live-room tests.

/** The home (which signs the user into IM), then the room through AbsPlayAct's own start call; its live page once loaded. */
fun StubServerRule.openRoom(roomId: String): PlayLiveFra2 {
    // MainActivity is started first; the room is then opened from it.
    val main = start<MainActivity> { MainActivity.start(it) }
    AbsPlayAct.startPlaySlideAct(main, roomId)
    // The cast fails the test if some other screen was started.
    val act = next(main) as PlaySlideAct
    var fra: PlayLiveFra2? = null
    // The fragment is looked up again on every poll because it may not exist yet. It counts as
    // loaded when the anchor's name is set and more than one message is listed.
    waitFor {
        fra = act.fragment()
        fra?.view?.findViewById<TextView>(R.id.tv_name)?.text?.isNotEmpty() == true && fra!!.msgAdapter.data.size > 1
    }
    return fra!!
}

/** The home (IM sign-in), its live centre (Mine tab's 直播), then 继续直播 / 开始直播 on the first room, camera and microphone allowed. */
fun StubServerRule.openLiveAct(): LiveAct {
    val main = start<MainActivity> { MainActivity.start(it) }
    // Waits until LocalIM's signed-in user is "u" followed by the app's user id, for example "u2"
    // for id 2.
    waitFor { LocalIM.get().loginUser == "u" + UserBiz.getUserId() }
    LiveCenterActivity.start(main)
    val center = next(main)
    val rooms = center.findViewById<RecyclerView>(R.id.rv_room)
    waitFor { rooms.findViewHolderForAdapterPosition(0) != null }
    // Taps the live button of the first room row.
    rooms.row(0).findViewById<View>(R.id.tv_live).performClick()
    allowAsked(center)
    // LiveAct starts only after the permission answer, so the wait in nextStarted is needed.
    val act = nextStarted(center) as LiveAct
    waitFor { act.msgAdapter.data.size > 1 }
    return act
}

/** Opens the screen [from] starts once its answers have come (e.g. after a permission or a request). */
fun StubServerRule.nextStarted(from: Activity): Activity {
    // Returns when a start has been recorded; next then opens that screen.
    waitFor { shadowOf(from).peekNextStartedActivity() != null }
    return next(from)
}

/** Every fragment of the activity, dialogs and their children included. */
fun FragmentActivity.fragments(): List<Fragment> {
    // Depth-first: each fragment comes right before its own descendants.
    fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
    return all(supportFragmentManager)
}

/**
 * The last match in depth-first order, or null if there is none.
 */
inline fun <reified T : Fragment> FragmentActivity.fragment(): T? = fragments().filterIsInstance<T>().lastOrNull()

/** 相册 in a live dialog's picture chooser (选择截图或者相册), answered with a picture through the picker's result. */
fun StubServerRule.pickFromAlbum(act: FragmentActivity, chooser: View) {
    chooser.performClick()
    waitFor { act.fragment<MsgDialog>()?.view != null }
    // tv_right is the album choice of the chooser dialog.
    act.fragment<MsgDialog>()!!.requireView().findViewById<View>(R.id.tv_right).performClick()
    pick(act)
}

/**
 * The category picker that [typeRow] opens in a live create dialog: taps its second row, as the create-dialog tests do.
 * The create dialog loads the categories when it opens; a picker opened before they came lists none, and is opened again.
 */
fun StubServerRule.pickSort(act: FragmentActivity, typeRow: View) {
    var sorts: RecyclerView? = null
    // Up to three attempts. Each taps the row, then waits for the picker's second row to be laid
    // out. The loop stops as soon as that row exists.
    for (attempt in 1..3) {
        tap(typeRow)
        waitFor { sorts = act.fragment<ProductSortSelectDialog>()?.view?.findViewById(R.id.rv); sorts?.findViewHolderForAdapterPosition(1) != null }
        if (sorts?.findViewHolderForAdapterPosition(1) != null) break
        // An empty picker is closed before the next tap opens a new one.
        act.fragment<ProductSortSelectDialog>()?.dismiss()
    }
    // If all three attempts failed, sorts or its row is null and the test fails here.
    sorts!!.row(1).performClick()
}

/** The row of a list at [position], once it is laid out. */
fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

/** Runs [block] against the server as another user (e.g. the anchor acting while a viewer watches). */
fun <T> StubServerRule.asUser(mobile: String, block: () -> T): T {
    // Requests an SMS code for the mobile and reads it from the server log. The last entry
    // beginning "sms <mobile>" ends with the code as its last word.
    normalApi.sendSmsCode(mobile).blockingGet()
    val code = server.drainLog().last { it.startsWith("sms $mobile") }.substringAfterLast(' ')
    // Keeps the current token so the signed-in user's own requests resume afterwards.
    val keep = Interceptors.token
    Interceptors.token = normalApi.phoneLogin(mobile, code).blockingGet().data!!.access_token
    try {
        return block()
    } finally {
        // The token is restored even if block throws, so later calls run as the original user.
        Interceptors.token = keep
    }
}
