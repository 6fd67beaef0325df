/*
 * Shows a new-user gift popup from a wrapped HomePagePopupBean, with a header image, a two-column
 * product grid, a countdown and a take button. The init block gives the grid items, the whole
 * frame and the button one shared action: open the bean's jump target, record the click, then
 * dismiss. View lookups go through the nullable view with safe calls, but the wrapped data must be
 * present.
 */
package com.norralio.youbao.ui.home.dialog

import a.tlib.base.BaseActivity
import a.tlib.utils.load
import a.tlib.utils.retrofit.ResWrapper
import a.tlib.utils.setSingClick
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.bean.BannerJumpBean
import com.norralio.youbao.bean.HomePagePopupBean
import com.norralio.youbao.biz.BannerJumpBiz
import com.norralio.youbao.biz.RecordBiz
import com.norralio.youbao.ui.home.adapter.NewPeopleGiftAdapter
import com.norralio.youbao.widget.countdownview.CountdownView
import razerdp.basepopup.BasePopupWindow

class HomeDialog_v184(context: Context, data: ResWrapper<HomePagePopupBean>) : BasePopupWindow(context) {

    override fun onCreateContentView(): View {
        view = createPopupById(R.layout.dialog_home_v184)
        return view!!
    }

    companion object {
        @JvmStatic
        fun instance(context: Context, data: ResWrapper<HomePagePopupBean>): HomeDialog_v184 {
            return HomeDialog_v184(context, data)
        }
    }

    var view: View? = null
    /**
     * Created with the popup, so its button text and listener can be set before it is attached to
     * the list.
     */
    val newPeopleGiftAdapter = NewPeopleGiftAdapter()
    var iv_content: ImageView? = null
    var cv_time: CountdownView? = null
    var tv_take: RTextView? = null
    var fl_all: FrameLayout? = null
    var rv: RecyclerView? = null

    init {
        view?.findViewById<ImageView>(R.id.iv_clear)?.setSingClick { dismiss() }
        iv_content = view?.findViewById(R.id.iv_content)
        // Throws a NullPointerException when the wrapper has no data, before any click handler is
        // set.
        iv_content.load(context,data.data!!.img)
        cv_time = view?.findViewById(R.id.cv_time)
        tv_take = view?.findViewById(R.id.tv_take)
        fl_all = view?.findViewById(R.id.fl_all)
        rv = view?.findViewById(R.id.trv_new_people)
        newPeopleGiftAdapter.product_button_text = data.data!!.product_button_text
        rv?.adapter = newPeopleGiftAdapter
        rv?.layoutManager = GridLayoutManager(context, 2)
        // Inside apply, jump_type, jump_link, title, desc and end_time resolve to the popup bean's
        // fields.
        data.data?.apply {
            newPeopleGiftAdapter.setOnItemClickListener { adapter, view, position ->
                BannerJumpBiz.start(context as BaseActivity, BannerJumpBean(jump_type, jump_link, title))
                RecordBiz.shenCeWindowClick(jump_link, jump_type, "MainActivity", desc, "首页")
                dismiss()
            }
            fl_all?.setSingClick {
                BannerJumpBiz.start(context as BaseActivity, BannerJumpBean(jump_type, jump_link, title))
                RecordBiz.shenCeWindowClick(jump_link, jump_type, "MainActivity", desc, "首页")
                dismiss()
            }
            tv_take?.setSingClick {
                BannerJumpBiz.start(context as BaseActivity, BannerJumpBean(jump_type, jump_link, title))
                RecordBiz.shenCeWindowClick(jump_link, jump_type, "MainActivity", desc, "首页")
                dismiss()
            }
            // The countdown length is end_time minus the wrapper's timestamp, multiplied by 1000;
            // an end_time 3600 above timestamp gives 3,600,000.
            cv_time?.start((end_time - data.timestamp) * 1000)
            newPeopleGiftAdapter.setList(data.data?.products)
        }
    }
}
