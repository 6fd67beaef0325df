/*
 * Shows the status of a submitted withdrawal application. initView reads the boolean extra set by
 * start and sends one of two detail requests: commission or goods payment. Both branches fill the
 * same views with the amount, apply time, audit cycle and pass time, and differ only in the title
 * and the wording of the cycle. A separate bind-info request fills the bank name and card tail.
 * Each response touches the views only when its data is non-null.
 */
package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.getBooleanExtra
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.UserBiz
import kotlinx.android.synthetic.main.activity_audit_result.*

/**
 * <pre>
 *     desc   : 提现审核
 * </pre>
 */
class AuditResultActivity : BaseActivity() {

    // start puts the flag into the intent extras under IS_COMMISSION, and the default of false
    // opens the goods-payment variant.
    companion object{
        val IS_COMMISSION = "isCommission"
        @JvmStatic
        fun start(act: Activity,isCommission:Boolean = false){
            act.startActivity(IntentUtil.createIntent(act, AuditResultActivity::class.java,
                IS_COMMISSION to isCommission
            ))
        }
    }

    var isCommission:Boolean = false
    override val layoutId: Int = R.layout.activity_audit_result

    override fun initView() {
        setTitle("提现审核")
        isCommission = getBooleanExtra(WithdrawalApplyActivity.IS_COMMISSION,false)
        // With cycleTime 15, the commission branch shows "15号之前审核" while the goods branch shows
        // "审核周期15个工作日".
        if (isCommission){
            normalApi.jzbCommissionApplyDetail(UserBiz.storeId)
                .bindMain(this)
                .normalSub{
                    // When data is null, the layout's own texts stay as they are.
                    it.data?.let {
                        tv_head_title.text = "已提交佣金提现审核"
                        tv_money.text = "${it.detail.applyMoney}元"
                        tv_head_content.text = it.detail.applyTime.toString()
                        tv_audit_cycle.text = "${it.detail.cycleTime}号之前审核"
                        tv_approved_content.text = it.detail.passTime.toString()

                    }
                }
        }else {
            normalApi.jzbBalanceApplyDetail(UserBiz.storeId)
                .bindMain(this)
                .normalSub{
                    it.data?.let {
                        tv_head_title.text = "已提交货款提现审核"
                        tv_money.text = "${it.detail.applyMoney}元"
                        tv_head_content.text = it.detail.applyTime.toString()
                        tv_audit_cycle.text = "审核周期${it.detail.cycleTime}个工作日"
                        tv_approved_content.text = it.detail.passTime.toString()

                    }
                }
        }
        // This request runs alongside the detail request and writes different views, so the two
        // responses may arrive in either order.
        normalApi.getBindInfo(UserBiz.storeId)
            .bindMain(this)
            .normalSub{
            it.data?.let {
                tv_bank_name.text = it.bank_name
                // only the last four digits of the card number are shown
                tv_card_no.text = it.acct_id.substring(it.acct_id.length-4)
            }
        }
    }
}
