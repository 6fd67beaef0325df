/*
 * Shows a store's impression page: it reads the merchant id from the launching intent, requests
 * the store's home page info, and fills the avatar, name, level, certification, deposit, join time
 * and description views from the result. The fetched bean replaces `data`, which the click
 * handlers for entering the store, following or unfollowing, and contacting service all read.
 * Until that load succeeds, `data` is an empty bean, so the id-guarded actions do nothing. Follow
 * and unfollow change `data.is_collected` and the button text locally after a successful call,
 * without reloading the page.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getStringExtra
import a.tlib.utils.setSingClick
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.userCommonOptions
import a.tlib.utils.retrofit.LoadView
import a.tlib.utils.retrofit.ResWrapper
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ruffian.library.widget.RImageView
import com.ruffian.library.widget.RTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.StoreCollection
import com.norralio.youbao.bean.StoreHomePageInfoBean
import com.norralio.youbao.biz.IMBiz
import com.norralio.youbao.biz.StoreBiz

/**
 * 店铺印象
 */
class StoreImpressionActivity : BaseActivity() {


    override var layoutId: Int = R.layout.activity_store_impression
    /**
     * Replaced wholesale by the loaded info; handlers read whatever this holds at tap time.
     */
    var data: StoreHomePageInfoBean = StoreHomePageInfoBean()
    /**
     * Request parameters for getStoreHomePageInfo, with page fixed at "1"; the id entry is also
     * what the customer service handler passes on.
     */
    private val map: MutableMap<String, Any> = mutableMapOf()

    override fun initView() {
        setTitle("店铺印象")
        //禁止上拉加载
        findViewById<SmartRefreshLayout>(R.id.srl)?.setEnableLoadMore(false)

        map["page"] = "1"
        // Filled from the ID extra that start puts into the intent.
        map["id"] = getStringExtra(ID)   //商家id

        findViewById<ImageView>(R.id.iv_level)?.setSingClick {
            //商家等级规则
            StoreGrowthActivity.start(this)
        }

        findViewById<RTextView>(R.id.tv_enter_store)?.setSingClick {
            //进入店铺
            data.id.takeIf { !it.isNullOrEmpty() }?.let {
                StoreHomeAct.start(this, it)
            }
        }

        findViewById<RTextView>(R.id.tv_collection)?.setSingClick {
            //关注店铺
            data.id.takeIf { !it.isNullOrEmpty() }?.let {
                // 0 means not followed; a successful follow saves the returned collection id in
                // myCollect, which the unfollow branch needs before it can call unCollectionStore.
                if (data.is_collected == 0) {
                    //关注
                    normalApi.collectionStore(data.id).bindMain(this).normalSub({
                        // State and text change only when the response carries data; otherwise the
                        // button stays as it was.
                        it.data?.let {
                            findViewById<RTextView>(R.id.tv_collection)?.text = "已关注"
                            data.is_collected = 1
                            data.myCollect = StoreCollection().apply {
                                id = it.id
                            }
                            ToastUtil.normal("关注成功")
                        }
                    })
                } else if (!data.myCollect.id.isNullOrEmpty()) {
                    //取消关注
                    normalApi.unCollectionStore(data.myCollect.id).bindMain(this).normalSub({
                        // myCollect is left holding the old id; the next successful follow
                        // overwrites it.
                        findViewById<RTextView>(R.id.tv_collection)?.text = "关注"
                        data.is_collected = 0
                        ToastUtil.normal("取消关注")
                    })
                }
            }
        }

        findViewById<RTextView>(R.id.tv_server)?.setSingClick {
            // Pairs the intent's merchant id with member_id from the loaded bean, so before
            // loading finishes member_id is whatever the empty bean holds.
            data?.let {
                //联系客服
                IMBiz.startChatAct(this, map["id"].toString(), it.member_id)
            }

        }
        findViewById<ImageView>(R.id.iv_level_rule)?.setSingClick {
            //商家等级规则
            StoreGrowthActivity.start(this)
        }
        //加载店铺信息
        loadStoreInfo()

    }

    //加载店铺信息
    private fun loadStoreInfo() {
        // Success shows content even when the response has no data, leaving views unfilled;
        // failure shows the error state.
        findViewById<LoadView>(R.id.lv)?.showLoading()
        normalApi.getStoreHomePageInfo(map).bindMain(this).normalSub({

            it.data?.let { info ->
                data = info
                //头像
                GlideUtil.load(this, info.cover, findViewById<RImageView>(R.id.iv_avatar), userCommonOptions)
                //店铺名字
                findViewById<TextView>(R.id.tv_name)?.text = info.title
                //等级
                StoreBiz.setStoreLevel(
                    this.findViewById(R.id.iv_level), info.level.toString()
                )
                // The same certification text is shown both as the title and on the badge with its
                // icon.
                findViewById<TextView>(R.id.tv_auth_title)?.text = info.authentication
                findViewById<RTextView>(R.id.tv_auth)?.let { tvAuth ->
                    tvAuth.text = info.authentication
                    tvAuth.setCompoundDrawablesWithIntrinsicBounds(
                        getDrawable(R.drawable.ic_store_impression_auth), null, null, null
                    )
                }

                // Only the exact text "未认证" counts as uncertified; any other value is inserted
                // into the tip as the certification name.
                if (info.authentication == "未认证") {
                    findViewById<TextView>(R.id.tv_auth_tips)?.text = "该商家暂未通过认证"
                } else {
                    findViewById<TextView>(R.id.tv_auth_tips)?.text = "该商家已通过" + info.authentication + "，身份信息已在有宝备案。"
                }


                //关注
                findViewById<RTextView>(R.id.tv_collection)?.text = if (info.is_collected == 0) "关注" else "已关注"
                //保证金提示
                findViewById<TextView>(R.id.tv_recognizance_tips)?.text = "该商家已缴纳" + info.deposit + "元店铺保证金，交易由有宝提供资金担保，货款在买家确认收货后结算给商家。"

                //入驻时间
                findViewById<TextView>(R.id.tv_time)?.text = DateUtil.dateSimpleFormat(info.created_at * 1000)
                //商家等级
                findViewById<TextView>(R.id.tv_level)?.text = "V" + info.level
                //商家描述
                findViewById<TextView>(R.id.tv_desc)?.text = if (info.merchant_desc.isNullOrEmpty()) "无" else info.merchant_desc

            }

            // Runs whether or not it.data was null.
            findViewById<LoadView>(R.id.lv)?.showContent()
        }, {
            findViewById<LoadView>(R.id.lv)?.showError()
        })
    }

    companion object {
        /**
         * Key under which start stores the merchant id and initView reads it back.
         */
        const val ID = "id"
        @JvmStatic
        fun start(act: Activity, id: String) =
            act.startActivity(IntentUtil.createIntent(act, StoreImpressionActivity::class.java, ID to id))
    }
}
