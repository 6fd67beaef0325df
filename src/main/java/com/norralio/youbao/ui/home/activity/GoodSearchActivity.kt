/*
 * Runs a search screen. Terms come from typed text, the server's default term, or a tapped hot or
 * history label. Each search goes through searchGoods: it writes the term into the input, rebuilds
 * the result fragments under a tab bar, swaps the history panel for the results panel, and records
 * the term in a history set that is saved as JSON through GoodsBiz. On start, loadHotSearch
 * fetches the hot terms and the default hint. The type passed to start() decides which result tabs
 * are built.
 */
package com.norralio.youbao.ui.home.activity

import a.tlib.base.BaseActivity
import a.tlib.base.BaseFragment
import a.tlib.utils.IntentUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.afterTextChanged
import a.tlib.utils.getIntExtra
import a.tlib.utils.gone
import a.tlib.utils.show
import a.tlib.utils.showGone
import a.tlib.utils.setSingClick
import a.tlib.utils.gson.GsonUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.widget.dialog.commonDialog.MsgDialog
import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.donkingliang.labels.LabelsView
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.bean.TabEntity
import com.norralio.youbao.biz.GoodsBiz
import com.norralio.youbao.ui.home.fragment.SearchAuctionFra
import com.norralio.youbao.ui.home.fragment.SearchGoodsFra
import com.norralio.youbao.ui.home.fragment.SearchOnePriceFra
import com.norralio.youbao.ui.home.fragment.SearchStoreFra

/**
 * 商品搜索页，type为1时搜索拍卖、一口价和店铺，否则搜索商品和店铺
 */
class GoodSearchActivity : BaseActivity() {
    override var layoutId: Int = R.layout.activity_goods_search

    /**
     * Stays empty until loadHotSearch succeeds. startSearch falls back to it when the input is
     * empty.
     */
    var defaultSearch = ""

    /**
     * Index i matches tab position i, so tab callbacks can index the list directly.
     */
    var fragmentList = mutableListOf<BaseFragment>()

    /**
     * Holds the current hot terms. searchGoods leaves any term found here out of the history.
     */
    var hostList = mutableListOf<String>()

    //历史搜索记录
    val searchHistorySet = GsonUtil.toLinkdHashSet(GoodsBiz.searchHistory)

    /**
     * Index of the fragment now shown, which becomes the one hidden on the next tab switch.
     */
    var hidePos = 0

    /**
     * Read from the launching intent. A value of 1 selects the auction, fixed-price and store
     * tabs; any other value selects goods and store.
     */
    var type = 0

    override fun initView() {
        setTitle("")
        type = getIntExtra(TYPE)
        findViewById<ImageView>(R.id.iv_back)?.setSingClick {
            finish()
        }
        // Empties the input and returns to the history panel, without touching the current result
        // fragments.
        findViewById<ImageView>(R.id.iv_clear)?.setSingClick {
            findViewById<EditText>(R.id.et_search)?.apply {
                text?.clear()
            }
            findViewById<TextView>(R.id.tv_search)?.show()
            findViewById<View>(R.id.layout_goods_search_history)?.show()
            findViewById<View>(R.id.layout_goods_search_result)?.gone()
            softKeyBoardState(true)
        }
        // The clear icon is visible only while the input has text.
        findViewById<EditText>(R.id.et_search)?.afterTextChanged {
            if(it.isNotEmpty())
                findViewById<ImageView>(R.id.iv_clear)?.show()
            else
                findViewById<ImageView>(R.id.iv_clear)?.gone()
        }

        // Only the IME search action is handled. Returning true consumes it; other actions return
        // false so the default behaviour still runs.
        findViewById<EditText>(R.id.et_search)?.setOnEditorActionListener { p0, p1, p2 ->
            if (p1 == EditorInfo.IME_ACTION_SEARCH) {
                softKeyBoardState(true)
                hideSoftKeyboard()
                startSearch()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // Returns false so the EditText still handles the touch itself, such as focus and cursor
        // placement.
        findViewById<EditText>(R.id.et_search)?.setOnTouchListener { p0, p1 ->
            findViewById<TextView>(R.id.tv_search)?.show()
            false
        }

        findViewById<ImageView>(R.id.iv_clear_history).setSingClick {
            MsgDialog.init(supportFragmentManager)
                .setTitle("是否删除全部历史搜索记录")
                .setRight("确定", {
                    // After clearing, handleHistory saves the empty set and hides the history
                    // block.
                    searchHistorySet.clear()
                    handleHistory()
                }).show()
        }

        findViewById<TextView>(R.id.tv_search)?.setSingClick {
            startSearch()
        }

        // Labels are set from lists of strings, so the data cast to String holds.
        findViewById<LabelsView>(R.id.lv_hot_search)?.setOnLabelClickListener { label, data, position ->
            searchGoods(data as String)
        }

        findViewById<LabelsView>(R.id.lv_last_search).setOnLabelClickListener { label, data, position ->
            searchGoods(data as String)
        }
        loadHotSearch()
    }

    /**
     * Rebuilds the result tabs for the current input text. Previous fragments are removed first so
     * repeated searches do not stack them.
     */
    private fun initFragment() {
        val fra = supportFragmentManager.beginTransaction()
        fragmentList.forEach {
            fra.remove(it)
        }
        fra.commitAllowingStateLoss()
        fragmentList.clear()

        // The store fragment is appended last in both branches, keeping list order equal to tab
        // order. For example, with type 1: 0 is auction, 1 is fixed price, 2 is store.
        if (type == 1) {
            findViewById<CommonTabLayout>(R.id.stl).setTabData(
                arrayListOf<CustomTabEntity>(
                    TabEntity("拍卖"),
                    TabEntity("一口价"),
                    TabEntity("店铺")
                )
            )
            fragmentList.add(SearchAuctionFra.newInstance(findViewById<EditText>(R.id.et_search).text.toString()))
            fragmentList.add(SearchOnePriceFra.newInstance(findViewById<EditText>(R.id.et_search).text.toString()))
        } else {
            findViewById<CommonTabLayout>(R.id.stl).setTabData(
                arrayListOf<CustomTabEntity>(
                    TabEntity("商品"),
                    TabEntity("店铺")
                )
            )
            fragmentList.add(SearchGoodsFra.newInstance(findViewById<EditText>(R.id.et_search).text.toString()))
        }
        fragmentList.add(SearchStoreFra.newInstance(findViewById<EditText>(R.id.et_search).text.toString()))

        showHideFragment(fragmentList[0])
        findViewById<CommonTabLayout>(R.id.stl).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Shows the chosen fragment and hides the one at hidePos, then records the new
                // position.
                showHideFragment(fragmentList[position], fragmentList[hidePos])
                hidePos = position
            }

            override fun onTabReselect(position: Int) {
            }

        })
        // After 100 ms, moves the tab bar back to the first tab and resets hidePos to 0, matching
        // fragmentList[0] shown just above.
        findViewById<CommonTabLayout>(R.id.stl).postDelayed({
            hidePos = 0
            findViewById<CommonTabLayout>(R.id.stl).setCurrentTab(0)
        }, 100L)
    }

    /**
     * 开始搜索
     */
    private fun startSearch() {
        //处理数据，在进行搜索
        if (findViewById<EditText>(R.id.et_search)?.text?.toString()?.isEmpty()!! && defaultSearch.isEmpty()) {
            // Rejects the search only when both the input and defaultSearch are empty.
            ToastUtil.normal("搜索内容不能为空")
            return
        }
        val content = findViewById<EditText>(R.id.et_search)?.text.toString()
        //输入为空时使用默认搜索词
        searchGoods(if (content.isEmpty()) defaultSearch else content)
    }

    /**
     * On success, refreshes the history labels and fills the hot labels only if the list is
     * non-empty. The hint is set only for a non-empty default, but defaultSearch is overwritten
     * either way.
     */
    private fun loadHotSearch() {
        getNormalApi().searchList().bindMain(this)
            .normalSub {
                it.data?.run {
                    handleHistory()
                    if (hot_search_list.size > 0) {
                        val t = hot_search_list
                        hostList.clear();hostList.addAll(t);
                        findViewById<LinearLayout>(R.id.ll_hot)?.show()
                        findViewById<LabelsView>(R.id.lv_hot_search)?.setLabels(hot_search_list)
                    }
                    if (hot_search_default.isNotEmpty())
                        findViewById<EditText>(R.id.et_search)?.hint = hot_search_default
                    defaultSearch = hot_search_default
                }
            }
    }

    /**
     * Saves the whole set as JSON, then shows it reversed so the newest term comes first. The
     * block is hidden when the set is empty.
     */
    fun handleHistory() {
        GoodsBiz.searchHistory = GsonUtil.toJson(searchHistorySet)
        findViewById<LabelsView>(R.id.lv_last_search).setLabels(searchHistorySet.toMutableList().apply { reverse() })
        findViewById<LinearLayout>(R.id.ll_history)?.showGone(searchHistorySet.isNotEmpty())
    }


    private fun searchGoods(s: String) {
        findViewById<EditText>(R.id.et_search)?.setText(s)
        initFragment()
        findViewById<View>(R.id.layout_goods_search_history).gone()
        findViewById<View>(R.id.layout_goods_search_result)?.show()

        if (!hostList.contains(s)) {//热门搜索词不计入历史
            // The oldest entry is evicted before the new term is added, so the set can reach 31.
            // For example, at size 30 nothing is evicted and adding gives 31; at 31 one is evicted
            // and adding gives 31 again.
            if (searchHistorySet.size > 30) searchHistorySet.remove(searchHistorySet.first())
            // Removing and re-adding moves a repeated term to the end of an insertion-ordered set,
            // so it shows first after the reverse in handleHistory.
            searchHistorySet.remove(s)
            searchHistorySet.add(s)
            handleHistory()
        }
    }

    /**
     * 收起键盘时清除输入框焦点
     * @param state true收起键盘
     */
    private fun softKeyBoardState(state: Boolean) {
        // Only true has an effect: it clears focus from the input. False does nothing.
        if (state) {
            findViewById<EditText>(R.id.et_search)?.clearFocus()
        }
    }

    private fun hideSoftKeyboard() {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the root layout's window token to close the soft keyboard.
        manager.hideSoftInputFromWindow(
            findViewById<LinearLayout>(R.id.ll_root).windowToken,
            0
        )
    }

    companion object {
        private const val TYPE = "TYPE"
        @JvmStatic
        fun start(act: AppCompatActivity, type: Int) {
            act.startActivity(
                IntentUtil.createIntent(act, GoodSearchActivity::class.java, TYPE to type)
            )
        }
    }
}
