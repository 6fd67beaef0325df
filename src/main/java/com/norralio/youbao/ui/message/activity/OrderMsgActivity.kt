/*
 * Hosts two tabs of order messages, one for purchases and one for sales, each an OrderMsgFragment
 * created with type 1 or 2. initView fills the fragment list, hands it to a pager adapter and
 * links the tab strip with titles in the same order. The nested adapter binds one order message
 * row and is not referenced by this class itself.
 */
package com.norralio.youbao.ui.message.activity

import a.tlib.base.BaseActivity
import a.tlib.base.BaseFragment
import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.IntentUtil
import a.tlib.utils.glide.goodsCommonOptions

import android.app.Activity

import com.norralio.youbao.R
import com.norralio.youbao.adapter.ViewPagerAdapter
import com.norralio.youbao.bean.OrderMsgListBean
import com.norralio.youbao.ui.message.fragment.OrderMsgFragment
import kotlinx.android.synthetic.main.activity_mine_auction_bid.*

/**
 *订单消息
 */
class OrderMsgActivity : BaseActivity() {
    override var layoutId = R.layout.activity_mine_auction_bid

    private val fragmentList by lazy { mutableListOf<BaseFragment>() }

    private val titles = arrayOf("我购买的", "我卖出的")

    override fun initView() {
        setTitle("订单消息")
        // Runs before the pager adapter is built so the adapter receives both pages, matching the
        // two titles. Each call appends to the list, and it is called only here.
        initFragmentList()
        vp?.adapter = ViewPagerAdapter(supportFragmentManager, fragmentList)
        stl?.setViewPager(vp, titles)
    }


    private fun initFragmentList() {
        fragmentList.add(OrderMsgFragment.newInstance(1))
        fragmentList.add(OrderMsgFragment.newInstance(2))
    }

    class OrderMsgAdapter : BaseTAdapter<OrderMsgListBean>(R.layout.item_order_msg) {
        override fun convert(helper: MyViewHolder, item: OrderMsgListBean) {
            helper.setImageUrl(R.id.iv_image, item.product_picture, goodsCommonOptions)
            helper.setText(R.id.tv_date, item.title)
            helper.setText(R.id.tv_content, item.content)
            helper.setText(R.id.tv_goods_desc, item.product_name)
            // With num 3 this reads 共3件商品.
            helper.setText(R.id.tv_goods_count, "共${item.num}件商品")
            helper.setText(R.id.tv_goods_price, "￥${item.product_original_money}")
            // The button and divider are shown first because rows are recycled. button_type 10
            // labels the button 立即发货, 19 labels it 售后详情, and any other value removes both the
            // button and the divider.
            helper.setVisible(R.id.tv_go_pay, true)
            helper.setVisible(R.id.v_line, true)
            when (item.button_type) {
                10->{
                    helper.setText(R.id.tv_go_pay, "立即发货")
                }
                19->{
                    helper.setText(R.id.tv_go_pay, "售后详情")
                }
                else -> {
                    helper.setGone(R.id.tv_go_pay, true)
                    helper.setGone(R.id.v_line, true)
                }
            }
            // A message with an empty product name drops the whole goods block.
            if (item.product_name.isEmpty()) {
                helper.setGone(R.id.rl_goods, true)
            } else {
                helper.setVisible(R.id.rl_goods, true)
            }
        }
    }


    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, OrderMsgActivity::class.java))
        }
    }
}
