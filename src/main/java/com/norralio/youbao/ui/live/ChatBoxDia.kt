/*
 * Shows a bottom-anchored chat input dialog that hands the typed text, or a tapped quick-chat
 * phrase, to a caller-supplied callback, then clears the field and closes. The quick-chat list is
 * used only when the dialog is created in play mode. It is fetched once from normalApi and kept in
 * the shared LiveBiz.fastChat, so later dialogs reuse it without a network call. setSendLis should
 * be called before the user sends; otherwise the text is dropped but the dialog still closes.
 */
package com.norralio.youbao.ui.live

import a.tlib.utils.IntentUtil
import a.tlib.utils.getBooleanArgument
import a.tlib.utils.getString
import a.tlib.utils.isNotNullEmpty
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.SingleBean
import com.norralio.youbao.biz.LiveBiz
import kotlinx.android.synthetic.main.dia_chat_box.*

class ChatBoxDia : BaseLDialog<ChatBoxDia>() {
    // Stays null until setSendLis is called; every send path invokes it with ?. and so does
    // nothing while it is null.
    private var sendLis: ((String) -> Unit)? = null
    override var layoutId: Int = R.layout.dia_chat_box

    init {
        setBackgroundDrawableRes(0)
        setWidthScale(1f)
        setGravity(Gravity.BOTTOM)
        setAnimStyle(R.style.DiaAnimBottom)
        setNeedKeyboardEditTextId(R.id.edt_live)
    }

    val adapter = FaseChatAdapter()
    override fun initView(view: View) {
        val isPlay = getBooleanArgument(IS_PLAY)

        rv.adapter = this.adapter
        // Fetches only when the shared cache is null or empty. The response is written back to
        // LiveBiz.fastChat, so the next play-mode dialog takes the else-if branch instead.
        if (isPlay && LiveBiz.fastChat.isNullOrEmpty()) {
            normalApi.faseChatList()
                .bindMain(this)
                .normalSub {
                    rv.show()
                    LiveBiz.fastChat = it.data
                    adapter.setList(it.data)
                }
        } else if (isPlay && LiveBiz.fastChat.isNotNullEmpty()){
            rv.show()
            adapter.setList(LiveBiz.fastChat)
        }
        adapter.setOnItemClickListener { _, view, position ->
            sendLis?.invoke(adapter.getItem(position).content)
            edt_live.setText("")
            dismiss()
        }
        tv_live_send_msg.setSingClick {
            // isEmpty lets whitespace-only text through, so a single space is still sent.
            if (edt_live.getString().isEmpty()) return@setSingClick
            sendLis?.invoke(edt_live.getString())
            edt_live.setText("")
            dismiss()
        }
        edt_live.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Empty text returns early, so the dialog stays open and the editor keeps its
                // default handling.
                if (edt_live.getString().isEmpty()) return@setOnEditorActionListener false
                sendLis?.invoke(edt_live.getString())
                edt_live.setText("")
                dismiss()
            }
            // Returns false even after a send, so the event is never reported as consumed.
            false
        }
        // The back key closes the dialog directly, and returning false still passes the event on.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
            }
            false
        }
    }

    fun setSendLis(sendLis: (String) -> Unit) {
        this.sendLis = sendLis
    }

    inner class FaseChatAdapter : BaseQuickAdapter<SingleBean, BaseViewHolder>(
        R.layout.item_fast_chat, null
    ) {
        override fun convert(holder: BaseViewHolder, item: SingleBean) {
            holder.setText(R.id.tv_chat, item.content)
        }

    }
    companion object {
        private val IS_PLAY = "IS_PLAY"

        /**
         * The default isPlay of false leaves the quick-chat list unloaded and hidden.
         */
        fun newInstance(isPlay: Boolean = false): ChatBoxDia {
            val fragment = ChatBoxDia()
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(bundle, arrayOf<Pair<String, Any?>>(IS_PLAY to isPlay))
            fragment.arguments = bundle
            return fragment
        }
    }
}
