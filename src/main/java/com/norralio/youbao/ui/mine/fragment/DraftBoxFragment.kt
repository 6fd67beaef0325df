/*
 * Shows a paged list of auction draft products that the seller can edit, delete, or select for
 * batch deletion or batch release. Selection lives in each AuctionInfo's seleted flag, which item
 * clicks, the select-all checkbox and page merging all write; changeAllCheck then rebuilds the
 * counter and the select-all state from those flags. changeStatusUI sets the mode: mode 0 hides
 * the selection boxes and the bottom bar, and modes 1 and 2 show batch release or batch delete.
 * Each resume re-fetches store settings, which feed the listing-limit check before editing, and
 * reloads the list.
 */
package com.norralio.youbao.ui.mine.fragment

import a.tlib.base.BaseRVFra
import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.DateUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.gone
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.glide.goodsCommonOptions
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.AuctionInfo
import com.norralio.youbao.bean.StoreSettingInfoBean
import com.norralio.youbao.ui.store.activity.ReleaseProductActivity
import com.norralio.youbao.ui.store.dialog.BatchReleaseTimeSelectDialog
import com.norralio.youbao.widget.MsgPupopWindow
import kotlinx.android.synthetic.main.fra_auction_draft.*

class DraftBoxFragment : BaseRVFra<AuctionInfo, DraftBoxFragment.AuctionDraftBoxAdapter>() {

    override var layoutId: Int = R.layout.fra_auction_draft

    override var adapter: AuctionDraftBoxAdapter = AuctionDraftBoxAdapter()

    // Current mode, 0, 1 or 2; convert reads it, so changeStatusUI must refresh the adapter after
    // changing it.
    private var status = 0

    // Stays null until getStoreSettingInfo succeeds; while null, isMaxAuctionCount counts zero and
    // lets editing through.
    private var storeInfo: StoreSettingInfoBean? = null

    // Server cursor sent with each page request and taken from the response's last_id; it is
    // cleared on page 1 so a refresh starts from the top.
    private var endId = ""

    inner class AuctionDraftBoxAdapter : BaseTAdapter<AuctionInfo>(R.layout.item_auction_draft_box) {

        init {
            addChildClickViewIds(R.id.tv_edit, R.id.tv_del)
        }

        override fun convert(holder: MyViewHolder, item: AuctionInfo) {
            holder.setImageUrl(R.id.iv_image, item.picture, goodsCommonOptions)
            holder.setText(a.tlib.R.id.tv_content, item.product_name)
            holder.setText(R.id.tv_time, "创建时间：" + DateUtil.dateSimpleFormat(item.created_at, "yyyy-MM-dd HH:mm"))
            holder.setText(R.id.tv_price, "起拍价：" + item.start_price + "元起")
            // In mode 0 the selection frame is hidden, so drafts can't be picked for batch
            // actions.
            holder.setGone(R.id.fl_selected, status == 0)
            holder.setCBCheck(R.id.tv_selected, item.seleted)
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): DraftBoxFragment {
            return DraftBoxFragment()
        }
    }

    override fun onViewInited() {
        changeStatusUI(0)
        // Delete acts on one draft and passes its row index so only that row is removed; edit
        // first checks the listing limit.
        adapter.setOnItemChildClickListener { baseQuickAdapter, view, i ->
            val item = baseQuickAdapter.data[i] as AuctionInfo
            when (view.id) {
                R.id.tv_del -> {
                    deleteProduct(mutableListOf(item.product_id), i)
                }
                R.id.tv_edit -> {
                    if (isMaxAuctionCount()) {
                        ToastUtil.normal("今天上架拍品数量已达上限")
                    } else getProductDetail(item.product_id)
                }
            }
        }
        // Tapping a row toggles its selection, then changeAllCheck keeps the counter and
        // select-all box in step.
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            val item = adapter.data[i] as AuctionInfo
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
            val ids = mutableListOf<String>()
            adapter.data.forEach {
                if (it.seleted) {
                    ids.add(it.product_id)
                }
            }
            deleteProduct(ids, -1)
        }
        // Copies the checkbox's new state onto every loaded draft, so the count is either the full
        // list size or zero.
        cb_all_check.setSingClick {
            adapter.data.forEach {
                it.seleted = cb_all_check.isChecked()
            }
            adapter.notifyDataSetChanged()
            if (cb_all_check.isChecked()) {
                tv_check_num.text = "已选(${adapter.data.size})"
            } else tv_check_num.text = "已选(0)"
        }
    }

    // Starts checked and clears the box on the first unselected draft; an empty list leaves it
    // checked with a count of 0.
    private fun changeAllCheck() {
        cb_all_check.isChecked = true
        var num = 0
        adapter.data.forEach {
            if (it.seleted) {
                num++
            } else cb_all_check.isChecked = false
        }
        tv_check_num.text = "已选($num)"
    }

    fun changeStatusUI(status: Int) {
        this.status = status
        adapter.notifyDataSetChanged()
        when (status) {
            0 -> {
                ll_more.gone()
            }
            1, 2 -> {
                ll_more.show()
                if (status == 1) {
                    tv_all_del.gone()
                    tv_all_post.show()
                } else {
                    tv_all_post.gone()
                    tv_all_del.show()
                }
            }
        }
    }

    override fun loadListData() {
        if (page == 1) {
            endId = ""
        }
        normalApi
            .getDraftBoxList(endId, page).bindMain(this)
            .normalSub({
                it.data?.let { data ->
                    endId = data.last_id
                    // Carries over the selection of drafts already shown, matched by product_id,
                    // so reloading does not drop what the user picked.
                    adapter.data.forEach { select ->
                        data.product.forEach { draft ->
                            if (draft.product_id == select.product_id)
                                draft.seleted = select.seleted
                        }
                    }
                    // When select-all is on, newly loaded drafts arrive selected too, keeping the
                    // box consistent after paging.
                    if (cb_all_check.isChecked()) {
                        data.product.forEach { draft ->
                            draft.seleted = true
                        }
                    }
                    loadSuccess(data.product)
                    changeAllCheck()
                }
            }, loadView = lv, loadRefresh = srl)
    }

    private fun getProductDetail(productId: String) {
        normalApi
            .getProductDetail(productId).bindMain(this)
            .normalSub({
                // Opens the release screen with the fetched detail, using request code 10.
                it.data?.let { data ->
                    ReleaseProductActivity.startForResult(10, act, data, true, true)
                }
            }, null, null, act)
    }

    // Both requests run on every resume, so returning from the edit screen shows fresh drafts and
    // limits.
    override fun onResume() {
        super.onResume()
        getStoreSettingInfo()
        loadListData()
    }

    private fun deleteProduct(ids: MutableList<String>, position: Int) {
        val mPop = MsgPupopWindow(act)
        mPop.setTitleGone()
        mPop.setMsg("删除后不可恢复，是否确定删除商品？")
        mPop.setLeft("确定", {
            mPop.dismiss()
            normalApi.deleteDraftProduct(ids).bindMain(act).normalSub({
                ToastUtil.normal("删除成功")
                // With a real row index that row is removed locally; a non-positive index, such as
                // the -1 from bulk delete, reloads the whole list instead.
                if (position > 0) {
                    adapter.removeAt(position)
                    if (adapter.data.size == 0) {
                        lv?.showEmpty()
                    }
                } else refresh()
            }, null, null, mPop.context)
        })
        mPop.setRight("取消", {
            mPop.dismiss()
        })
        // Tapping outside does not close the popup, so the user must pick confirm or cancel.
        mPop.setOutSideDismiss(false).showPopupWindow()
    }

    private fun getStoreSettingInfo() {
        normalApi
            .getStoreSettingInfo().bindMain(this)
            .normalSub({
                storeInfo = it.data
            })
    }

    // Takes product_count from the entry whose is_auction is 1, the last such entry if several
    // match; a value of 200 or more returns true, so 199 still allows editing.
    private fun isMaxAuctionCount(): Boolean {
        var pCount = 0
        storeInfo?.product_count?.let {
            storeInfo?.product_count?.forEach { count ->
                if (count.is_auction == 1) {
                    pCount = count.product_count
                }
            }
        }
        return pCount >= 200
    }

    // Builds a comma-joined id string from the selected drafts; with none selected it shows a
    // toast and opens no dialog.
    private fun batchReleaseProduct() {
        var checkTimeBids = ""
        adapter.data.forEach {
            if (it.seleted) {
                checkTimeBids += "${it.product_id},"
            }
        }
        // Drops the trailing comma, so "a,b," becomes "a,b".
        if (checkTimeBids.endsWith(",")) {
            checkTimeBids = checkTimeBids.substring(0, checkTimeBids.length - 1)
        }
        if (checkTimeBids.isNotEmpty()) {
            selectTime(checkTimeBids)
        } else ToastUtil.normal("请选择需要批量上传的商品")
    }

    //批量拍品选择时间弹窗
    private fun selectTime(ids: String) {
        val dialog = BatchReleaseTimeSelectDialog.instance(act)
        dialog.setSure { hours ->
            ProgressDiaUtil.show(act)
            // The chosen hours are sent as seconds, so 2 hours becomes 7200. The progress dialog
            // is closed on both success and failure, and only success refreshes the list.
            normalApi.batchReleaseProduct(hours * 60 * 60, ids).bindMain(act).normalSub({
                ProgressDiaUtil.dismiss()
                ToastUtil.normal("批量发布成功")
                refresh()
            }, {
                ProgressDiaUtil.dismiss()
            })

        }
        dialog.showPopupWindow()
    }
}
