/*
 * Checks BaseRVAct's paging through a small ListAct whose loadListData only counts calls, so the
 * tests feed each page by hand with loadSuccess or loadFailure. scrollToEnd gives rv a fixed size
 * and scrolls far past the end to see whether another load starts. visibleTexts reads only what is
 * really shown.
 */
package a.tlib.base

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BaseRVActPagingTest {

    class Bean(val id: String) : IRVListBean {
        override fun getLastId() = id
    }

    class Adapter : BaseTAdapter<Bean>(android.R.layout.simple_list_item_1) {
        override fun convert(holder: MyViewHolder, item: Bean) {
            holder.setText(android.R.id.text1, item.id)
        }
    }

    class ListAct : BaseRVAct<Bean, Adapter>() {
        override var adapter = Adapter()
        var loads = 0
        override fun onViewInited() {}
        override fun loadListData() {
            loads++
        }
    }

    private fun start(): ListAct {
        val controller = Robolectric.buildActivity(ListAct::class.java)
        // The theme is set on the instance before setup() runs onCreate, so the layout inflates
        // under an AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        return controller.setup().get()
    }

    private fun beans(from: Int, count: Int) = (from until from + count).map { Bean("id$it") }

    /** Scrolls the list to its end; returns how many loads that started. */
    private fun ListAct.scrollToEnd(): Int {
        val before = loads
        rv.scrollToPosition(0)
        // Measured and laid out at 480x200 px so the scroll has room to move; without a size it
        // would move nothing.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 200)
        rv.scrollBy(0, 100_000)
        // Runs posted work, so a load started by the scroll is counted before the difference is
        // taken.
        ShadowLooper.idleMainLooper()
        return loads - before
    }

    private fun visibleTexts(view: View): List<String> = when {
        // isShown is false for a gone or invisible view and for any view under one, so hidden
        // empty or error views give no text.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun firstPageReplacesTheListAndLaterPagesAppend() {
        val act = start()
        act.loadSuccess(beans(0, 10))
        act.loadSuccess(beans(10, 10))
        assertEquals(20, act.adapter.data.size)
        // page is the next page to ask for: it starts at 1, and two loads make it 3. lastId is the
        // last loaded item's id.
        assertEquals(3, act.page)
        assertEquals("id19", act.lastId)

        act.refresh()
        assertEquals(1, act.page)
        assertEquals("", act.lastId)
        act.loadSuccess(beans(100, 10))
        assertEquals(beans(100, 10).map { it.id }, act.adapter.data.map { it.id })
        assertEquals(2, act.page)
    }

    @Test
    fun shortOrEmptyLaterPageEndsLoadMore() {
        val act = start()
        act.loadSuccess(beans(0, 10))
        // After a full page of ten, reaching the end asks for one more.
        assertEquals(1, act.scrollToEnd())
        act.loadSuccess(beans(10, 10))
        assertEquals(1, act.scrollToEnd())
        act.loadSuccess(beans(20, 3))
        assertEquals(23, act.adapter.data.size)
        // A three-item page counts as the last one, so reaching the end starts nothing; the list
        // holds 10 + 10 + 3 = 23 items.
        assertEquals(0, act.scrollToEnd())

        act.refresh()
        act.loadSuccess(beans(0, 10))
        assertEquals(1, act.scrollToEnd())
        act.loadSuccess(emptyList())
        // An empty later page ends paging too and leaves the list unchanged.
        assertEquals(0, act.scrollToEnd())
        assertEquals(10, act.adapter.data.size)
    }

    @Test
    fun emptyFirstPageShowsEmptyViewAndFailureOnFirstPageShowsErrorView() {
        val act = start()
        act.loadSuccess(emptyList())
        assertTrue(visibleTexts(act.lv!!).contains("暂无数据"))

        act.refresh()
        act.loadFailure(null)
        assertTrue(visibleTexts(act.lv!!).contains("加载失败，点击重试"))

        // a failure on a later page keeps the list
        act.refresh()
        act.loadSuccess(beans(0, 10))
        act.loadFailure(null)
        // With the list kept, no text at all is shown under lv.
        assertTrue(visibleTexts(act.lv!!).isEmpty())
        assertEquals(10, act.adapter.data.size)
    }
}
