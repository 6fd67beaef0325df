/*
 * Shows a bottom sheet of anchor room controls that either changes state on the server or hands
 * the action back to the caller. The shared flag LiveBiz.isAllBanChat decides whether the mute row
 * or the unmute row is visible. The mute and unmute calls update that flag only in their success
 * callbacks. The reconnect row re-initialises IM, logs in again and rejoins the group whose ID is
 * held by the LiveVM obtained through vita.
 */
package com.norralio.youbao.ui.live.anchor.dialog

import a.tlib.LibApp
import a.tlib.base.BaseActivity
import a.tlib.utils.ToastUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import a.tlib.utils.showGone
import a.tlib.utils.showSuccessToast
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.view.View
import com.androidisland.vita.VitaOwner
import com.androidisland.vita.vita
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.IMBiz
import com.norralio.youbao.biz.LiveBiz
import com.norralio.youbao.ui.live.anchor.viewModel.LiveVM

class LiveBoxDialog : BaseLDialog<LiveBoxDialog>() {
    lateinit var vm: LiveVM
    init {
        setBottomStyle()
        setHeightPt(320f)
    }
    override fun initView(view: View) {
        // Must run before the reconnect row is tapped, since that handler reads vm.groupID.
        vm = vita.with(VitaOwner.Multiple(this)).getViewModel()
        // Exactly one of the mute and unmute rows is visible; a failed request leaves the flag
        // unchanged, so the same row shows the next time.
        requireView().findViewById<View>(R.id.ll_ban).showGone(!LiveBiz.isAllBanChat)
        requireView().findViewById<View>(R.id.ll_open).showGone(LiveBiz.isAllBanChat)
        requireView().findViewById<View>(R.id.ll_ban).setSingClick {
            normalApi.mute(LiveBiz.roomId, 1).bindMain(this).normalSub {
                LiveBiz.isAllBanChat=true
                ToastUtil.success("\u7981\u8a00\u6210\u529f")
                dismiss()
            }
        }
        requireView().findViewById<View>(R.id.ll_open).setSingClick {
            normalApi.muteNo(LiveBiz.roomId, 1).bindMain(this).normalSub {
                LiveBiz.isAllBanChat=false
                ToastUtil.success("\u89e3\u9664\u7981\u8a00\u6210\u529f")
                dismiss()
            }
        }
        requireView().findViewById<View>(R.id.ll_clear).setSingClick {
            clearLis?.let { it() }
            dismiss()
        }
        // Only closes the dialog; this code takes no refresh action of its own.
        requireView().findViewById<View>(R.id.ll_refresh).setSingClick {
            dismiss()
        }
        requireView().findViewById<View>(R.id.ll_reconnection).setSingClick {
            IMBiz.initSdk(LibApp.app)
            // Requires the host activity to be a BaseActivity. Joining the group, the toast and
            // the dismiss happen only after the login callback fires.
            IMBiz.loginIm(act as BaseActivity) {
                IMBiz.joinGroup(
                    vm.groupID
                )
                showSuccessToast("\u91cd\u8fde\u6210\u529f")
                dismiss()
            }
        }
    }

    /**
     * Invoked by the clear row before the dialog closes; when it is null, the row just dismisses.
     */
    var clearLis:(()->Unit)?=null
    override val layoutId= R.layout.dialog_live_box

    companion object {
        @JvmStatic
        fun instance(): LiveBoxDialog =
            LiveBoxDialog()
    }
}
