package com.norralio.youbao.ui.mine.dialog

import a.tlib.utils.IntentUtil
import a.tlib.utils.getSerializableArgument
import a.tlib.utils.load
import a.tlib.utils.setSingClick
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.norralio.youbao.R
import com.norralio.youbao.bean.HomePagePopupBean
import com.norralio.youbao.ui.main.CommonWebActivity

/**
 * Image popup. Tapping the image opens its jump_link in a web page, and the close icon dismisses
 * the popup.
 */
class MineADDia : BaseLDialog<MineADDia>() {

    override val layoutId = R.layout.dia_mine_ad



    init {
        setWidthPt(714f)
        setBackgroundDrawableRes(0)
    }

    override fun initView(view: View) {

        // The bean must be stored under DATA, as newInstance does. Otherwise the non-null
        // assertion throws.
        val data = getSerializableArgument<HomePagePopupBean>(DATA)
        this.view?.findViewById<ImageView>(R.id.iv).load(this@MineADDia, data!!.img)
        this.view?.findViewById<View>(R.id.iv)!!.setSingClick {
            CommonWebActivity.startAct(act, data.jump_link)
        }
        this.view?.findViewById<View>(R.id.iv_close)!!.setSingClick {
            dismiss()
        }
    }

    companion object {
        val DATA = "data"

        @JvmStatic
        fun newInstance(data: HomePagePopupBean): MineADDia {
            val fragment = MineADDia()
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(bundle, arrayOf<Pair<String, Any?>>(DATA to data))
            fragment.arguments = bundle
            return fragment
        }
    }
}
