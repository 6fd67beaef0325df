/*
 * Shows one order's merchant, first product and price breakdown so the user can choose an
 * after-sale type, then passes the order on to AfterServiceDetailActivity. The order and a ship
 * flag arrive as intent extras built by start. initView reads them once, fills the views and sets
 * click handlers that later read the stored data field. Any activity result delivered here closes
 * the screen.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.gone
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.todouble
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.goodsCommonOptions

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.ruffian.library.widget.RImageView
import com.ruffian.library.widget.RRelativeLayout
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.bean.OrderDetailBean
import com.norralio.youbao.ui.auction.activity.AuctionDetailAct
import com.norralio.youbao.ui.commodity.activity.ProductDetailActivity
import com.norralio.youbao.ui.store.activity.StoreHomeAct

class AfterServiceActivity : BaseActivity() {

    companion object {
        const val SHIP: String = "ship"
        const val DATA: String = "data"

        /**
         * The order is sent as an extra and read back with getSerializableExtra, so
         * OrderDetailBean must be Serializable; ship defaults to true, which shows the goods-price
         * option.
         */
        @JvmStatic
        fun start(
            act: Activity,
            data: OrderDetailBean,
            ship: Boolean = true,
        ) {
            act.startActivity(
                IntentUtil.createIntent(
                    act,
                    AfterServiceActivity::class.java,
                    arrayOf<Pair<String, Any?>>(
                        Pair(DATA, data),
                        Pair(SHIP, ship)
                    )
                )
            )
        }
    }

    override var layoutId: Int = R.layout.activity_after_service

    /**
     * Set only when the DATA extra is present; the two type-choice handlers dereference it with
     * !!, so they need that extra, while the merchant and product handlers do nothing when it is
     * null.
     */
    var data: OrderDetailBean? = null
    override fun initView() {

        setTitle("选择售后类型")

        //是否返回商品价
        intent?.let {
            // The fallback true matches start's default, so an intent without the flag still shows
            // the goods-price option and its divider.
            if (!it.getBooleanExtra(SHIP, true)) {
                findViewById<View>(R.id.view_line)?.gone()
                findViewById<LinearLayout>(R.id.ll_goods_price)?.gone()
            } else {
                findViewById<View>(R.id.view_line)?.show()
                findViewById<LinearLayout>(R.id.ll_goods_price)?.show()
            }
        }
        intent?.let {
            it.getSerializableExtra(DATA)?.let {
                data = it as OrderDetailBean
                GlideUtil.load(
                    act,
                    data!!.merchant.cover,
                    findViewById(R.id.iv_avatar),
                    goodsCommonOptions
                )
                // Only the first product is displayed here and in the text and click handlers
                // below, so the products list must hold at least one item.
                GlideUtil.load(
                    act,
                    data!!.products[0].product_picture,
                    findViewById(R.id.iv_product_image),
                    goodsCommonOptions
                )
                findViewById<RTextView>(R.id.tv_merchant_name)?.text = data!!.merchant.title
                findViewById<TextView>(R.id.tv_content)?.text = data!!.products[0].product_name
                findViewById<TextView>(R.id.tv_price)?.text = "￥${data!!.product_original_money}"
                findViewById<TextView>(R.id.tv_yuanbao)?.text = "-￥${data!!.point_money}"
                findViewById<TextView>(R.id.tv_number)?.text =
                    "共${data!!.products[0].num}件商品"
                // The point-money views are only ever shown, never hidden, here: "0.00" parses to
                // 0.0 and fails the check, leaving them at the layout's own visibility.
                if (data!!.point_money.todouble() > 0.0) {
                    findViewById<TextView>(R.id.tv_yuanbao).show()
                    findViewById<TextView>(R.id.tv_title_yuanbao).show()
                }
                findViewById<TextView>(R.id.tv_express_money)?.text =
                    "￥${data!!.shipping_money}"
                findViewById<TextView>(R.id.tv_coupon_money)?.text =
                    "-￥${data!!.coupon_money}"
                findViewById<TextView>(R.id.tv_actually_paid)?.text = "￥${data!!.pay_money}"
                findViewById<TextView>(R.id.tv_total_price)?.text =
                    "共计${data!!.product_count}件商品 合计￥${data!!.product_money}"
            }
        }

        findViewById<LinearLayout>(R.id.ll_price)?.setSingClick {
            // The type argument tells the detail screen which option was picked: 1 for this price
            // row, 2 for the goods-price row below.
            AfterServiceDetailActivity.start(act, 1, data!!)
        }

        findViewById<LinearLayout>(R.id.ll_goods_price)?.setSingClick {
            AfterServiceDetailActivity.start(act, 2, data!!)
        }

        // Avatar and merchant name share one handler that opens the store for the merchant id.
        arrayOf<View>(
            findViewById<RImageView>(R.id.iv_avatar),
            findViewById<RTextView>(R.id.tv_merchant_name)
        ).setSingClick {
            data?.let {
                StoreHomeAct.start(act, it.merchant.id)
            }
        }

        findViewById<RRelativeLayout>(R.id.rl_goods_info)?.setSingClick {
            data?.let {
                // Auction orders open the auction detail and all others the regular product
                // detail, both keyed by the first product's id.
                if (it.is_auction) {
                    AuctionDetailAct.startAct(this@AfterServiceActivity, it.products[0].product_id)
                } else {
                    ProductDetailActivity.startAct(this@AfterServiceActivity, it.products[0].product_id)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Finishes for any request or result code, so returning here with a result always closes
        // this chooser.
        finish()
    }
}
