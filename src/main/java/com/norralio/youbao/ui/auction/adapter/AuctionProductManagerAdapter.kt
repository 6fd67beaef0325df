/*
 * Binds a merchant's auction products. One adapter-wide state (1 live, 2 ended, 4, 8 preview)
 * picks the price labels, status text and timer for every row. A full bind (convert without
 * payloads) fills the static fields and the state layout. A bind with payloads only refreshes the
 * countdown text through updateTime. When a live or preview countdown reaches zero, updateTime
 * removes that item from the list. Set state and unAuth before binding, because both are read on
 * each bind.
 */
package com.norralio.youbao.ui.auction.adapter

import a.tlib.utils.DateUtil
import a.tlib.utils.RxTextTool
import a.tlib.utils.fill0
import a.tlib.utils.gone
import a.tlib.utils.show
import a.tlib.utils.showGone
import a.tlib.utils.glide.goodsCommonOptions
import a.tlib.utils.glide.GlideUtil
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.bean.MerchantAuctionListBean

class AuctionProductManagerAdapter :
    BaseQuickAdapter<MerchantAuctionListBean, BaseViewHolder>(R.layout.item_auction_product_manager) {
    /**
     * Read by changeStateView and updateTime on every bind; one value applies to all rows.
     */
    private var state: Int = 0

    /**
     * Drives the visibility of tv_state through showGone on each full bind.
     */
    private var unAuth: Boolean = false

    init {
        // Clicks on these child views are forwarded to the adapter's child-click listener, which
        // the screen sets.
        addChildClickViewIds(R.id.tv_check, R.id.tv_gray, R.id.iv_del, R.id.tv_state)
    }

    fun setAuctionState(state: Int = 0) {
        this.state = state
    }

    fun setAuthState(unAuth: Boolean = false) {
        this.unAuth = unAuth
    }

    /**
     * BaseQuickAdapter calls this overload when a notify carries payloads. Only states that show a
     * running timer update: 1 and 8, and 2 only while the winner has not paid (winner_is_paid 0).
     */
    override fun convert(holder: BaseViewHolder, item: MerchantAuctionListBean, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        when (state) {
            1, 8 -> {
                holder.updateTime(item)
            }
            2 -> {
                if (item.winner_is_paid == 0) {
                    holder.updateTime(item)
                }
            }
        }
    }

    /**
     * The remaining time is measured against DateUtil's server second, not the device clock, so
     * every row counts against the same reference.
     */
    fun BaseViewHolder.updateTime(item: MerchantAuctionListBean) {
        when (state) {
            1 -> {
                // end_date is in seconds. For states 1 and 8 the map is read by keys "0" to "3",
                // and the !! requires all four to be present.
                if (item.end_date > DateUtil.getCurrentServerSecond()) {
                    val timeMap =
                        DateUtil.secondToTimeMap(item.end_date - DateUtil.getCurrentServerSecond())

                    // Days are folded into hours, so 1 day 3 h 5 min 9 s gives hour 27, and each
                    // part goes through fill0(2).
                    val hour =
                        (timeMap["0"]!! * 24 + timeMap["1"]!!).fill0(2)
                    val minute =
                        timeMap["2"]!!.fill0(2)
                    val second =
                        timeMap["3"]!!.fill0(2)

                    val time = "$hour:$minute:$second"
                    setText(R.id.tv_time, time)
                } else {
                    // The removal is posted so the list changes after the current bind pass, not
                    // while RecyclerView is still binding this holder.
                    this@AuctionProductManagerAdapter.recyclerView.post {
                        remove(item)
                    }
                }
            }
            2 -> {
                // Payment deadline: the close_time countdown uses keys "day", "hour", "minute" and
                // "second". Once the deadline passes, the text is left as it was.
                if (item.close_time > DateUtil.getCurrentServerSecond()) {
                    val timeMap =
                        DateUtil.secondToTimeMap(item.close_time - DateUtil.getCurrentServerSecond())
                    RxTextTool.getBuilder("剩余支付时间")
                        .append("${timeMap["day"]?.let { it * 24 + timeMap["hour"]!! }}")
                        .setTextColor(Color.parseColor("#D80705"))
                        .append("小时")
                        .append("${timeMap["minute"]}")
                        .setTextColor(Color.parseColor("#D80705"))
                        .append("分")
                        .append("${timeMap["second"]}")
                        .setTextColor(Color.parseColor("#D80705"))
                        .append("秒")
                        .into(getView<TextView>(R.id.tv_limit_time))
                }
            }
            // Preview counts down to start_date. Once the start time passes, the item is removed,
            // just like a finished live auction.
            8 -> {
                if (item.start_date > DateUtil.getCurrentServerSecond()) {
                    val timeMap =
                        DateUtil.secondToTimeMap(item.start_date - DateUtil.getCurrentServerSecond())
                    val hour =
                        (timeMap["0"]!! * 24 + timeMap["1"]!!).fill0(2)
                    val minute =
                        timeMap["2"]!!.fill0(2)
                    val second =
                        timeMap["3"]!!.fill0(2)
                    setText(R.id.tv_time, "$hour:$minute:$second")
                } else {
                    this@AuctionProductManagerAdapter.recyclerView.post {
                        remove(item)
                    }
                }
            }
        }
    }

    /**
     * The full bind fills the fields that do not tick and then the state-specific layout. The
     * countdown text under state 1 and 8 is written only by payload binds.
     */
    override fun convert(holder: BaseViewHolder, item: MerchantAuctionListBean) {

        GlideUtil.load(context, item.picture, holder.getView(R.id.iv_image), goodsCommonOptions)
        holder.getView<TextView>(R.id.tv_content).setText(item.product_name)
        holder.getView<TextView>(R.id.tv_msg).setText("留言：${item.message_sum}")
        holder.getView<TextView>(R.id.tv_view).setText("浏览：${item.view}")
        holder.getView<TextView>(R.id.tv_no).setText("商品编号：${item.product_id}")
        holder.getView<TextView>(R.id.tv_state)?.showGone(unAuth)

        changeStateView(holder, item)
    }

    /**
     * ll_center is shown and ll_limit_time hidden first, so a recycled row that last showed the
     * state 2 layout is reset. State 2 then reverses both.
     */
    private fun changeStateView(holder: BaseViewHolder, item: MerchantAuctionListBean) {
        holder.getView<LinearLayout>(R.id.ll_center)?.show()
        holder.getView<LinearLayout>(R.id.ll_limit_time)?.gone()
        when (state) {
            1 -> {
                //竞拍中
                holder.getView<TextView>(R.id.tv_price_tips).setText("起拍价：")
                holder.getView<TextView>(R.id.tv_price).setText(item.start_price.toString())
                //是否有人出价
                if (item.bid_add_count == 0) {
                    holder.getView<TextView>(R.id.tv_current_people)?.gone()
                } else {
                    //有
                    holder.getView<TextView>(R.id.tv_current_people).also {
                        it.show()
                        it.setText("当前价:${item.current_price}")
                    }
                }
                holder.getView<TextView>(R.id.tv_status).setText("正在竞拍：")
            }
            // State 4 has no branch in updateTime, so no timer is refreshed for these rows.
            4 -> {
                holder.getView<TextView>(R.id.tv_price_tips).setText("起拍价：")
                holder.getView<TextView>(R.id.tv_price).setText(item.start_price.toString())
                holder.getView<TextView>(R.id.tv_current_people).setText("当前价:${item.current_price}")
                holder.getView<TextView>(R.id.tv_status).setText("正在竞拍")
                holder.getView<TextView>(R.id.tv_check)?.gone()
            }
            2 -> {
                holder.getView<LinearLayout>(R.id.ll_center)?.gone()
                holder.getView<LinearLayout>(R.id.ll_limit_time)?.show()

                //拍卖结束
                holder.getView<TextView>(R.id.tv_price_tips).setText("成交价：")
                holder.getView<TextView>(R.id.tv_price).setText("${item.current_price}")
                holder.getView<TextView>(R.id.tv_current_people).setText("中拍者：${item.winner_member_id}")
                when (item.winner_is_paid) {
                    0 -> {
                        //等待支付
                        if (item.close_time > DateUtil.getCurrentServerSecond()) {
                            val timeMap =
                                DateUtil.secondToTimeMap(item.close_time - DateUtil.getCurrentServerSecond())
                            RxTextTool.getBuilder("剩余支付时间")
                                .append("${timeMap["day"]?.let { it * 24 + timeMap["hour"]!! }}")
                                .setTextColor(Color.parseColor("#D80705"))
                                .append("小时")
                                .append("${timeMap["minute"]}")
                                .setTextColor(Color.parseColor("#D80705"))
                                .append("分")
                                .append("${timeMap["second"]}")
                                .setTextColor(Color.parseColor("#D80705"))
                                .append("秒")
                                .into(holder.getView<TextView>(R.id.tv_limit_time))
                        }
                    }
                    // tv_limit_time is read as RTextView here but as TextView in the countdown
                    // branch, so its view in the layout must satisfy both casts.
                    1 -> {
                        holder.getView<RTextView>(R.id.tv_limit_time).setText("已付款")
                    }
                    2 -> {
                        holder.getView<RTextView>(R.id.tv_limit_time).setText("用户超时未付款")
                    }

                }
                // Review status is hidden for every ended auction.
                holder.getView<TextView>(R.id.tv_check)?.gone()

            }
            8 -> {
                //预展
                holder.getView<TextView>(R.id.tv_price_tips).setText("起拍价：")
                holder.getView<TextView>(R.id.tv_price).setText(item.start_price.toString())
                holder.getView<TextView>(R.id.tv_current_people).setText("预展中")
                holder.getView<TextView>(R.id.tv_status).setText("即将开拍：")
                holder.getView<TextView>(R.id.tv_check)?.gone()
            }
        }
    }


    /**
     * Maps a review state to tv_check text: -1 is failed, 0 is pending, 1 is approved, and any
     * other value hides the view. It takes its own state argument rather than the adapter field.
     */
    private fun setStateInfo(holder: BaseViewHolder, state: Int) {
        when (state) {
            -1 -> {
                holder.getView<TextView>(R.id.tv_check).also {
                    it.setText("审核失败")
                    it.show()
                }
            }
            0 -> {
                holder.getView<TextView>(R.id.tv_check).also {
                    it.setText("审核中")
                    it.show()
                }
            }
            1 -> {
                holder.getView<TextView>(R.id.tv_check).also {
                    it.setText("审核通过")
                    it.show()
                }
            }
            else -> {
                holder.getView<TextView>(R.id.tv_check)?.gone()
            }
        }
    }
}
