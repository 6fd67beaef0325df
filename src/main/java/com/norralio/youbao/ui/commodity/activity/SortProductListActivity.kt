/*
 * Shows products for one id in two tabs, auction and one-price, each a fragment created with that
 * same id. start packs the id, title and jump flag into the intent. initView reads these extras,
 * builds the fragments in a fixed order, attaches the pager and tab strip, and switches to the
 * second tab when the flag is set.
 */
package com.norralio.youbao.ui.commodity.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.getBooleanExtra
import a.tlib.utils.getStringExtra
import android.app.Activity
import androidx.fragment.app.Fragment
import com.norralio.youbao.R
import com.norralio.youbao.adapter.ViewPagerAdapter
import com.norralio.youbao.ui.commodity.fragment.SortAuctionFra
import com.norralio.youbao.ui.commodity.fragment.SortOnePriceFra
import kotlinx.android.synthetic.main.activity_sort_product_list.*

class SortProductListActivity : BaseActivity() {

    override var layoutId = R.layout.activity_sort_product_list

    var fragmentList: MutableList<Fragment> = mutableListOf()
    // Titles match fragmentList by index: the first labels the auction fragment and the second the
    // one-price fragment.
    var titleList = arrayOf("拍卖", "一口价")

    var id = ""
    var title = ""


    override fun initView() {
        title = getStringExtra(TITLE)
        id = getStringExtra(ID)
        jumpOnePrice = getBooleanExtra(JUMP_ONE_PRICE)
        setTitle(title)
        initFragment()
        nvp?.adapter = ViewPagerAdapter(supportFragmentManager, fragmentList)
        nvp.offscreenPageLimit = 2
        stl?.setViewPager(nvp, titleList)
        // This runs after the adapter is set, so index 1, the one-price fragment, already exists.
        if (jumpOnePrice) {
            nvp.currentItem = 1
        }
    }

    private fun initFragment() {
        fragmentList.add(SortAuctionFra.newInstance(id))
        fragmentList.add(SortOnePriceFra.newInstance(id))
    }

    var jumpOnePrice = false

    companion object {
        const val ID = "id"
        const val TITLE = "title"
        const val JUMP_ONE_PRICE = "jumpOnePrice"


        /**
         * jumpOnePrice defaults to false, so callers that omit it open on the auction tab.
         */
        @JvmStatic
        fun start(act: Activity, id: String, title: String,jumpOnePrice:Boolean = false) {
            act.startActivity(
                IntentUtil.createIntent(
                    act,
                    SortProductListActivity::class.java,
                    ID to id,
                    TITLE to title,
                    JUMP_ONE_PRICE to jumpOnePrice
                ))
        }
    }
}
