/*
 * Shows the bids for auction id as a paged list in a popup, backed by AuctionBidListAdapter. The
 * pull-to-refresh, load-more and retry handlers share the page counter, and each of them calls
 * loadBidLListInfo. That method fetches the current page, replaces or appends rows, and advances
 * page only when rows arrive. The first page is requested as soon as the dialog is built, and
 * tv_sure only closes it.
 */
package com.norralio.youbao.ui.auction.dialog

import a.tlib.base.BaseActivity
import a.tlib.utils.setSingClick
import a.tlib.utils.retrofit.LoadView
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.ui.auction.adapter.AuctionBidListAdapter

import razerdp.basepopup.BasePopupWindow

class AuctionBidHistoryListDialog(context: Context,
                                  var id: String,
                                  winId: String) : BasePopupWindow(context) {

    var view: View? = null
    /**
     * The next page to request, starting at 1; it is reset to 1 on refresh and incremented after
     * each non-empty response.
     */
    var page = 1
    var adapter = AuctionBidListAdapter()

    /**
     * The loading/empty/error state view, the refresh container and the list; each is null when
     * view is null or the id is not in it.
     */
    var lv: LoadView?
    var srl: SmartRefreshLayout?
    var rv: RecyclerView?

    init {
        lv = view?.findViewById(com.tencent.qcloud.tim.uikit.R.id.lv)
        srl = view?.findViewById(com.tencent.qcloud.tim.uikit.R.id.srl)

        rv = view?.findViewById(com.tencent.qcloud.tim.uikit.R.id.rv)
        rv?.layoutManager = LinearLayoutManager(context)
        rv?.adapter = adapter

        adapter.winId = winId

        srl?.setOnRefreshListener {
            // Clears the old rows before the reload so that page 1 does not mix with earlier
            // pages.
            page = 1
            adapter.data.clear()
            adapter.notifyDataSetChanged()
            loadBidLListInfo()
        }

        srl?.setOnLoadMoreListener {
            // Requests the current value of page, which already points one past the last page
            // loaded.
            loadBidLListInfo()
        }

        lv?.setOnRetryClickListener {
            // Retry requests the same page again, because a failed request leaves page unchanged.
            lv?.showLoading()
            loadBidLListInfo()
        }

        loadBidLListInfo()

        view?.findViewById<TextView>(R.id.tv_sure)?.setSingClick {
            dismiss()
        }
    }

    private fun loadBidLListInfo() {
        // The context must be a BaseActivity here; any other Context makes this cast throw.
        getNormalApi().getAuctionBidList(id, page).bindMain(context as BaseActivity).normalSub({
            // Both indicators are stopped, whichever action started the request.
            srl?.finishRefresh()
            srl?.finishLoadMore()

            // A null or empty page ends paging: load-more is turned off and page is not advanced;
            // the empty state is shown only when this is page 1.
            if (it.data.isNullOrEmpty()) {
                if (page == 1) {
                    lv?.showEmpty()
                }
                srl?.setEnableLoadMore(false)
            } else {
                srl?.setEnableLoadMore(true)

                lv?.showContent()
                // Page 1 replaces the adapter contents and later pages append; for example, once
                // pages 1 and 2 have loaded, page is 3.
                if (page == 1) {
                    adapter.setList(it.data!!)
                } else {
                    adapter.addData(it.data!!)
                }
                page++
            }

        }, {
            // On failure the list keeps its rows, page stays the same, and the error view offers a
            // retry.
            srl?.finishRefresh()
            srl?.finishLoadMore()
            lv?.showError()
        })
    }

    companion object {
        @JvmStatic
        fun instance(context: Context, id: String, winId: String): AuctionBidHistoryListDialog = AuctionBidHistoryListDialog(context, id, winId)
    }

    override fun onCreateContentView(): View {
        view = createPopupById(R.layout.dialog_auction_bid_history_list)
        return view!!
    }

    override fun onCreateShowAnimation(): Animation {
        val an = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
        )
        an.duration = 200
        return an
    }

    override fun onCreateDismissAnimation(): Animation {
        val an = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
        )
        an.duration = 200
        return an
    }
}
