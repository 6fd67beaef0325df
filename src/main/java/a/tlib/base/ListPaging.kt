/*
 * Keeps one number, the page size taken from the last non-empty first page, and turns each load
 * result into updates to the adapter, the refresh layout and the LoadView.
 */
package a.tlib.base

import a.tlib.utils.retrofit.LoadView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * BaseRVAct / BaseRVFra 共用的翻页处理。
 * 第一页的条数记作每页条数，之后某页不足这个数(或为空)就没有更多了。
 */
internal class ListPaging {
    private var pageSize = 0

    fun <T> loaded(firstPage: Boolean, list: List<T>?, adapter: BaseQuickAdapter<T, *>, srl: SmartRefreshLayout?, lv: LoadView?) {
        if (firstPage) {
            if (!list.isNullOrEmpty()) {
                pageSize = list.size
                lv?.showContent()
                srl?.setNoMoreData(false)
            } else {
                srl?.setNoMoreData(true)
                lv?.showEmpty()
            }
            adapter.setList(list)
            srl?.finishRefresh(true)
        } else {
            if (!list.isNullOrEmpty()) {
                // Example: a first page of 20 sets pageSize to 20, and a later page of 12 then
                // sets no-more-data. Before any non-empty first page, pageSize is 0, so this check
                // is false.
                srl?.setNoMoreData(list.size < pageSize)
                adapter.addData(list)
            } else {
                srl?.setNoMoreData(true)
            }
            srl?.finishLoadMore(true)
        }
    }

    fun failed(firstPage: Boolean, adapter: BaseQuickAdapter<*, *>, srl: SmartRefreshLayout?, lv: LoadView?) {
        srl?.finishRefresh(false)
        srl?.finishLoadMore(false)
        // A failed refresh over rows already shown keeps those rows and shows no error page.
        if (firstPage && adapter.data.isEmpty()) lv?.showError()
    }
}
