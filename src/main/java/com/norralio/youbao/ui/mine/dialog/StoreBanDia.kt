/*
 * Shows a store-ban notice dialog built from a Ban passed in through arguments. newInstance stores
 * the Ban under the DATA key, and initView reads it back with a non-null assertion, so the dialog
 * must be created through newInstance. The message joins the ban reason with a blue, underlined
 * "平台客服" link that opens the QiYu customer-service chat. A second line shows the ban end date.
 */
package com.norralio.youbao.ui.mine.dialog

import a.tlib.base.BaseActivity
import a.tlib.utils.DateUtil
import a.tlib.utils.getSerializableArgument
import a.tlib.utils.getcolor
import a.tlib.utils.RxTextTool
import a.tlib.utils.setSingClick
import a.tlib.utils.IntentUtil
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.norralio.youbao.R
import com.norralio.youbao.bean.Ban
import com.norralio.youbao.biz.QiYuServiceBiz
import kotlinx.android.synthetic.main.dia_store_ban.*

@SuppressLint("ValidFragment")
class StoreBanDia : BaseLDialog<StoreBanDia>() {
    init {
        setCancelableAll()
        backgroundDrawableRes = 0
        heightPt=1350f
        widthPt=806f
    }
    override val layoutId  = R.layout.dia_store_ban
    override fun initView(view: View) {
        val data=getSerializableArgument<Ban>(DATA)!!
        // Without LinkMovementMethod, the ClickableSpan below would be drawn but would never
        // receive taps.
        tv_msg.movementMethod = LinkMovementMethod.getInstance()
        RxTextTool.getBuilder(data.ban_reason + "，若有问题请联系")
            .append("平台客服")
            .setTextColor(getcolor(R.color.color_2376FA))
            .setClickSpan(
                object :
                    ClickableSpan() {
                    override fun onClick(widget: View) {
                     (context as BaseActivity).let {   QiYuServiceBiz.startQiyuServiceChat(it, null)}
                    }

                    // Repaints the link in the same blue that setTextColor applies and adds an
                    // underline whenever the span is drawn.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = getcolor(R.color.color_2376FA)
                        ds.isUnderlineText = true
                    }
                }
            )
            .into(tv_msg)
        // ban_end_time is formatted by DateUtil with a year-month-day pattern and prefixed with
        // "封店截止至".
        tv_time.text="封店截止至"+DateUtil.dateSimpleFormat(data.ban_end_time,"yyyy年MM月dd日")
        tv_cancel.setSingClick {
          dismiss()
        }
    }


    companion object {
        private  const val DATA="data"
        @JvmStatic
        fun newInstance(data:Ban): StoreBanDia {
            val fra = StoreBanDia()
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(bundle, arrayOf<Pair<String, Any?>>(DATA to data))
            fra.arguments = bundle
            return fra
        }
    }


}
