/*
 * Lets the user choose up to 30 store products for a live session, either fixed price (type 0) or
 * auction, and returns the chosen list to the caller. onViewInited reads the type and the products
 * already chosen, starts selectNum at that count, and puts the store id and is_auction into a
 * request map that every page load reuses. Each load adds the page number and marks any fetched
 * product whose id matches an already chosen one. Taps toggle isSelect and keep selectNum in step.
 * The confirm button collects the selected items from the adapter data and returns them with
 * RESULT_OK.
 */
package com.norralio.youbao.ui.live.anchor.activity

import a.tlib.base.BaseActivity
import a.tlib.base.BaseRVAct
import a.tlib.base.MyViewHolder
import a.tlib.utils.IntentUtil
import a.tlib.utils.getIntExtra
import a.tlib.utils.getListExtra
import a.tlib.utils.setSingClick
import a.tlib.utils.zoomSmallFirst
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getGoodsCommonOptions
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.bean.ProductListBean
import com.norralio.youbao.biz.UserBiz
import java.io.Serializable

/**
 * 选择直播商品页面
 */
class SelectLiveGoodsActivity : BaseRVAct<ProductListBean,SelectLiveGoodsActivity.LiveGoodsListAdapter>() {
    override var layoutId=R.layout.activity_live_goods
    override var adapter = LiveGoodsListAdapter()

    companion object{
        //0一口价，其他为拍卖
        const val TYPE="type"
        //原本已经选择的数据
        const val DATA="data"
        const val ID="id"
        @JvmStatic
        fun startAct(context: BaseActivity,type:Int,dataList:List<ProductListBean>){
            // Starts the screen with request code 10 and the current list under DATA; the caller
            // gets the selection back through its activity result.
            IntentUtil.internalStartActivityForResult(context,SelectLiveGoodsActivity::class.java,10,arrayOf(TYPE to type,DATA to dataList),true)
        }
    }
    private var type=0
    lateinit var dataList:List<ProductListBean>
    override fun onViewInited() {
        type=getIntExtra(TYPE)
        // The !! throws if the intent has no DATA list, so every start must pass one, even if it
        // is empty.
        dataList= getListExtra(DATA)!!
        // The count starts at the number already chosen, even before those products appear in a
        // loaded page.
        selectNum=dataList.size
        setTitle(if(type==0) "本次直播一口价商品" else "本次直播拍卖商品" )
        map[ID]=UserBiz.getStoreId()
        // Type 0 sends is_auction 0; any other type sends 9.
        map["is_auction"]=if(type==0) 0 else 9
        rv.layoutManager=StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        adapter.setOnItemClickListener { _, _, position ->
            for (i in 0 until adapter.data.size){
                // The loop runs over every index, but it only acts when i equals position, so only
                // the tapped item changes.
                val  item= adapter.data[position] as ProductListBean
                if(i==position){
                    //最多可以选择30个
                    if(item.isSelect||selectNum<30){
                        item.isSelect=!item.isSelect
                        if(item.isSelect){
                            selectNum++
                        }else{
                            selectNum--
                        }
                    }
                }

            }
            adapter.notifyDataSetChanged()
            findViewById<RTextView>(R.id.tv_sure)?.text="确定($selectNum)"
        }
        showLoading()
        loadListData()
        clickEvent()
    }
    /**
     * Holds the request parameters. A property initializer runs at construction, so the map exists
     * before onViewInited fills it.
     */
    private val map= mutableMapOf<String,Any>()
    override fun loadListData() {
        // Only the page key changes between calls; the id and is_auction keys from onViewInited
        // stay.
        map["page"]=getPage()
        getNormalApi().getStoreHomePageInfo(map).bindMain(this).normalSub({
            //选中已经选择的数据
            it.data?.products?.run {
                for (i in this){
                    for (u in dataList){
                        if(i.id==u.id){
                            i.isSelect=true
                        }
                    }
                }
            }
            // After each load the label shows the size of the list passed in, not selectNum.
            findViewById<RTextView>(R.id.tv_sure)?.text="确定(${dataList.size})"
            loadSuccess(it.data?.products)
        })
    }
    private var selectNum=0
    //点击事件
    private fun clickEvent(){
        findViewById<RTextView>(R.id.tv_sure)?.setSingClick {
            getSelectGoodsList()
            val intent=Intent()
            // The result holds only selected items in the adapter data, so a product chosen
            // earlier but on a page not yet loaded is left out.
            intent.putExtra(DATA,getSelectGoodsList() as Serializable)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }
    //获取选中的商品
    private fun getSelectGoodsList():MutableList<ProductListBean>{
        // Walks the adapter data in display order, so the returned list keeps the on-screen order.
        val list= arrayListOf<ProductListBean>()
        for (i in 0 until adapter.data.size){
            if(adapter.data[i].isSelect){
                list.add(adapter.data[i])
            }
        }
        return list
    }

    inner class LiveGoodsListAdapter :BaseQuickAdapter<ProductListBean,MyViewHolder>(R.layout.item_select_live_goods){
        override fun convert(holder: MyViewHolder, item: ProductListBean) {
            //商品图
            GlideUtil.load(context,item.picture,holder.getView(R.id.iv_image) as ImageView,getGoodsCommonOptions())
            //商品名
            (holder.getView(R.id.tv_name) as TextView).text = item.name
            //金额
            if(item.is_auction==0){
                (holder.getView(R.id.tv_price) as TextView).text  ="￥${item.price}".zoomSmallFirst()
            }else{
                (holder.getView(R.id.tv_price) as TextView).text  ="￥${item.start_price}".zoomSmallFirst()
            }

            val ll=holder.getView(R.id.ll_select) as LinearLayout
            // Set on every bind so a reused row shows this item's selection and not the one it
            // held before.
            ll.isSelected=item.isSelect
        }
    }
}
