/*
 * Shows a bottom popup that lists express companies in a two-column grid and reports the one the
 * user taps. The init block wires up the list, requests the first page from normalApi and installs
 * a click handler. A tap marks that row, passes its title and id to the listener set through
 * selectFinishListener, and closes the popup. The listener is read only at tap time, so
 * registering it any time before the user taps is enough.
 */
package com.norralio.youbao.ui.order.dialog

import a.tlib.base.BaseActivity
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.ExpressCompanyBean
import com.norralio.youbao.ui.order.adapter.ExpressAdapter
import razerdp.basepopup.BasePopupWindow

class ExpressSelectDialog(context: Context) : BasePopupWindow(context) {
    var view: View? = null
    var adapter = ExpressAdapter()
    var rvExpress: RecyclerView? = null
    /**
     * Next page number to request; it starts at 1 and advances only after a response carries a
     * non-null data list.
     */
    var page = 1
    var listener: ((String, String) -> Unit)? = null       // 选择完快递公司

    init {
        rvExpress = view?.findViewById(R.id.rv_express)
        rvExpress?.layoutManager = GridLayoutManager(context, 2)
        rvExpress?.adapter = adapter
        // Only one page is requested per dialog, so this fetches page 1 and leaves page at 2 when
        // data arrives.
        loadExpressList()
        adapter.setOnItemClickListener { adapter, _, position ->
            val size = adapter.data.size
            // Only the tapped row gets select set to true, and rows marked earlier keep their
            // flag; tapping position 2 of 5 rows marks data[2] and calls listener(title, id) with
            // that bean's values.
            if (size > 0)
                (0 until size).forEach { i->
                    if (i == position) {
                        val bean = adapter.data[i] as ExpressCompanyBean
                        bean.select = true
                        listener?.invoke(bean.title, bean.id)
                    }
                }
            // Redraws every row so the new flag is drawn before the popup closes.
            adapter.notifyDataSetChanged()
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
        fun instance(context: Context): ExpressSelectDialog {
            return ExpressSelectDialog(context)
        }
    }

    override fun onCreateContentView(): View {
        // Stores the inflated layout in the view field, which init reads to look up rv_express.
        view = createPopupById(R.layout.dialog_express_select)
        return view!!
    }

    override fun onCreateShowAnimation(): Animation {
        // Slides in from one own height below its resting place up to it over 200 ms, with no
        // horizontal movement.
        return TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 1F, Animation.RELATIVE_TO_SELF, 0F).apply { duration = 200 }
    }

    override fun onCreateDismissAnimation(): Animation {
        // The reverse of the show animation: it slides down by one own height over 200 ms.
        return TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 1F).apply { duration = 200 }
    }
}
