/*
 * Shows a store's lucky-bag list screen: it pages LuckyBagBean rows from getLuckyBagList into
 * LuckyBagHistoryAdapter and sends taps to the records, create, detail, share and rules screens.
 * onViewInited wires the title bar action, the create button, the row child clicks and a clickable
 * rules link inside the tips text. onResume calls refresh() and getUserAccount(), so the list and
 * the balance are requested again each time the screen returns to the front, for example after
 * coming back from the create screen.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseRVAct
import a.tlib.utils.IntentUtil
import a.tlib.utils.RxTextTool.getBuilder
import a.tlib.utils.getcolor
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick

import android.app.Activity
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.LuckyBagBean
import com.norralio.youbao.ui.store.adapter.LuckyBagHistoryAdapter
import com.norralio.youbao.ui.store.dialog.ShareLuckyBagDialog

class StoreLuckyBagActivity :BaseRVAct<LuckyBagBean,LuckyBagHistoryAdapter>(){

    companion object{
        @JvmStatic
        fun start(act:Activity){
            act.startActivity(IntentUtil.createIntent(act, StoreLuckyBagActivity::class.java, arrayOf()))
        }
    }

    override var layoutId: Int = R.layout.activity_store_lucky_bag
    override var adapter: LuckyBagHistoryAdapter = LuckyBagHistoryAdapter()

    override fun onViewInited() {
        setTitle("福袋")
        // The title bar's right-hand action opens StoreLuckyBagItemisedActivity, the fund-record
        // list.
        setRightClick("记录"){
            StoreLuckyBagItemisedActivity.start(this)
        }
        titleBar?.setWhiteStyle()
        findViewById<TextView>(R.id.tv_crate_lucky_bag)?.setSingClick {
            StoreCreateLuckyBagActivity.start(this)
        }

        // Only taps on the tv_detail and tv_share child views are handled; any other child id
        // falls through the when and does nothing. Rows are read from adapter.data by position and
        // cast to LuckyBagBean.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_detail -> {
                    val data = adapter.data[position] as LuckyBagBean
                    // The detail screen receives only the bag's id and loads everything else
                    // through its own requests.
                    StoreLuckyBagDetailActivity.start(this, data.id)
                }
                R.id.tv_share -> {
                    val data = adapter.data[position] as LuckyBagBean
                    ShareLuckyBagDialog.instance(this,data).showPopupWindow()
                }
            }
        }
        // The ClickableSpan built below only receives taps when tv_tips uses LinkMovementMethod;
        // without this line the link text would still be drawn but would not respond.
        findViewById<TextView>(R.id.tv_tips)?.movementMethod= LinkMovementMethod.getInstance()
        getBuilder("普通粉丝领取福袋后，自动关注店铺\n" +
                "并成为专属粉丝")
                .append("  查看规则>")
                .setTextColor(getcolor(R.color.color_2376FA))
                .setClickSpan(object : ClickableSpan() {
                    // Besides opening the rules screen, the click is passed to
                    // SensorsDataAutoTrackHelper.trackViewOnClick by hand, because this is a span
                    // callback rather than a View click listener.
                    override fun onClick(view: View) {
                        StoreLuckyBagRuleTipsActivity.start(this@StoreLuckyBagActivity)
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }

                    // The link colour is set again here and the underline is forced on, so the
                    // span's drawing does not fall back to the TextView's default link style.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = getcolor(R.color.color_2376FA)
                        ds.isUnderlineText = true
                    }
                })
                .into(findViewById<TextView>(R.id.tv_tips))
    }

    override fun loadListData() {
        normalApi.getLuckyBagList(page).bindMain(this)
                .normalSub(success = {
                    if (it.data == null){
                        lv?.showEmpty()
                    }else{
                        loadSuccess(it.data?.list)
                    }
                },lv = lv,srl = srl)
    }

    override fun onResume() {
        super.onResume()
        refresh()
        getUserAccount()
    }

    /**
     * Fills tv_account with the user's available balance. When data or account is null, nothing is
     * changed and the previous text stays.
     */
    private fun getUserAccount() {
        normalApi.getUserAccountMoney().bindMain(this)
                .normalSub(success = {
                    if (it.data == null) return@normalSub
                    it.data?.account?.apply {
                        findViewById<TextView>(R.id.tv_account)?.text = "当前可用余额：$user_money"
                    }
                })
    }
}
