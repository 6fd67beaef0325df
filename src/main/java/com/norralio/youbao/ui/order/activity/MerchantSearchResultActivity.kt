/*
 * Shows merchant order search results. start packs a keyword and a time range into the intent, and
 * initView places a MerchantOrderFragment built from those extras into the fl_webView container.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.getStringExtra
import android.app.Activity
import com.norralio.youbao.R
import com.norralio.youbao.ui.order.fragment.MerchantOrderFragment

class MerchantSearchResultActivity : BaseActivity() {
    override val layoutId = R.layout.activity_webview

    /**
     * Lazy, so the extras are read on first access in initView; the leading 4 and -1 are passed
     * straight to newInstance.
     */
    private val merchantOrderFragment by lazy {
        MerchantOrderFragment.newInstance(
                4,
                -1,
                getStringExtra(KEYWORD),
                getStringExtra(START_TIME),
                getStringExtra(END_TIME)
        )
    }

    override fun initView() {
        setTitle("搜索结果")
        supportFragmentManager.beginTransaction().replace(R.id.fl_webView, merchantOrderFragment).commit()
    }

    companion object {
        @JvmStatic
        fun start(act: Activity, keyword: String = "", start_time: String = "", end_time: String = "") {
            act.startActivity(
                    IntentUtil.createIntent(
                            act,
                            MerchantSearchResultActivity::class.java,
                            KEYWORD to keyword,
                            START_TIME to start_time,
                            END_TIME to end_time
                    )
            )
        }

        const val KEYWORD = "keyword"
        const val START_TIME = "start_time"
        const val END_TIME = "end_time"
    }
}
