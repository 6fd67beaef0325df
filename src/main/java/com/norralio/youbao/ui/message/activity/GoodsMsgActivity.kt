/*
 * Shows a paged list of goods messages and opens the related auction or product when a row is
 * tapped. On start it requests the current page from findGoodsMessageList and passes the result to
 * loadSuccess. The adapter chooses each row's text from data_type. Before that choice it first
 * restores the default visibility of the description and the like icon.
 */
package com.norralio.youbao.ui.message.activity

import a.tlib.base.BaseRVAct
import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.IntentUtil
import a.tlib.utils.getcolor
import a.tlib.utils.RxTextTool
import a.tlib.utils.glide.goodsCommonOptions
import a.tlib.utils.glide.youBaoCommonOptions
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.app.Activity
import android.graphics.Color
import android.widget.TextView

import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.GoodsMsgBean
import com.norralio.youbao.ui.auction.activity.AuctionDetailAct
import com.norralio.youbao.ui.commodity.activity.ProductDetailActivity

/**
 * 商品消息列表
 * data_type：2-回复，3-点赞，4-内容以深色显示
 */
class GoodsMsgActivity : BaseRVAct<GoodsMsgBean, GoodsMsgActivity.GoodsMsgAdapter>() {
    override var adapter = GoodsMsgAdapter()

    override fun onViewInited() {
        setTitle("消息")
        loadListData()
        // Rows with is_auction equal to 1 open the auction page, and every other value opens the
        // product page. Both use action_id as the target.
        adapter.setOnItemClickListener { baseAdapter, view, i ->
            val item = baseAdapter.data[i] as GoodsMsgBean
            if (item.is_auction == 1) {
                AuctionDetailAct.startAct(this, item.action_id,true)
            } else {
                ProductDetailActivity.startAct(this, item.action_id, false, false, false, true)
            }
        }
    }

    override fun loadListData() {
        normalApi.findGoodsMessageList(page).bindMain(this).normalSub { loadSuccess(it.data) }
    }


    inner class GoodsMsgAdapter : BaseTAdapter<GoodsMsgBean>(R.layout.item_goods_msg) {
        override fun convert(helper: MyViewHolder, item: GoodsMsgBean) {
            helper.setImageUrl(R.id.iv_image, item.product_picture, goodsCommonOptions)
            helper.setImageUrl(R.id.iv_icon, item.head_portrait, youBaoCommonOptions)
            helper.setText(R.id.tv_user_name, item.nickname)
            helper.setText(R.id.tv_publish_time, item.created_at)
            // Rows are recycled, so the description is shown and the like icon hidden before the
            // switch. Otherwise a row last bound as type 3 would keep its text hidden.
            helper.setVisible(R.id.tv_desc,true)
            helper.setGone(R.id.iv_like,true)
            when (item.data_type) {
                1 -> {
                    helper.setText(R.id.tv_desc, item.content)
                }
                2 -> {
                    // Builds the line as 回复, then the bold, dark target nickname followed by a
                    // full-width colon, then the content. For example, to_nickname A and content
                    // hi give 回复A：hi.
                    RxTextTool.getBuilder("回复")
                            .append(item.to_nickname+"：").setBold()
                            .setTextColor(Color.parseColor("#333333"))
                            .append(item.content)
                            .into(helper.getView<TextView>(R.id.tv_desc))
                }
                3 -> {
                    // A like has no text, so the description is removed and the like icon is shown
                    // in its place.
                    helper.setGone(R.id.tv_desc ,true)
                    helper.setVisible(R.id.iv_like,true)
                }

                4 -> {
                    helper.setText(R.id.tv_desc, item.content)
                    helper.setTextColor(R.id.tv_desc, getcolor(R.color.c_333))
                }

            }
        }
    }


    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, GoodsMsgActivity::class.java))
        }
    }
}
