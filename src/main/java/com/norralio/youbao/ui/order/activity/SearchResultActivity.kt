/*
 * Shows order search results by placing a MyOrderFragment, built with the keyword from the
 * launching intent, into the fl_webView container of this screen's layout.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.getStringExtra
import a.tlib.utils.IntentUtil
import android.app.Activity
import com.norralio.youbao.R
import com.norralio.youbao.ui.order.fragment.MyOrderFragment

class SearchResultActivity : BaseActivity() {

    override val layoutId: Int = R.layout.activity_webview


    /**
     * Lazy, so the fragment is first built in initView, by which time the activity's intent is
     * available.
     */
    private val myOrderFragment by lazy {
        MyOrderFragment.newInstance(
            0,
            4,
            getStringExtra(KEYWORD),
            -1
        )
    }

    companion object {
        const val KEYWORD = "keyword" //关键字

        @JvmStatic
        fun start(
            act: Activity,
            keyword: String = ""
        ) {
            // keyword defaults to empty, so the KEYWORD extra is put on every launch.
            act.startActivity(
                IntentUtil.createIntent(
                    act, SearchResultActivity::class.java,
                    arrayOf(
                        Pair(KEYWORD, keyword)
                    )
                )
            )
        }
    }


    override fun initView() {
        setTitle("搜索结果")
        supportFragmentManager.beginTransaction().replace(
            R.id.fl_webView,
            myOrderFragment
        ).commit()
    }
}
