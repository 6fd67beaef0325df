/*
 * Shows a popup asking for a price for one item. It displays the item's image and title, plus a
 * money field whose hint depends on whether the user is a merchant. The init block looks up the
 * child views, fills them and wires two buttons. Confirm checks the trimmed text and hands it to
 * Listener, while cancel hides the keyboard and closes the popup.
 */
package com.norralio.youbao.ui.auction.dialog

import a.tlib.utils.ToastUtil
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.goodsCommonOptions
import a.tlib.utils.setSingClick
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ruffian.library.widget.RImageView
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil
import com.norralio.youbao.R
import razerdp.basepopup.BasePopupWindow

class EnquiryDialog(context: Context, imgUrl: String, title: String, isMerchant: Boolean) : BasePopupWindow(context) {
    var view: View? = null;
    var tv_title: TextView? = null//标题
    var et_money: EditText? = null//金额
    var tv_cancel: TextView? = null//取消
    var tv_confirm: TextView? = null//确定
    var iv_img: RImageView? = null//图片
    /**
     * Receives the trimmed amount on confirm. It is read at click time, so it can be assigned
     * after construction. Confirm does not dismiss, so the receiver decides when to close the
     * popup.
     */
    var Listener:((String)->Unit)? = null;

    init {
        // Each lookup is null-safe, so a missing layout or id leaves that field null and the later
        // calls on it do nothing.
        tv_title = view?.findViewById(R.id.tv_title)
        et_money = view?.findViewById(R.id.et_money)
        tv_cancel = view?.findViewById(R.id.tv_cancel)
        tv_confirm = view?.findViewById(R.id.tv_confirm)
        iv_img = view?.findViewById(R.id.iv_img)
        //加载图片
        GlideUtil.load(context,imgUrl,iv_img, goodsCommonOptions)
        //设置标题
        tv_title?.text = title
        // Merchants are asked for their own quote, and everyone else for the price they expect.
        if(isMerchant){
            et_money?.hint = "请输入您的报价"
        }else{
            et_money?.hint = "请输入您心理预期价"
        }
        //确定
        tv_confirm?.setSingClick {
            // The check runs on the trimmed text, so input made only of spaces is refused here.
            if (et_money?.text.toString().trim().isBlank()) {
                ToastUtil.error("请输入报价金额")
                return@setSingClick
            }
            // Any amount with a leading zero is refused, so "0", "05" and "0.5" all show this
            // error.
            if (et_money?.text.toString().trim().startsWith("0")) {
                ToastUtil.error("请输入正确的报价金额")
                return@setSingClick
            }
            //隐藏软键盘
            SoftKeyBoardUtil.hideKeyBoard(et_money)
            Listener?.invoke(et_money?.text.toString().trim())
        }
        //取消
        tv_cancel?.setSingClick {
            //隐藏软键盘
            SoftKeyBoardUtil.hideKeyBoard(et_money)
            dismiss()
        }
    }
    override fun onCreateContentView(): View {
       this.view = createPopupById(R.layout.dialog_enquiry)
        return  this.view!!
    }
    companion object {
        @JvmStatic
        fun instance(context: Context, imgUrl: String, title: String,isMerchant: Boolean): EnquiryDialog {
            return EnquiryDialog(context,imgUrl,title,isMerchant)
        }
    }
}
