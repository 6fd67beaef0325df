/*
 * Shows one lucky bag: a header with the merchant avatar and title, the amount and the
 * received/total count comes from getLuckyBagDetail, and a paged list of claims comes from
 * getLuckyBagGetHistory. Both requests use the id read from the intent in onViewInited, so that
 * read has to happen before either call. The detail response also builds the data field through
 * setDataInfo, and the share icon reads that field.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseRVAct
import a.tlib.utils.IntentUtil
import a.tlib.utils.getStringExtra
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getUserCommonOptions
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView

import com.ruffian.library.widget.RImageView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.LuckyBagBean
import com.norralio.youbao.bean.LuckyBagGetBean
import com.norralio.youbao.bean.LuckyBagGetDetailBean
import com.norralio.youbao.ui.store.adapter.LuckyBagGetAdapter
import com.norralio.youbao.ui.store.dialog.ShareLuckyBagDialog

class StoreLuckyBagDetailActivity :BaseRVAct<LuckyBagGetBean,LuckyBagGetAdapter>(){

    companion object{
        /**
         * Extra key shared by start and the getStringExtra call in onViewInited.
         */
        const val ID = "id"
        @JvmStatic
        fun start(act:Activity,id:String){
            act.startActivity(IntentUtil.createIntent(act, StoreLuckyBagDetailActivity::class.java, arrayOf(
                ID to id
            )))
        }
    }

    override var layoutId: Int = R.layout.activity_store_lucky_bag_detail
    override var adapter: LuckyBagGetAdapter = LuckyBagGetAdapter()

    private lateinit var data:LuckyBagBean
    /**
     * Starts empty and is set once from the intent extra before any request is made.
     */
    private var id = ""

    override fun onViewInited() {
        setTitle("好运连连")
        titleBar?.setWhiteStyle()
        id = getStringExtra(ID)
        findViewById<ImageView>(R.id.iv_share)?.setSingClick {
            // Nothing to share until the detail request has filled in the bag
            if (!::data.isInitialized) return@setSingClick
            ShareLuckyBagDialog.instance(this,data).showPopupWindow()
        }
        // The claim list and the header are requested separately, and neither reads the other's
        // result.
        loadListData()

        getLuckyBagDetail()
    }

    override fun loadListData() {
        normalApi.getLuckyBagGetHistory(page,id).bindMain(this)
                .normalSub(success = {
                    if (it.data == null){
                        lv?.showEmpty()
                    }else {
                        loadSuccess(it.data?.list)
                    }
                },lv = lv,srl = srl)
    }

    private fun getLuckyBagDetail() {
        normalApi.getLuckyBagDetail(id).bindMain(this)
                .normalSub(success = {
                    if (it.data == null){
                        // A null detail payload falls back to the list's empty state, and the
                        // header views keep their layout defaults.
                        lv?.showEmpty()
                    }else{
                        it.data?.item?.apply {
                            GlideUtil.load(this@StoreLuckyBagDetailActivity,merchant.cover,findViewById<RImageView>(R.id.iv_avatar),getUserCommonOptions())
                            findViewById<TextView>(R.id.tv_name)?.text = merchant.title

                            findViewById<TextView>(R.id.tv_money)?.text = red_money

                            // Shows received_num over red_num. For example, 3 claimed out of 10
                            // renders as "红包   3/10个".
                            findViewById<TextView>(R.id.tv_tips)?.text = "红包   $received_num/$red_num" + "个"
                            setDataInfo(this)
                        }
                    }
                })
    }

    // Keeps the fields the share dialog needs
    private fun setDataInfo(info: LuckyBagGetDetailBean) {
        // Only share_url and merchant are copied into a fresh LuckyBagBean, so the share dialog
        // opened from this screen gets just those two values. Every other field keeps whatever
        // LuckyBagBean() sets.
        data = LuckyBagBean().apply {
            share_url = info.share_url
            merchant = info.merchant
        }

    }
}
