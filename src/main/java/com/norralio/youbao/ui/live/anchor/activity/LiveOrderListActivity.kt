/*
 * Shows a paged list of the orders placed in one live room. startAct puts the room id into the
 * intent, and onViewInited reads it, sets up a vertical list and calls loadListData. loadListData
 * sends that id with the page from getPage() and passes the returned list to loadSuccess. The
 * adapter fills each row with the name, the price with a yuan sign, the commission percentage and
 * the picture, then styles the fl_err status label by pya_status.
 */
package com.norralio.youbao.ui.live.anchor.activity

import a.tlib.base.BaseActivity
import a.tlib.base.BaseRVAct
import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.IntentUtil
import a.tlib.utils.getStringExtra
import a.tlib.utils.glide.getGoodsCommonOptions
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.bean.LiveOrderBean

/**
 * 直播间订单列表页面
 */
class LiveOrderListActivity : BaseRVAct<LiveOrderBean, LiveOrderListActivity.LiveOrderListAdapter>() {
    /**
     * Created with the activity and bound to the item layout; BaseRVAct drives it with the loaded
     * rows.
     */
    override var adapter = LiveOrderListAdapter()

    companion object{
        const val ID:String="id"
        @JvmStatic
        fun startAct(context: BaseActivity,id:String){
            context.startActivity(IntentUtil.createIntent(context, LiveOrderListActivity::class.java, arrayOf(ID to id)))
        }
    }

    private var id = ""
    override fun onViewInited() {
        setTitle("直播订单")
        // This must run before loadListData, or the first request would go out with the empty
        // default id.
        id=getStringExtra(ID)
        rv.layoutManager=LinearLayoutManager(this)
        loadListData()
    }

    override fun loadListData() {
        // Each call sends the same room id with the current page; a missing data or list is passed
        // on as null.
        getNormalApi().getLiveRoomOrderList(id,getPage()).bindMain(this).normalSub({
            loadSuccess(it.data?.list)
        })
    }

    inner class LiveOrderListAdapter:BaseTAdapter<LiveOrderBean>(R.layout.item_live_order_list){
        override fun convert(holder: MyViewHolder, item: LiveOrderBean) {
            // The price has a yuan sign in front, and the commission value has a percent sign
            // after it, so 15 shows as "15%".
            holder.setText(R.id.tv_name,item.name)
                    .setText(R.id.tv_price,"￥${item.order_money}")
                    .setText(R.id.tv_commission,"${item.commission_proportion}%")
            holder.setImageUrl(R.id.iv_image,item.picture, getGoodsCommonOptions())
            // Only -1, 0 and 1 have a branch, so for any other value this bind leaves the reused
            // label's text and colours as they were.
            when(item.pya_status){//支付状态：-1超时未支付，0待支付，1已支付

                0->{
                    (holder.getView(R.id.fl_err) as RTextView).apply {
                        text="待支付"
                        // Unpaid (0) and timed out (-1) both use a red background with white text;
                        // paid uses black with orange text.
                        helper.setBackgroundColorNormal(ContextCompat.getColor(context, R.color.color_E42D00))
                        setTextColor(ContextCompat.getColor(context, R.color.white))
                    }
                }
                1->{
                    (holder.getView(R.id.fl_err) as RTextView).apply {
                        text="已支付"
                        helper.setBackgroundColorNormal(ContextCompat.getColor(context, R.color.black))
                        setTextColor(ContextCompat.getColor(context, R.color.color_ff930d))
                    }
                }
                -1->{
                    (holder.getView(R.id.fl_err) as RTextView).apply {
                        text="超时未支付"
                        helper.setBackgroundColorNormal(ContextCompat.getColor(context, R.color.color_E42D00))
                        setTextColor(ContextCompat.getColor(context, R.color.white))
                    }
                }
            }
        }
    }

}
