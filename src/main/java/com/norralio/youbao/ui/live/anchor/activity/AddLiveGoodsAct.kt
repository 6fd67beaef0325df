/*
 * Lets the anchor choose goods for a live room across two tabs, fixed price and auction, each an
 * AddLiveGoodsFragment inside a ViewPager. currentPage tracks the selected tab and decides where
 * each action applies: creating a new product, opening the selection screen, merging a product
 * from the create_goods event, and applying a list returned with request code 10. After each
 * change, setResultData writes both fragments' lists as JSON and sets RESULT_OK. The caller of
 * start therefore always receives both lists and their combined count.
 */
package com.norralio.youbao.ui.live.anchor.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.setSingClick
import a.tlib.utils.gson.GsonUtil

import android.app.Activity
import android.content.Intent

import androidx.viewpager.widget.ViewPager

import com.jeremyliao.liveeventbus.LiveEventBus
import com.norralio.youbao.R
import com.norralio.youbao.adapter.ViewPagerAdapter
import com.norralio.youbao.bean.ProductListBean
import com.norralio.youbao.ui.live.anchor.fragment.AddLiveGoodsFragment
import com.norralio.youbao.ui.store.activity.ReleaseProductActivity

import kotlinx.android.synthetic.main.activity_add_live_goods_list.*

/**
 * 描述： 添加直播商品
 */
class AddLiveGoodsAct : BaseActivity() {

    // Index 0 holds fixed-price goods and index 1 holds auction goods; the tab titles and
    // setResultData rely on this order.
    private var fragments: MutableList<AddLiveGoodsFragment> = java.util.ArrayList()
    private var titleList = arrayOf("一口价", "拍品")
    private var currentPage = 0

    companion object {
        const val ID = "id"
        const val AUCTION_LIST = "auctionList"
        const val ONE_PRICE_LIST = "onePriceList"
        const val TOTAL_NUMBER = "totalNumber"


        @JvmStatic
        fun start(act: Activity, dataList1: List<ProductListBean>, dataList2: List<ProductListBean>) {
            // Opens this screen with request code 10 and passes the current fixed-price and
            // auction lists under ONE_PRICE_LIST and AUCTION_LIST.
            IntentUtil.internalStartActivityForResult(
                act,
                AddLiveGoodsAct::class.java, 10,
                arrayOf(ONE_PRICE_LIST to dataList1, AUCTION_LIST to dataList2),
                true
            )
        }
    }

    override val layoutId: Int = R.layout.activity_add_live_goods_list

    override fun initView() {

        setTitle("添加商品")
        fragments.add(AddLiveGoodsFragment.newInstance(0))
        fragments.add(AddLiveGoodsFragment.newInstance(1))
        currentPage = 0
        vp.adapter = ViewPagerAdapter(supportFragmentManager, fragments)
        // A limit of 2 keeps both tab pages attached while the user switches between them.
        vp?.offscreenPageLimit = 2
        vp?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                currentPage = position
            }

        })
        stl?.setViewPager(vp, titleList)

        tv_create?.setSingClick {
            // The last flag passed to ReleaseProductActivity.start is true only on the auction
            // tab.
            if (currentPage == 0)
                ReleaseProductActivity.start(act, ArrayList(), false, false)
            else
                ReleaseProductActivity.start(act, ArrayList(), false, true)
        }

        tv_store?.setSingClick {
            // Hands over the current tab index and that tab's list; a result with request code 10
            // is handled in onActivityResult.
            SelectLiveGoodsActivity.startAct(this@AddLiveGoodsAct, currentPage, fragments[currentPage].getDataList())
        }

        LiveEventBus.get("create_goods", ProductListBean::class.java)
            .observe(this, {
                // Any row in the current tab whose id matches the incoming product is overwritten,
                // e.g. an edited product with id 7 replaces the row with id 7; only a product with
                // no match is appended.
                var flag = false
                fragments[currentPage].getDataList().forEachIndexed { index, productListBean ->
                    if (productListBean.id == it.id) {
                        flag = true
                        fragments[currentPage].adapter.setData(index, it)
                    }
                }
                if (!flag) {
                    fragments[currentPage].addData(it)
                }
                setResultData()
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A list under the "data" extra replaces the current tab's selection, and the result is
        // refreshed even when no list came back.
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            if (data != null) {
                val bb = data.getSerializableExtra("data")
                if (bb != null) {
                    // The extra is expected to be a list of ProductListBean.
                    fragments[currentPage].setSelectData(bb as MutableList<ProductListBean>)
                }
            }
            setResultData()
        }
    }

    // Builds the result from both tabs whichever one is shown, e.g. 3 fixed-price and 2 auction
    // goods give TOTAL_NUMBER 5; each call replaces the previous result.
    fun setResultData() {
        val intent = Intent()
        intent.putExtra(ONE_PRICE_LIST, GsonUtil.toJson(fragments[0].getDataList()))
        intent.putExtra(AUCTION_LIST, GsonUtil.toJson(fragments[1].getDataList()))
        intent.putExtra(
            TOTAL_NUMBER,
            fragments[0].getDataList().size + fragments[1].getDataList().size
        )
        setResult(Activity.RESULT_OK, intent)
    }

}
