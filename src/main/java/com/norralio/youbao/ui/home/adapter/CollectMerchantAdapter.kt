/*
 * Binds the home page's followed-merchant list, where each merchant row shows a cover, title,
 * badges and up to three product previews. Tapping a preview reports the tap through RecordBiz and
 * then opens the product or auction detail screen. Each row's layout is chosen by its itemType
 * from the types registered in init, but convert only fills the merchant type. The tracked tap
 * position depends on collectNum, which is set from outside as the count of followed merchants, so
 * it must be current before rows are tapped.
 */
package com.norralio.youbao.ui.home.adapter

import a.tlib.base.BaseActivity
import a.tlib.base.MyViewHolder
import a.tlib.utils.gone
import a.tlib.utils.hide
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.toint
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.goodsCommonOptions
import a.tlib.utils.glide.userCommonOptions

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.norralio.youbao.R
import com.norralio.youbao.bean.CollectMerchantBean
import com.norralio.youbao.bean.NoAuctionListBean
import com.norralio.youbao.biz.RecordBiz
import com.norralio.youbao.biz.StoreBiz
import com.norralio.youbao.ui.auction.activity.AuctionDetailAct
import com.norralio.youbao.ui.commodity.activity.ProductDetailActivity
import com.norralio.youbao.utils.stripTrailingZeros

/**
 * 关注商家adapter
 */
class CollectMerchantAdapter(data: MutableList<CollectMerchantBean>) : BaseMultiItemQuickAdapter<CollectMerchantBean, MyViewHolder>(data)
{

    /**
     * Item-type keys: each CollectMerchantBean's itemType must be one of these three values to map
     * to a registered layout.
     */
    private var typeCollectMerchant = 0
    private val typeText=1
    private val typeCollectionEmpty=2
    /**
     * Subtracted from the adapter position when numbering taps on merchants not yet followed; it
     * stays 0 until something outside this class assigns it.
     */
    var collectNum=0//关注商家的数量

    init {
        // These views are routed to the adapter's child-click callback, so follow, cover and
        // "more" taps are handled by whoever sets that listener, not here.
        addChildClickViewIds(R.id.tv_is_collect,R.id.iv_coverPhoto,R.id.rl_more)
        addItemType(typeCollectMerchant, R.layout.item_recommend_merchant)
        addItemType(typeText, R.layout.item_text)
        addItemType(typeCollectionEmpty, R.layout.item_collection_empty)
    }
    //点击商品的事件
    private fun productListClickEvent(products: NoAuctionListBean, info: String, holder: MyViewHolder, item: CollectMerchantBean) {
        // For followed merchants the position is the adapter position plus one, joined to the slot
        // with "_"; for example, row 0, slot "1" gives "1_1", reported under "关注".
        if(item.is_collected==1){ //已经关注的商家
            var  position=(holder.adapterPosition+1).toString()+"_"+info
            RecordBiz.shenCeItemClick2( //关注
                products.id,
                products.name,
                position,
                "首页",
                "关注")
        }else{
            // For merchants not yet followed, numbering is offset by collectNum instead: with
            // collectNum 3, row 5, slot "2" gives "2_2", reported under "大家都在关注".
            var  position=(holder.adapterPosition-collectNum).toString()+"_"+info
            RecordBiz.shenCeItemClick2( //大家都在关注
                products.id,
                products.name,
                position,
                "首页",
                "大家都在关注")
        }
        // An is_auction of 0 opens the plain product page, and any other value opens the auction
        // page; both casts require the adapter's context to be a BaseActivity, or the cast throws.
        if (products.is_auction == 0){
            ProductDetailActivity.startAct(context as BaseActivity,products.id)
        }else{
            AuctionDetailAct.startAct(context as BaseActivity,products.id)
        }
    }
    /**
     * Only the merchant type has a branch here; text and empty-collection rows show their inflated
     * layouts with nothing bound.
     */
    override fun convert(holder: MyViewHolder, item: CollectMerchantBean) {

          when (item.itemType) {
              typeCollectMerchant ->{
                  // The merchant cover loads with userCommonOptions, while the product previews
                  // below use goodsCommonOptions.
                  GlideUtil.load(context,item.cover,holder.getView(R.id.iv_coverPhoto),userCommonOptions)
                  holder.getView<TextView>(R.id.tv_title).text=item.title

                  // The product strip is shown first and is only removed again for an empty list,
                  // because a recycled row may still carry a strip hidden by an earlier bind.
                  holder.getView<View>(R.id.rl_empty_product).show()
                  // The product count decides how many of the three preview slots are filled, and
                  // unused slots are hidden. Listeners are set again on every bind so that each
                  // one captures this bind's item and holder.
                  if (item.products != null) when (item.products.size) {
                      2 ->{
                          holder.getView<LinearLayout>(R.id.ll_goods_1).show()
                             // The slot number passed as info ("1" to "3") becomes the suffix of
                             // the tracked position.
                             holder.getView<LinearLayout>(R.id.ll_goods_1).setSingClick {
                                 productListClickEvent(item.products[0],"1",holder,item)
                             }
                          holder.getView<LinearLayout>(R.id.ll_goods_2).show()
                             holder.getView<LinearLayout>(R.id.ll_goods_2).setSingClick {
                                 productListClickEvent(item.products[1],"2",holder,item)
                             }
                          GlideUtil.load(
                              context,
                              item.products[0].picture,
                              holder.getView(R.id.iv_recommend_img_1),
                              goodsCommonOptions
                          )
                          holder.getView<TextView>(R.id.tv_title_1).text = item.products[0].name
                          holder.getView<TextView>(R.id.tv_price_1).text =
                              "￥${item.products[0].price.stripTrailingZeros()}"


                          GlideUtil.load(
                              context,
                              item.products[1].picture,
                              holder.getView(R.id.iv_recommend_img_2),
                              goodsCommonOptions
                          )
                          holder.getView<TextView>(R.id.tv_title_2).text = item.products[1].name
                          holder.getView<TextView>(R.id.tv_price_2).text =
                              "￥${item.products[1].price.stripTrailingZeros()}"

                          holder.getView<LinearLayout>(R.id.ll_goods_3).hide()
                      }
                      1 -> {
                          holder.getView<LinearLayout>(R.id.ll_goods_1).show()
                              holder.getView<LinearLayout>(R.id.ll_goods_1).setSingClick {
                                  productListClickEvent(item.products[0],"1",holder,item)
                              }
                          GlideUtil.load(
                              context,
                              item.products[0].picture,
                              holder.getView(R.id.iv_recommend_img_1),
                              goodsCommonOptions
                          )
                          holder.getView<TextView>(R.id.tv_title_1).text = item.products[0].name
                          holder.getView<TextView>(R.id.tv_price_1).text =
                              "￥${item.products[0].price.stripTrailingZeros()}"

                          holder.getView<LinearLayout>(R.id.ll_goods_2).hide()
                          holder.getView<LinearLayout>(R.id.ll_goods_3).hide()
                      }
                      // With no products the whole strip is removed, so the individual slot views
                      // are left untouched.
                      0 -> {
                          holder.getView<View>(R.id.rl_empty_product).gone()
                      }
                      else -> {
                          // With three or more products only the first three are shown; any
                          // further products are not displayed.
                          holder.getView<LinearLayout>(R.id.ll_goods_1).show()
                              holder.getView<LinearLayout>(R.id.ll_goods_1).setSingClick {
                                  productListClickEvent(item.products[0],"1",holder,item)
                              }
                          holder.getView<LinearLayout>(R.id.ll_goods_2).show()
                              holder.getView<LinearLayout>(R.id.ll_goods_2).setSingClick {
                                  productListClickEvent(item.products[1],"2",holder,item)
                              }
                          holder.getView<LinearLayout>(R.id.ll_goods_3).show()
                              holder.getView<LinearLayout>(R.id.ll_goods_3).setSingClick {
                                  productListClickEvent(item.products[2],"3",holder,item)
                              }

                          GlideUtil.load(
                              context,
                              item.products[0].picture,
                              holder.getView(R.id.iv_recommend_img_1),
                              goodsCommonOptions
                          )
                          holder.getView<TextView>(R.id.tv_title_1).text = item.products[0].name
                          holder.getView<TextView>(R.id.tv_price_1).text =
                              "￥${item.products[0].price.stripTrailingZeros()}"

                          GlideUtil.load(
                              context,
                              item.products[1].picture,
                              holder.getView(R.id.iv_recommend_img_2),
                              goodsCommonOptions
                          )
                          holder.getView<TextView>(R.id.tv_title_2).text = item.products[1].name
                          holder.getView<TextView>(R.id.tv_price_2).text =
                              "￥${item.products[1].price.stripTrailingZeros()}"

                          GlideUtil.load(
                              context,
                              item.products[2].picture,
                              holder.getView(R.id.iv_recommend_img_3),
                              goodsCommonOptions
                          )
                          holder.getView<TextView>(R.id.tv_title_3).text = item.products[2].name
                          holder.getView<TextView>(R.id.tv_price_3).text =
                              "￥${item.products[2].price.stripTrailingZeros()}"
                      }
                  }

                  //已关注
                  val tvIsCollect=holder.getView<TextView>(R.id.tv_is_collect)
                    // The follow button appears only when is_collected is 0; merchants that are
                    // already followed get no button.
                    if(item.is_collected==0){//未关注
                        tvIsCollect.show()
                    }else{
                        tvIsCollect.gone()
                    }
                  //保证金
                  holder.getView<TextView>(R.id.tv_bond).text="${item.authentication}"
                //店铺保证金
                if(item.deposit_money.toint()>0){
                    // The deposit label appears only when deposit_money converts to an integer
                    // above zero.
                    holder.getView<TextView>(R.id.tv_deposit).text="店铺保证金"
                    holder.getView<TextView>(R.id.tv_deposit).show()
                }else{
                    holder.getView<TextView>(R.id.tv_deposit).gone()
                }

                // This block runs at once with the adapter as its receiver, so it only sets the
                // product count text.
                also {
                    holder.getView<TextView>(R.id.tv_product_count).text=item.product_count
                }
                  // StoreBiz fills this TextView's level display from item.level.
                  holder.getView<TextView>(R.id.tv_level).apply {
                      StoreBiz.setStoreLevel_v184(this,item.level)
                  }
              }
          }

    }

}
