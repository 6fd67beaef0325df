/*
 * Checks three of the buyer's list pages: favourite goods with their price, followed stores with
 * their verification label, and the footprint of viewed auctions. Each page is started on its own
 * and counts as correct once all the expected texts appear anywhere in its window.
 */
package com.norralio.youbao.ui.home.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.ui.mine.activity.FootprintActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** The Mine tab's 收藏, 关注 and 足迹 pages list the buyer's favourite goods (with price), followed stores and viewed auctions. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class CollectionActivityTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Collects the text of every TextView in the tree. A ViewGroup adds only its children's texts,
     * and a leaf that is not a TextView adds nothing.
     */
    private fun texts(v: View): List<String> =
        (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: listOfNotNull((v as? TextView)?.text?.toString())

    /**
     * Checks again after waiting, so the result is false if the texts never all appear, rather
     * than depending on how waitFor ends.
     */
    private fun shown(act: Activity, vararg wanted: String): Boolean {
        stub.waitFor { texts(act.window.decorView).containsAll(wanted.toList()) }
        return texts(act.window.decorView).containsAll(wanted.toList())
    }

    @Test
    fun favouritesFollowedStoresAndFootprint() {
        stub.logIn("13800000001")
        // The same activity serves two pages: false opens favourites and true opens followed
        // stores. The price is expected with a space after the currency sign.
        assertTrue(shown(stub.start { CollectionActivity.start(it, false) }, "收藏", "小叶紫檀手串", "¥ 199"))
        assertTrue(shown(stub.start { CollectionActivity.start(it, true) }, "关注", "紫砂雅集", "个人认证"))
        assertTrue(shown(stub.start { FootprintActivity.start(it) }, "足迹", "翡翠平安扣", "翠玉轩"))
    }
}
