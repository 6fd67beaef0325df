/*
 * Tests the home search bar. Tapping it opens GoodSearchActivity. After its default search word
 * has loaded, the word 翠 is typed and searched. The goods tab must list only names containing it,
 * with the bracelet first. The store tab must list exactly one store. Clearing the box shows the
 * history with the word at the top. Both result pages are found through the activity's fragment
 * manager by their type.
 */
package com.norralio.youbao.ui.home.activity

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.ui.home.fragment.SearchGoodsFra
import com.norralio.youbao.ui.home.fragment.SearchStoreFra
import com.norralio.youbao.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** The home search bar: a typed word finds goods and stores by name, and goes into the search history. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class GoodSearchActivityTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Null both when no fragment of that type exists and when there is more than one.
     */
    private inline fun <reified F> GoodSearchActivity.shown() = supportFragmentManager.fragments.filterIsInstance<F>().singleOrNull()

    @Test
    fun wordFindsGoodsAndStoresAndIsKept() {
        val main = stub.start<MainActivity> { MainActivity.start(it) }
        main.findViewById<View>(R.id.ll_search).performClick()
        stub.waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val search = stub.next(main) as GoodSearchActivity
        // The search is typed only after the screen's default word has loaded.
        stub.waitFor { search.defaultSearch.isNotEmpty() }

        search.findViewById<EditText>(R.id.et_search).setText("翠")
        search.findViewById<View>(R.id.tv_search).performClick()
        stub.waitFor { search.shown<SearchGoodsFra>()?.adapter?.data?.isNotEmpty() == true }
        val goods = search.shown<SearchGoodsFra>()!!
        assertEquals("冰种翡翠手镯", goods.adapter.data.first().name)
        // Every result contains the word, not just the first one.
        assertTrue(goods.adapter.data.all { "翠" in it.name })

        // the 店铺 tab of the tab bar
        ((search.findViewById<ViewGroup>(R.id.stl).getChildAt(0) as ViewGroup).getChildAt(1)).performClick()
        // The store results load when their tab is selected, so the test waits for them.
        stub.waitFor { search.shown<SearchStoreFra>()?.adapter?.data?.isNotEmpty() == true }
        val stores = search.shown<SearchStoreFra>()!!
        assertEquals(listOf("翠玉轩"), stores.adapter.data.map { it.title })

        search.findViewById<View>(R.id.iv_clear).performClick()
        val history = search.findViewById<ViewGroup>(R.id.lv_last_search)
        // The searched word is the first child of the history list.
        assertEquals("翠", (history.getChildAt(0) as TextView).text.toString())
    }
}
