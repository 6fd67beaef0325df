/*
 * Lets a store pick a first-level and then a second-level category, both loaded from the server,
 * and submit the second-level one as its main category. getSortTypeInfo fills typeList; the first
 * dialog swaps in that entry's children as childList and clears any earlier pick; the second
 * dialog sets selectSortData. Commit checks the pick's auth_type against the AUTH extra before
 * calling commitMainSort. That call may open the cashier screen for the missing deposit, and a
 * result with request code 10 closes this screen.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.RxTextTool
import a.tlib.utils.ToastUtil
import a.tlib.utils.getIntExtra
import a.tlib.utils.getcolor
import a.tlib.utils.retrofit.LoadView
import a.tlib.utils.retrofit.ResWrapper
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import a.tlib.utils.toMoney
import a.tlib.utils.tofloat

import android.app.Activity
import android.content.Intent
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.MerchantSortTreeBean
import com.norralio.youbao.ui.store.dialog.AuthTypeDialog

import java.math.BigDecimal

import kotlin.jvm.JvmStatic

/**
 * 类目认证
 */
class StoreAuthenticationCategoryActivity : BaseActivity() {

    companion object {
        const val AUTH = "auth"

        @JvmStatic
        fun start(act: Activity, auth: Int) {
            act.startActivity(
                IntentUtil.createIntent(
                    act,
                    StoreAuthenticationCategoryActivity::class.java,
                    AUTH to auth
                )
            )
        }
    }

    /**
     * Holds the AUTH extra, or 0 when the extra is absent; on commit it is compared with the
     * chosen category's auth_type.
     */
    var authType = 0

    override val layoutId: Int
        get() = R.layout.activity_store_authentication_category

    override fun initView() {
        setTitle("拍卖")
        authType = getIntExtra(AUTH,0)
        //提交
        findViewById<RTextView>(R.id.tv_commit)?.setSingClick {
            if(null != selectSortData){
                // Only one mismatch blocks the commit. For example, authType 1 with a category
                // auth_type of 2 shows the company-authentication toast, while authType 1 with a
                // category auth_type of 0 still submits. The !! throws if the chosen category has
                // a null auth_type.
                if(selectSortData?.auth_type!! != authType){
                    if(selectSortData?.auth_type == 2){
                        ToastUtil.normal("此类目需要企业认证")
                        return@setSingClick
                    }
                }
                commitMainSort(selectSortData?.id!!)
            }else{
                ToastUtil.normal("请先选择类目")
            }

        }
        //选择一级类目
        findViewById<RTextView>(R.id.tv_type_one)?.setSingClick {
            val dialog=AuthTypeDialog.instance(this@StoreAuthenticationCategoryActivity,1,typeList)
            dialog.selectFinishListener { t1, t2 ->
                findViewById<RTextView>(R.id.tv_type_one)?.text=t2.title
                // A new first-level choice replaces childList and resets the second-level label
                // and selection, so a child of the previous parent cannot be submitted.
                childList=t2.children
                findViewById<RTextView>(R.id.tv_type_two)?.text="二级类目"
                selectSortData=null
            }
            dialog.showPopupWindow()
        }
        //选择二级类目
        findViewById<RTextView>(R.id.tv_type_two)?.setSingClick {
            val dialog=AuthTypeDialog.instance(this@StoreAuthenticationCategoryActivity,2,childList)
            dialog.selectFinishListener { t1, t2 ->
                findViewById<RTextView>(R.id.tv_type_two)?.text=t2.title
                selectSortData=t2
            }
            dialog.showPopupWindow()
        }
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        findViewById<TextView>(R.id.tv_tips)?.movementMethod = LinkMovementMethod.getInstance()
        RxTextTool.getBuilder("茶、酒、滋补、等需企业认证 ")
            .append("重新认证")
            .setTextColor(getcolor(R.color.color_ff9f2e))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The link leaves this flow: it opens company authentication and finishes this
                    // screen.
                    StoreCompanyAuthenticationActivity.start(this@StoreAuthenticationCategoryActivity)
                    this@StoreAuthenticationCategoryActivity.finish()
                }

                // Overrides the default link paint so the span keeps the orange colour and is
                // underlined.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = (getcolor(R.color.color_ff9f2e))
                    ds.isUnderlineText = true
                }
            }).into(findViewById(R.id.tv_tips))
        // Runs after the click handlers are set; until the request succeeds, typeList stays empty.
        getSortTypeInfo()
    }

    /**
     * 提交主类目
     */
    private fun commitMainSort(sortId:String){
         normalApi.setMainSortOfStore(sortId)
                 .bindMain(this)
                 .normalSub({
                     val data = it.data
                     data?.apply {
                         // Nothing happens when the deposit already meets the minimum. Example:
                         // min 5000 and deposit 1000 pass the exact difference as plain decimal text.
                         val minDeposit = min_deposit_price.toMoney().toBigDecimalOrNull() ?: BigDecimal.ZERO
                         // Both amounts go through toMoney before parsing, and text that cannot be
                         // parsed counts as zero, so a missing deposit is treated as nothing paid.
                         val curDeposit = deposit_money.toMoney().toBigDecimalOrNull() ?: BigDecimal.ZERO
                         if(curDeposit < minDeposit){
                             //需要缴纳保证金
                             StoreAuthencationCashierActivity.startForResult(this@StoreAuthenticationCategoryActivity,minDeposit.subtract(curDeposit).toPlainString())
                         }
                     }

            })
    }

    var childList: MutableList<MerchantSortTreeBean> = mutableListOf()
    var typeList: MutableList<MerchantSortTreeBean> = mutableListOf()
    /**
     * Stays null until a second-level entry is chosen and goes back to null whenever the first
     * level changes; commit relies on that to demand a choice.
     */
    var selectSortData=null as MerchantSortTreeBean?
    private fun getSortTypeInfo(){
        findViewById<LoadView>(R.id.lv)?.showLoading()
        normalApi.getAuthenticationSortList()
            .bindMain(this)
            .normalSub({
                findViewById<LoadView>(R.id.lv)?.showContent()
                // typeList is replaced only when data is non-null. On failure the error view
                // shows, and the list keeps its previous contents.
                it.data?.apply {
                    typeList=this
                }
            },{ err: ResWrapper<MutableList<MerchantSortTreeBean>> ->
                findViewById<LoadView>(R.id.lv)?.showError()
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checks only the request code and ignores resultCode, so any return from that request
        // closes this screen.
        if(requestCode==10){
            finish()
        }
    }
}
