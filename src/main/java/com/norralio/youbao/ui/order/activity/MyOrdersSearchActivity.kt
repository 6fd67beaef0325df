/*
 * Order search screen: it reads a query from the edit field and, on the search button or the
 * keyboard's search action, trims it and opens SearchResultActivity with it, or shows a toast when
 * nothing is left. A text watcher keeps the clear icon shown only while the field has text.
 * initView must call initClick so these listeners are attached before the user types.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.gone
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import com.norralio.youbao.R
import kotlinx.android.synthetic.main.actvity_my_orders_serach.*

class MyOrdersSearchActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            // No extras are passed, because the query is typed on this screen.
            act.startActivity(IntentUtil.createIntent(act, MyOrdersSearchActivity::class.java))
        }
    }

    override val layoutId = R.layout.actvity_my_orders_serach


    override fun initView() {
        setTitle("订单搜索")
        initClick()
        tv_search.setSingClick {
            startSearch()
        }
    }

    fun initClick() {
        // Clearing the text fires the watcher below, which then hides the clear icon because the
        // text is empty.
        iv_clear.setSingClick { et_search?.text?.clear();softKeyBoardState(true) }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                if (p0!!.isNotEmpty()) {
                    iv_clear?.show()
                } else {
                    iv_clear?.gone()
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        // p1 is the IME action id; the listener returns true only for the search action, so other
        // actions keep their default handling.
        et_search?.setOnEditorActionListener { p0, p1, p2 ->
            if (p1 == EditorInfo.IME_ACTION_SEARCH) {
                // Focus is dropped and the keyboard hidden before the results screen is opened.
                softKeyBoardState(true)
                hideSoftKeyboard()
                startSearch()
                true
            } else false
        }
    }

    // Only true has an effect, which is to take focus off the search field; false does nothing.
    private fun softKeyBoardState(state: Boolean) {
        if (state) {
            et_search?.clearFocus()
        }
    }

    /**
     * 隐藏软键盘
     */
    private fun hideSoftKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The window token of the root layout identifies the window whose keyboard is hidden; flag
        // 0 adds no extra condition.
        imm.hideSoftInputFromWindow(ll_root.windowToken, 0)
    }

    private fun startSearch() {
        // For example, "  " trims to empty and gives the toast; the trimmed text is what
        // SearchResultActivity receives.
        if (et_search.text.toString().trim().isEmpty()) {
            ToastUtil.normal("请输入搜索内容")
            return
        }
        SearchResultActivity.start(this, et_search.text.toString().trim())
    }
}
