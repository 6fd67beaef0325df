/*
 * Fragment version of BaseRVAct, with the same page and lastId state and the same hand-off to
 * ListPaging. Views are looked up in initView, which BaseFragment calls from onViewCreated, so the
 * fragment's view already exists at that point.
 */
package a.tlib.base

import a.tlib.R
import a.tlib.utils.retrofit.LoadView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 列表 Fragment 基类，用法同 BaseRVAct
 */
abstract class BaseRVFra<T : IRVListBean, A : BaseQuickAdapter<T, *>> : BaseFragment() {

    override val layoutId: Int
        get() = R.layout.tlib_fra_rv

    abstract var adapter: A

    lateinit var rv: RecyclerView

    @get:JvmName("srlProp")
    var srl: SmartRefreshLayout? = null

    fun getSrl(): SmartRefreshLayout? = srl

    @get:JvmName("lvProp")
    var lv: LoadView? = null

    fun getLv(): LoadView? = lv

    /** 下一次要加载的页 */
    @get:JvmName("pageProp")
    var page: Int = 1

    fun getPage(): Int = page

    /** 已加载的最后一条的 lastId，空串表示从头加载 */
    var lastId: String = ""

    /** false 时不翻页，每次都从第一页加载 */
    var enableloadMore: Boolean = true

    private val paging = ListPaging()

    override fun initView() {
        val view = requireView()
        // requireView is valid here because initView is reached only from onViewCreated; the !!
        // makes rv required, while srl and lv stay optional.
        rv = view.findViewById<RecyclerView>(R.id.rv)!!
        srl = view.findViewById(R.id.srl)
        lv = view.findViewById(R.id.lv)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        // 空页之后又加进条目(子类在 loadSuccess 后自己 addData)时显示内容
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = showContent()
        })
        srl?.setOnRefreshListener { refresh() }
        srl?.setOnLoadMoreListener { loadListData() }
        onViewInited()
    }

    abstract fun onViewInited()

    /** 列表页背景色(颜色资源) */
    fun setBackgroundColor(@ColorRes color: Int) {
        // Needs the view to exist; before onCreateView or after onDestroyView, requireView throws.
        requireView().setBackgroundColor(ContextCompat.getColor(requireContext(), color))
    }

    /** 按 page / lastId 加载一页 */
    abstract fun loadListData()

    /** 从第一页重新加载 */
    fun refresh() {
        page = 1
        lastId = ""
        loadListData()
    }

    fun setEnableRefresh(enable: Boolean) {
        srl?.setEnableRefresh(enable)
    }

    fun setEnableLoadMore(enable: Boolean) {
        enableloadMore = enable
        srl?.setEnableLoadMore(enable)
    }

    /** 一页数据回来：第一页替换列表，之后的页追加 */
    fun loadSuccess(list: List<T>?) {
        paging.loaded(page == 1 && lastId.isEmpty(), list, adapter, srl, lv)
        if (!list.isNullOrEmpty()) {
            page++
            lastId = list.last().lastId
        }
        // With paging off, the counters go back to the start, so every later load is a first page
        // that replaces the list instead of appending.
        if (!enableloadMore) {
            page = 1
            lastId = ""
        }
    }

    /** 加载失败：结束刷新/加载，第一页且列表为空时显示错误页 */
    fun loadFailure(res: Any? = null) {
        // page and lastId are left as they are, so the next loadListData retries the same page.
        paging.failed(page == 1 && lastId.isEmpty(), adapter, srl, lv)
    }

    fun showLoading() {
        lv?.showLoading()
    }

    fun showContent() {
        lv?.showContent()
    }
}
