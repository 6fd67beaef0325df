/*
 * Shows a home-page popup built from a HomePagePopupBean: its image is loaded into iv_content,
 * tapping it opens the bean's jump target, records the click and closes the popup, and the clear
 * icon only closes it. onCreateContentView inflates the layout into view, which the init block
 * reads with safe calls, so each lookup and handler there is skipped when view is null at that
 * point.
 */
package com.norralio.youbao.ui.home.dialog

import a.tlib.base.BaseActivity
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.goodsCommonOptions
import a.tlib.utils.setSingClick
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.norralio.youbao.R
import com.norralio.youbao.bean.BannerJumpBean
import com.norralio.youbao.bean.HomePagePopupBean
import com.norralio.youbao.biz.BannerJumpBiz
import com.norralio.youbao.biz.RecordBiz
import razerdp.basepopup.BasePopupWindow

class HomeDialog(context: Context, data: HomePagePopupBean) : BasePopupWindow(context) {

    override fun onCreateContentView(): View {
        view = createPopupById(R.layout.dialog_home)
        return view!!
    }

    companion object {
        @JvmStatic
        fun instance(context: Context, data: HomePagePopupBean): HomeDialog {
            return HomeDialog(context, data)
        }
    }

    var view: View? = null
    var contentView: ImageView? = null

    init {
        view?.findViewById<ImageView>(R.id.iv_clear)?.setSingClick { dismiss() }
        contentView = view?.findViewById(R.id.iv_content)
        GlideUtil.load(context, data.img, contentView, goodsCommonOptions)
        contentView?.setSingClick {
            // The context must be a BaseActivity, or this cast throws when the image is tapped.
            BannerJumpBiz.start(context as BaseActivity, BannerJumpBean(data.jump_type, data.jump_link, data.title))
            RecordBiz.shenCeWindowClick(data.jump_link, data.jump_type, "MainActivity", data.desc, "首页")
            dismiss()
        }
    }
}
