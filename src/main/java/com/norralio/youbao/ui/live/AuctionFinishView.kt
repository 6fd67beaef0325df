/*
 * A closable card for a finished auction that shows the product picture, name and formatted
 * current price. setData fills the views and keeps the message, so that the pay button can create
 * an order for its sku_id. setData has to run before pay is tapped, because the click handler
 * reads messageData with !!.
 */
package com.norralio.youbao.ui.live

import a.tlib.utils.load
import a.tlib.utils.setSingClick
import a.tlib.utils.gone
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.bean.LiveIMMsgBean
import com.norralio.youbao.biz.GoodsBiz
import com.norralio.youbao.biz.OrderBiz

class AuctionFinishView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    var messageData: LiveIMMsgBean.Message? = null

    init {
        inflate(context, R.layout.view_auction_finish, this)

        findViewById<ImageView>(R.id.iv_close).setSingClick { gone() }
        // The cast requires the view to be inflated with an AppCompatActivity context.
        findViewById<RTextView>(R.id.tv_pay).setSingClick { OrderBiz.createOrderStartAct(context as AppCompatActivity, messageData!!.sku_id) }
    }

    fun setData(message: LiveIMMsgBean.Message) {
        findViewById<ImageView>(R.id.iv_goods).load(context, message.picture)
        findViewById<TextView>(R.id.tv_name).text = message.product_name
        findViewById<TextView>(R.id.tv_price).text = GoodsBiz.formatPrice(message.current_price)
        // The message is stored after the views are filled, so the pay button always uses the
        // product currently shown.
        messageData = message
    }

}
