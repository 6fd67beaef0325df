/*
 * Shows the store's draft auction items in a paged list and lets the user edit, delete or
 * batch-publish them. The `status` field selects one of three modes: 0 for browsing, 1 for batch
 * posting and 2 for batch deleting. The adapter reads it to show or hide row checkboxes, and
 * `changeStatusUI` uses it to swap the title-bar action and the bottom bar. Selection lives in
 * each item's `seleted` flag, and `changeAllCheck` keeps the select-all box and the count label in
 * line with those flags. Each `onResume` reloads the store settings, which feed the edit limit,
 * and refreshes the list.
 */
package com.norralio.youbao.ui.auction.activity

import a.tlib.base.BaseRVAct
import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.gone
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.glide.getGoodsCommonOptions
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.bean.AuctionInfo
import com.norralio.youbao.bean.StoreSettingInfoBean
import com.norralio.youbao.ui.auction.dialog.DraftMoreDia
import com.norralio.youbao.ui.store.activity.ReleaseProductActivity
import com.norralio.youbao.ui.store.dialog.BatchReleaseTimeSelectDialog
import com.norralio.youbao.widget.MsgPupopWindow
import kotlinx.android.synthetic.main.act_auction_draft.*

/**
 *@Desc 拍品草稿页
 */
class AuctionDraftBoxActivity: BaseRVAct<AuctionInfo, AuctionDraftBoxActivity.AuctionDraftBoxAdapter>() {

    // Current mode (0 browse, 1 batch post, 2 batch delete), which `convert` reads when it binds
    // each row.
    private var status = 0
    // Stays null until the settings request returns; while it is null, `isMaxAuctionCount` counts
    // 0 and editing is allowed.
    private var storeInfo: StoreSettingInfoBean? = null

    override val layoutId = R.layout.act_auction_draft

    companion object {
        @JvmStatic
        fun start(act: Activity){
            act.startActivity(IntentUtil.createIntent(act, AuctionDraftBoxActivity::class.java))
        }
    }

    override fun onViewInited() {
        setTitle("草稿箱")
        changeStatusUI(0)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as AuctionInfo
            when(view.id){
                R.id.tv_edit -> {
                    // Editing republishes the item, so it is refused once the store's auction
                    // count reaches the limit.
                    if (isMaxAuctionCount()){
                        ToastUtil.normal("今天上架拍品数量已达上限")
                    } else {
                        getProductDetail(bean.product_id)
                    }
                }
                R.id.tv_delete -> {
                    // The row position is passed so that `deleteProduct` can remove the row
                    // locally instead of reloading.
                    deleteProduct(mutableListOf(bean.product_id), position)
                }
            }
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as AuctionInfo
            // Tapping a row toggles its selection; the select-all box and count are then
            // recomputed from all items.
            item.seleted = !item.seleted
            adapter.notifyDataSetChanged()
            changeAllCheck()
        }
        lv?.setPadding(0, 0, 0, 40)
        setClick()
    }

    private fun setClick() {
        tv_all_post.setSingClick {
            batchReleaseProduct()
        }
        tv_all_del.setSingClick {
            val deletes = arrayListOf<String>()
            adapter.data.forEach {
                if (it.seleted){
                    deletes.add(it.product_id)
                }
            }
            // A position of -1 makes `deleteProduct` reload the list after deleting, instead of
            // removing a single row.
            deleteProduct(deletes, -1)
        }
        // Copies the box's new state onto every loaded item, so the count equals the loaded size,
        // for example "已选(20)" with 20 rows loaded.
        cb_all_check.setSingClick {
            adapter.data.forEach {
                it.seleted = cb_all_check.isChecked
            }
            adapter.notifyDataSetChanged()
            if (cb_all_check.isChecked){
                tv_check_num.text = "已选(${adapter.data.size})"
            }else{
                tv_check_num.text = "已选(0)"
            }
        }
    }

    // The box ends up checked only if no item is unselected, so an empty list leaves it checked
    // with a count of 0.
    private fun changeAllCheck() {
        var count = 0
        cb_all_check.isChecked = true
        adapter.data.forEach {
            if (it.seleted){
                count ++
            }else{
                cb_all_check.isChecked = false
            }
        }
        tv_check_num.text = "已选($count)"
    }

    // The mode is stored before `notifyDataSetChanged`, so that the rebinding `convert` sees the
    // new value. Mode 0 puts a more icon in the title bar that opens `DraftMoreDia`, whose
    // callbacks switch to mode 1 or 2. Modes 1 and 2 show a cancel text that returns to mode 0,
    // plus a bottom bar with only the post or only the delete button.
    fun changeStatusUI(status: Int) {
        this.status = status
        adapter.notifyDataSetChanged()
        if(status == 0){
            ll_more.gone()
            titleBar?.hideRightTV()
            setRightClick(R.drawable.auction_more){
                (DraftMoreDia.newInstance().show(supportFragmentManager) as DraftMoreDia).apply {
                    postLis = {
                        changeStatusUI(1)
                        dismiss()
                    }
                    delLis = {
                        changeStatusUI(2)
                        dismiss()
                    }
                }
            }
        }else{
            if (status == 1 || status == 2){
                titleBar?.hideRightIV()
                ll_more.show()
                setRightClick("取消"){
                    changeStatusUI(0)
                }
                if (status == 1){
                    tv_all_del.gone()
                    tv_all_post.show()
                }else{
                    tv_all_post.gone()
                    tv_all_del.show()
                }
            }
        }

    }

    inner class AuctionDraftBoxAdapter : BaseTAdapter<AuctionInfo>(R.layout.item_auction_draft_box){
        init {
            addChildClickViewIds(R.id.tv_edit, R.id.tv_delete)
        }
        override fun convert(holder: MyViewHolder, item: AuctionInfo){
            holder.setImageUrl(R.id.iv_image, item.picture, getGoodsCommonOptions())
            holder.setText(R.id.tv_content, item.product_name)
            holder.setText(R.id.tv_date, "创建时间: "+DateUtil.dateSimpleFormat(item.created_at, "yyyy-MM-dd HH:mm"))
            holder.setText(R.id.tv_start_money, "起拍价: "+item.start_price + "元起")
            // Checkboxes are hidden in browse mode and shown in both batch modes.
            holder.setGone(R.id.fl_selected, status == 0)
            holder.setCBCheck(R.id.tv_selected, item.seleted)
        }
    }

    override var adapter = AuctionDraftBoxAdapter()

    // Paging cursor taken from the previous response's `last_id`; page 1 clears it to start from
    // the beginning.
    private var endId = ""
    override fun loadListData() {
        if (page == 1) {
            endId = ""
        }
        getNormalApi().getDraftBoxList(endId, page)
            .bindMain(this)
            .normalSub({
                it.data?.apply {
                    endId = last_id
                    // Carries selection over from already-loaded items to incoming items with the
                    // same `product_id`, so reloading a page keeps what the user ticked.
                    adapter.data.forEach {old ->
                        product.forEach {now ->
                            if (now.product_id == old.product_id){
                                now.seleted = old.seleted
                            }
                        }
                    }
                    // While select-all is on, incoming items are ticked as well; `changeAllCheck`
                    // afterwards recounts the selection over the merged list.
                    if (cb_all_check.isChecked){
                        product.forEach {
                            it.seleted = true
                        }
                    }
                    loadSuccess(product)
                    changeAllCheck()
                }
            }, elv = lv, esrl = srl)
    }
    private fun getProductDetail(id: String){
        getNormalApi().getProductDetail(id)
            .bindMain(this)
            .normalSub({
                it.data?.apply {
                    // Opens the release screen for result with request code 10, passing the
                    // fetched product detail.
                    ReleaseProductActivity.startForResult(10, this@AuctionDraftBoxActivity, this, true, true)
                }
            }, ctx = act)
    }


    // Runs on every return to this screen, including from the edit screen, so the list and the
    // limit data are current.
    override fun onResume() {
        super.onResume()
        getStoreSettingInfo()
        refresh()
    }

    private fun deleteProduct(ids: MutableList<String>, position: Int){
        MsgPupopWindow(act).also {
            it.setTitleGone()
            it.setMsg("删除后不可恢复，是否确定删除商品？")
            it.setLeft("确定") {
                it.dismiss()
                getNormalApi().deleteDraftProduct(ids)
                    .bindMain(act)
                    .normalSub({
                        ToastUtil.normal("删除成功")
                        // The row is removed in place only for a position above 0. Position 0 and
                        // the batch value -1 both trigger a full refresh.
                        if (position > 0){
                            adapter.removeAt(position)
                            if (adapter.data.size == 0){
                                lv?.showEmpty()
                            }
                        }else{
                            refresh()
                        }
                    }, ctx = it.context)
            }
            it.setRight("取消") {
                it.dismiss()
            }
            it.setOutSideDismiss(false).showPopupWindow()
        }

    }

    private fun getStoreSettingInfo(){
        getNormalApi().getStoreSettingInfo()
            .bindMain(this)
            .normalSub({
                storeInfo = it.data
            })
    }
    // Takes `product_count` from the settings entry whose `is_auction` is 1, and the last such
    // entry wins. With 200 auctions the method returns true.
    private fun isMaxAuctionCount(): Boolean{
        var auction_count = 0
        storeInfo?.product_count?.forEach {
            if (it.is_auction == 1){
                auction_count = it.product_count
            }
        }
        return auction_count >= 200
    }



    //批量发布商品
    private fun batchReleaseProduct(){
        // Builds a comma-joined id list, so ids "a" and "b" give "a,b," and then "a,b" after the
        // trailing comma is trimmed.
        var ids = ""
        adapter.data.forEach {
            if (it.seleted){
                ids += "${it.product_id},"
            }
        }
        if (ids.endsWith(",")){
            ids = ids.substring(0, ids.length - 1)
        }
        // With nothing selected, a toast is shown and no time dialog opens.
        if (ids.isNotEmpty()){
            selectTime(ids)
        }else{
            ToastUtil.normal("请选择需要批量上传的商品")
        }
    }

    private fun selectTime(ids: String){
        val dialog = BatchReleaseTimeSelectDialog.instance(this)
        dialog.setSure {
            ProgressDiaUtil.show(this)
            // The dialog supplies a number of hours, which is sent as seconds, so 2 becomes 7200.
            getNormalApi().batchReleaseProduct(it * 3600, ids)
                .bindMain(this)
                .normalSub({
                    ProgressDiaUtil.dismiss()
                    ToastUtil.normal("批量发布成功")
                    refresh()
                }, {
                    // The error callback also dismisses the progress dialog, so it does not stay
                    // on screen after a failed request.
                    ProgressDiaUtil.dismiss()
                })
        }
        dialog.showPopupWindow()
    }
}
