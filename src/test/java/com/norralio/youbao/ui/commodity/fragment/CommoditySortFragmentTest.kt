/*
 * Tests the 分类 (category) tab without signing in. Tapping the sub-category 翡翠 opens
 * SortProductListActivity. Its auction tab and its fixed-price tab each list that category's
 * goods. The listed helper finds the page with index 0 inside the fragments of the given tab type
 * and reads its product names; it gives an empty list while nothing is loaded.
 */
package com.norralio.youbao.ui.commodity.fragment

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.withText
import com.norralio.youbao.ui.commodity.activity.SortProductListActivity
import com.norralio.youbao.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** The 分类 tab: a sub-category opens its product list, whose 拍卖 and 一口价 tabs list that category's goods. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class CommoditySortFragmentTest {
    @get:Rule
    val stub = StubServerRule()

    /** The names listed on the shown page of the list's tab */
    private inline fun <reified F> SortProductListActivity.listed() = supportFragmentManager.fragments.filterIsInstance<F>()
        .flatMap { (it as Fragment).childFragmentManager.fragments }.filterIsInstance<SortProductListFragment>()
        .firstOrNull { it.index == 0 }?.adapter?.data?.map { it.name }.orEmpty()

    @Test
    fun subCategoryListsAuctionsAndFixedPrice() {
        val main = stub.start<MainActivity> { MainActivity.start(it) }
        // No user is signed in for this test.
        main.findViewById<View>(R.id.tab_sort).performClick()
        // withText finds a view with that text under the list, and is null until the
        // sub-categories have loaded.
        stub.waitFor { main.findViewById<View>(R.id.rv_sec_sort)?.withText("翡翠") != null }
        (main.findViewById<View>(R.id.rv_sec_sort).withText("翡翠")!!.parent as View).performClick()
        stub.waitFor { shadowOf(main).peekNextStartedActivity() != null }

        // The cast fails the test if the tap opened a different screen.
        val list = stub.next(main) as SortProductListActivity
        stub.waitFor { list.listed<SortAuctionFra>().isNotEmpty() }
        // Exactly one auction in this category.
        assertEquals(listOf("翡翠平安扣"), list.listed<SortAuctionFra>())
        // the 一口价 tab of the tab bar
        ((list.findViewById<ViewGroup>(R.id.stl).getChildAt(0) as ViewGroup).getChildAt(1)).performClick()
        // The fixed-price tab loads its page only after the tab is selected, so the test waits
        // again.
        stub.waitFor { list.listed<SortOnePriceFra>().isNotEmpty() }
        assertEquals(listOf("冰种翡翠手镯"), list.listed<SortOnePriceFra>())
    }
}
