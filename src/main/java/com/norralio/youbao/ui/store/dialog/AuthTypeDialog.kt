/*
 * Shows a category list popup that slides up from the bottom: the caller supplies a level and the
 * items, and the user picks one with a tap. The constructor fills an AuthTypeAdapter with the
 * data. It also wires a click handler that reports the tapped item and its level to the callback
 * stored by selectFinishListener, then closes the popup. The callback is read at tap time, so it
 * can be registered after construction as long as that happens before the user taps.
 */
package com.norralio.youbao.ui.store.dialog

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norralio.youbao.R
import com.norralio.youbao.bean.MerchantSortTreeBean
import com.norralio.youbao.ui.store.adapter.AuthTypeAdapter

import razerdp.basepopup.BasePopupWindow

class AuthTypeDialog(context: Context, level: Int, data: List<MerchantSortTreeBean>) :
        BasePopupWindow(context) {
    var view: View? = null
    var adapter = AuthTypeAdapter()
    var rvExpress: RecyclerView? = null
    var page = 1
    var listener: ((level: Int, bean: MerchantSortTreeBean) -> Unit)? = null

    /**
     * Every lookup goes through view?., so this wiring takes effect only if onCreateContentView
     * has already set view when the block runs. Level 1 picks the first title and any other level
     * picks the second.
     */
    init {
        view?.findViewById<TextView>(R.id.tv_title)?.text = if (level == 1) "一级类目" else "二级类目"
        rvExpress = view?.findViewById(R.id.rv_express)
        rvExpress?.layoutManager = LinearLayoutManager(context)
        rvExpress?.adapter = adapter
        adapter.setList(data)
        adapter.setOnItemClickListener { adapter, _, position ->
            val list = adapter.data
            if (list.size > 0) {
                // Only the index equal to position fires, so one tap invokes the callback at most
                // once, with that row's item. An empty list or a missing callback skips the call,
                // but the popup still closes.
                for (i in list.indices) {
                    if (i == position) {
                        listener?.let { it(level, list[i] as MerchantSortTreeBean) }
                    }
                }
            }
            adapter.notifyDataSetChanged()
            dismiss()
        }
    }

    override fun onCreateContentView(): View {
        view = createPopupById(R.layout.dialog_auth_type)
        return view!!
    }

    override fun onCreateShowAnimation(): Animation {
        // Slides up from one full own height below its resting place (Y goes from 1 to 0) over 200
        // ms.
        val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f,
                Animation.RELATIVE_TO_SELF,
                0f
        )
        animation.duration = 200
        return animation
    }

    override fun onCreateDismissAnimation(): Animation {
        // Reverses the show animation: Y goes from 0 to 1 of its own height over 200 ms, so the
        // popup slides back down.
        val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f
        )
        animation.duration = 200
        return animation
    }

    companion object {
        @JvmStatic
        fun instance(
                context: Context,
                level: Int,
                data: List<MerchantSortTreeBean>
        ): AuthTypeDialog {
            return AuthTypeDialog(context, level, data)
        }
    }

    //选择完成监听
    fun selectFinishListener(listener: (level: Int, bean: MerchantSortTreeBean) -> Unit) {
        this.listener = listener
    }
}
