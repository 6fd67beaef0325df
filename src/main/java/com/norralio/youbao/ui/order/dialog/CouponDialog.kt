/*
 * Builds a popup that slides up and lets the user pick coupons for an order priced at totalMoney.
 * The constructor splits the given coupons by can_use, shows the usable ones through the adapter
 * and inflates static rows for the disabled ones. It then marks as preselected each usable coupon
 * whose id appears in selectedList. Item clicks keep at most one coupon selected and refresh the
 * summary text. Confirm passes the selected coupons to the listener from selectFinishListener only
 * when their total is below totalMoney; otherwise it shows a toast and stays open.
 */
package com.norralio.youbao.ui.order.dialog

import a.tlib.utils.ToastUtil
import a.tlib.utils.gone
import a.tlib.utils.isNotNullEmpty
import a.tlib.utils.setSingClick
import a.tlib.utils.todouble
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.bean.CouponBean
import com.norralio.youbao.ui.order.adapter.CouponAdapter
import com.norralio.youbao.ui.order.adapter.getCouponType
import razerdp.basepopup.BasePopupWindow

class CouponDialog(context: Context,totalMoney: String,data: MutableList<CouponBean>,selectedList: MutableList<CouponBean>) : BasePopupWindow(
    context) {
    companion object{
        @JvmStatic
        fun instance(context: Context,totalMoney: String,data: MutableList<CouponBean>,selectedList: MutableList<CouponBean>) : CouponDialog{
            return CouponDialog(context,totalMoney,data,selectedList)
        }
    }
    /**
     * Receives the chosen coupons on confirm; when it is null, confirm just dismisses.
     */
    var listener : ((MutableList<CouponBean>) -> Unit)? = null
    // set by onCreateContentView while the base constructor runs
    var view: View? = null
    /**
     * Filled only with coupons whose can_use is 1.
     */
    var adapter = CouponAdapter()
    var tv_selected_count = view?.findViewById<TextView>(R.id.tv_selected_count)
    var tv_disable_coupon_title = view?.findViewById<TextView>(R.id.tv_disable_coupon_title)
    var ll_disable_coupon = view?.findViewById<LinearLayout>(R.id.ll_disable_coupon)
    var tv_confirm = view?.findViewById<RTextView>(a.tlib.R.id.tv_confirm)
    var rv_usable = view?.findViewById<RecyclerView>(R.id.rv_usable)

    init {
        rv_usable?.layoutManager = LinearLayoutManager(context)
        rv_usable?.adapter = adapter

        val usableList = ArrayList<CouponBean>()
        val disableList = ArrayList<CouponBean>()
        data.forEach {
            // Any can_use value other than 1 puts the coupon in the disabled group.
            if (it.can_use == 1){
                usableList.add(it)
            }else
                disableList.add(it)
        }
        if (usableList.isEmpty()){
            tv_selected_count?.gone()
        }

        if(disableList.isEmpty())
            tv_disable_coupon_title?.gone()


        adapter.addData(usableList)

        // Matching is by id, so selectedList may hold other instances than data; a coupon that
        // matches several entries is simply marked true again.
        if (selectedList.isNotNullEmpty()){
            usableList.forEach {
                for(i in selectedList){
                    if (i.id == it.id)
                        it.select = true
                }
            }
        }

        // Example: preselected coupons with money "5" and "10" give count 2 and total 15.0. With
        // no coupon selected, the summary is left blank.
        var count = 0
        var total = 0.0
        usableList.forEach {
            if (it.select) {
                count++
                total += it.money.todouble()
            }
        }
        tv_selected_count?.text = if (count == 0) "" else "已选${count}张优惠券，共可抵用${total}元"

        // Disabled coupons are plain inflated rows, not adapter items, so they get no click
        // handling.
        ll_disable_coupon?.removeAllViews()
        val inflater = LayoutInflater.from(context)
        if (disableList.isNotNullEmpty()){
            disableList.forEach {
                val item_layout = inflater.inflate(R.layout.item_coupon_disable,null)
                val tv_coupon_type = item_layout.findViewById<RTextView>(R.id.tv_coupon_type)
                val tv_coupon_name = item_layout.findViewById<TextView>(R.id.tv_coupon_name)
                val tv_last_time = item_layout.findViewById<TextView>(R.id.tv_last_time)
                val tv_rmb = item_layout.findViewById<TextView>(R.id.tv_rmb)
                val tv_at_least = item_layout.findViewById<TextView>(R.id.tv_at_least)
                val tv_limit = item_layout.findViewById<TextView>(R.id.tv_limit)
                tv_coupon_type.text = it.couponType.range_type.getCouponType()
                tv_coupon_name.text = it.title
                tv_last_time.text = "有效期至${it.end_time}"
                tv_rmb.text = it.money
                tv_at_least.text = "满${it.at_least}元可用"
                tv_limit.text = it.text
                ll_disable_coupon?.addView(item_layout)
            }
        }


        // only one usable coupon can be selected at a time
        adapter.setOnItemClickListener{ adapter,_,i ->
            var isSelect = !usableList[i].select
            usableList[i].select = isSelect
            usableList.forEach {
                if (usableList[i].id != it.id)
                    it.select = false
            }
            adapter.notifyDataSetChanged()

            var count = 0
            var total = 0.0
            usableList.forEach {
                if (it.select) {
                    count++
                    total += it.money.todouble()
                }
            }

            tv_selected_count?.text = "已选${count}张优惠券，共可抵用${total}元"
        }

        tv_confirm?.setSingClick {
            // A fresh list is built on each confirm, so the listener gets only the coupons
            // selected at that moment.
            val selectedList = ArrayList<CouponBean>()
            selectedList.clear()
            var allCount = 0.0
            usableList.forEach {
                if (it.select){
                    selectedList.add(it)
                    allCount += it.money.todouble()
                }
            }
            // A total equal to the price is also rejected; for example, totalMoney "20" with one
            // coupon worth "20" shows the over-price toast and the popup stays open.
            if (allCount >= totalMoney.todouble()){
                ToastUtil.normal("超出商品价格")
                return@setSingClick
            }
            listener?.invoke(selectedList)
            dismiss()
        }
    }

    fun selectFinishListener(l : (list : MutableList<CouponBean>) -> Unit){
        this.listener = l
    }

    override fun onCreateContentView(): View {
        view = createPopupById(R.layout.dialog_coupon)
        return view!!
    }

    /**
     * Slides the content up from one full height of its own below into place over 200 ms; the
     * dismiss animation runs the same path in reverse.
     */
    override fun onCreateShowAnimation(): Animation? {
        return TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f
        ).apply {
            duration = 200
        }
    }

    override fun onCreateDismissAnimation(): Animation? {
        return TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f
        ).apply {
            duration = 200
        }
    }

}
