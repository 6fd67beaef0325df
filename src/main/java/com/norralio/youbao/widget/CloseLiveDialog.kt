/*
 * Shows a confirmation dialog for ending a live stream. init stores the stream id in the fragment
 * arguments, and initView reads it back when the view is built. Confirming sends the close
 * request, shows a notice that a replay is being prepared, and finishes the host activity.
 * Cancelling just dismisses the dialog.
 */
package com.norralio.youbao.widget

import a.tlib.utils.IntentUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.retrofit.bindIo
import a.tlib.utils.setSingClick
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi

class CloseLiveDialog : BaseLDialog<CloseLiveDialog>(){


    init {
        setWidthPt(850F)
        setHeightPt(488F)
    }
    companion object {
        @JvmStatic
        fun init(fragmentManager:FragmentManager, streamId:String): CloseLiveDialog {
            val fragment: Fragment = CloseLiveDialog().setFragmentManager(fragmentManager)
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(bundle, arrayOf<Pair<String, Any?>>(STREAMID to streamId))
            fragment.arguments = bundle
            return fragment as CloseLiveDialog
        }


        val STREAMID="streamId"
    }
    override var layoutId: Int = R.layout.dialog_close_live

    override fun initView(view: View) {
        // An absent id falls back to an empty string.
        val streamId = arguments!!.getString(STREAMID,"")
        val ok:View=view.findViewById(R.id.tv_ok)
        ok.setSingClick {
            // The request is subscribed with no result handling, and the activity finishes right
            // away without waiting for a response.
            normalApi.closeLive(streamId).bindIo(this).subscribe()
           ToastUtil.normal("回放生成中，预计等待10～15分钟")
            act.finish()
        }
        val cancel:View=view.findViewById(R.id.tv_cancel)
        cancel.setSingClick {
            dismiss()
        }
    }

}
