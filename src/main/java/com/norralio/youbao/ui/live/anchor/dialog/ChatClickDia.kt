/*
 * Shows a popup for a clicked chat user: it reads avatar and nickname from the LiveVM's
 * clickUserData and offers three actions. Send-order opens SendOrderDia on act's fragment manager
 * and closes this dialog. Ban-chat calls the mute API for LiveBiz.roomId with the user's id and
 * closes with a toast on success. The close icon only dismisses. clickUserData must already be
 * filled before the dialog is shown, because initView reads it at once.
 */
package com.norralio.youbao.ui.live.anchor.dialog

import a.tlib.utils.ToastUtil
import a.tlib.utils.load
import a.tlib.utils.setSingClick
import a.tlib.utils.glide.userCommonOptions
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.widget.dialog.baseDialog.BaseLDialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.androidisland.vita.VitaOwner
import com.androidisland.vita.vita
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.LiveBiz
import com.norralio.youbao.ui.live.anchor.viewModel.LiveVM

class ChatClickDia:BaseLDialog<ChatClickDia>() {

    companion object {
        @JvmStatic
        fun newInstance(): ChatClickDia {
            return ChatClickDia()
        }
    }
    override val layoutId = R.layout.dia_chat_click

    lateinit var vm: LiveVM

    init {
        setBackgroundDrawableRes(0)
        setWidthPt(922f)
    }

    override fun initView(view: View) {
        // Vita with a Multiple owner returns a LiveVM that is shared rather than private to this
        // dialog, which is how the clickUserData set by the caller reaches it.
        vm = vita.with(VitaOwner.Multiple(this)).getViewModel<LiveVM>()
        vm.run {
            val ivIcon = getView()?.findViewById<ImageView>(R.id.iv_user)
            ivIcon.load(this@ChatClickDia, clickUserData.headimg, userCommonOptions)
            val tvUserName = getView()?.findViewById<TextView>(R.id.tv_user_name)
            tvUserName!!.text=clickUserData.nick_name

            val  tvSendOrder = getView()?.findViewById<View>(R.id.tv_send_order)
            // SendOrderDia is shown before this dialog is dismissed, and its createFinishLis is
            // given an empty lambda, so a finished order triggers nothing here.
            tvSendOrder!!.setSingClick {
                SendOrderDia.newInstance().show(act.supportFragmentManager)
                    .createFinishLis = {

                    }
                dismiss()
            }

            val tvBanChat = getView()?.findViewById<View>(R.id.tv_ban_chat)
            tvBanChat!!.setSingClick {
                // The toast and dismiss sit only in the success lambda passed to normalSub, so the
                // dialog stays open unless the mute call succeeds.
                normalApi.mute(LiveBiz.roomId, 2 , clickUserData.user_id).bindMain(this@ChatClickDia).normalSub {
                    ToastUtil.success("禁言成功")
                    dismiss()
                }
            }

            val  ivClose = getView()?.findViewById<View>(R.id.iv_close)
            ivClose!!.setSingClick {
                dismiss()
            }

        }
    }


}
