/*
 * Binds each authentication tip row: an item whose type is "title" puts its text in tv_title, and
 * any other type puts it in tv_content, with the other view hidden.
 */
package com.norralio.youbao.ui.store.adapter

import a.tlib.utils.gone
import a.tlib.utils.show
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.AuthenticationTipsBean

/*
 * 认证信息填写中的提示
 * */
class AuthTipsAdapter : BaseQuickAdapter<AuthenticationTipsBean, BaseViewHolder>(R.layout.item_auth_tips) {

    override fun convert(holder: BaseViewHolder, item: AuthenticationTipsBean) {
        // Both branches set the visibility of both views because holders are recycled, so a row
        // must undo what the previous item showed.
        if (item.type == "title") {
            holder.getView<TextView>(R.id.tv_title)?.let {
                it.show()
                it.text = item.text
            }
            holder.getView<TextView>(R.id.tv_content)?.gone()
        } else {
            holder.getView<TextView>(R.id.tv_content)?.let {
                it.show()
                it.text = item.text
            }
            holder.getView<TextView>(R.id.tv_title)?.gone()
        }
    }
}
