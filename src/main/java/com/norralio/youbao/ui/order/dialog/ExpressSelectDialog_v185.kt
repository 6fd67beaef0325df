/*
 * Shows a bottom popup that lists express companies in a three-column grid, where a tap only
 * highlights a row and a confirm button reports it. The init block wires up the list, requests the
 * first page from normalApi and resets the select flags on each tap so that exactly the tapped row
 * is marked. On confirm, every marked row's title and id go to the listener set through
 * selectFinishListener, and then the popup dismisses.
 */
package com.norralio.youbao.ui.order.dialog

import a.tlib.base.BaseActivity
import a.tlib.utils.setSingClick
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.ExpressCompanyBean
import com.norralio.youbao.ui.order.adapter.ExpressAdapter_v185
import razerdp.basepopup.BasePopupWindow

class ExpressSelectDialog_v185(context: Context) : BasePopupWindow(context) {
    var view: View? = null
    var adapter = ExpressAdapter_v185()
    var rvExpress: RecyclerView? = null
    var tv_confirm: RTextView? = null
    /**
     * Next page number to request; it starts at 1 and advances only when a response carries a
     * non-null data list.
     */
    var page = 1
    var listener: ((String, String) -> Unit)? = null       // 选择完快递公司

    init {
        rvExpress = view?.findViewById(R.id.rv_express)
        // The confirm button id comes from the a.tlib library's R class, not from the app's own
        // resources.
        tv_confirm = view?.findViewById(a.tlib.R.id.tv_confirm)
        rvExpress?.layoutManager = GridLayoutManager(context, 3)
        rvExpress?.adapter = adapter
        // One page per dialog: this requests page 1 and, if data comes back, leaves page at 2.
        loadExpressList()
        adapter.setOnItemClickListener { adapter, _, position ->
            val size = adapter.data.size
            if (size > 0)
                (0 until size).forEach { i->
                    (adapter.data[i] as ExpressCompanyBean).select = i == position
                }
            // A full refresh redraws both the previously selected row and the newly selected one.
            adapter.notifyDataSetChanged()
        }
        tv_confirm?.setSingClick {
            val size = adapter.data.size
            if (size > 0)
                (0 until size).forEach { i->
                    val bean = adapter.data[i]
                    // After any tap at most one flag is set, so the listener then runs once; if no
                    // flag is set, it never runs.
                    if (bean.select)
                        listener?.invoke(bean.title, bean.id)
                }
            // Dismisses whether or not anything was reported.
            dismiss()
        }
    }
    // 快递公司列表
    private fun loadExpressList() {
        // The constructor's context must be a BaseActivity, or this cast throws
        // ClassCastException.
        normalApi.getExpressList(page).bindMain(context as BaseActivity).normalSub({
            it.data?.let { list->
                adapter.addData(list)
                page++
            }
        })
    }

    fun selectFinishListener(l: (String, String) -> Unit) {
        listener = l
    }

    companion object {
        @JvmStatic
        fun instance(context: Context): ExpressSelectDialog_v185 {
            return ExpressSelectDialog_v185(context)
        }
    }

    override fun onCreateContentView(): View {
        view = createPopupById(R.layout.dialog_express_select_v185)
        return view!!
    }

    override fun onCreateShowAnimation(): Animation {
        // Slides up from one own height below into place over 200 ms, with no horizontal movement.
        return TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 1F, Animation.RELATIVE_TO_SELF, 0F).apply { duration = 200 }
    }

    override fun onCreateDismissAnimation(): Animation {
        // Slides down by one own height over 200 ms, the reverse of the show animation.
        return TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 1F).apply { duration = 200 }
    }
}
