/*
 * Shows the status of the current store's deposit withdrawal application and lets the user cancel
 * it while it is still pending. On start, initView fetches the application detail for
 * UserBiz.storeId and fills the views in one of two styles, depending on the state field. The
 * cancel button opens a confirmation popup that calls the cancel endpoint and closes the screen on
 * success.
 */
package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getcolor
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import android.app.Activity
import android.util.TypedValue
import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.widget.MsgPupopWindow
import kotlinx.android.synthetic.main.activity_withdrawal_examine.*

class WithdrawalExamineActivity : BaseActivity() {

    override val layoutId: Int = R.layout.activity_withdrawal_examine

    override fun initView() {
        setTitle("提现审核")

        getNormalApi().jzbDepositApplyDetail(UserBiz.storeId).bindMain(this).normalSub {
            // If data is null, nothing is filled in and the views keep their layout defaults.
            it.data?.let {
                // State 0 counts as pending, so the pass time is shown unchanged and the cancel
                // button is made visible. Every other state, unknown values included, goes to the
                // completed style.
                if (it.detail.state == 0) {
                    tv_money.text = "${it.detail.applyMoney}元"
                    tv_head_content.text = "${it.detail.applyTime}"
                    tv_audit_cycle.text = "审核周期${it.detail.cycleTime}天"
                    tv_approved_content.text = "${it.detail.passTime}"
                    tv_confirm.show()
                } else {
                    iv_foot.setImageResource(R.drawable.ic_examine_ruan_green)
                    tv_money.text = "${it.detail.applyMoney}元"
                    tv_head_content.text = "${it.detail.applyTime}"
                    tv_audit_cycle.text = "审核周期${it.detail.cycleTime}天"
                    tv_approved_content.text = "预计到账时间${it.detail.passTime}\n请关注已绑定的银行卡"
                    tv_audit_cycle.setTextColor(getcolor(R.color.c_666))
                    //已审核步骤样式
                    tv_reviewed.setTextColor(getcolor(R.color.c_999))
                    // Sizes are in points, so 40f here against 46f below makes the approved step
                    // larger than the reviewed step.
                    tv_reviewed.setTextSize(TypedValue.COMPLEX_UNIT_PT, 40f)
                    //已通过步骤样式
                    tv_approved.setTextColor(getcolor(R.color.c_333))
                    tv_approved.setTextSize(TypedValue.COMPLEX_UNIT_PT, 46f)
                    tv_approved_title.setTextColor(getcolor(R.color.c_da3))
                    tv_approved_title.text = "提现成功"
                }
            }
        }

        tv_confirm.setSingClick {
            MsgPupopWindow(this@WithdrawalExamineActivity).apply {
                setTitle("您确定取消保证金提现申请？")
                setMsgGone()
                setLeft("取消", { dismiss() })
                setRight("确定", {
                    dismiss()
                    // The progress dialog is dismissed in both the success and the error callback,
                    // so it does not stay on screen after a failed cancel.
                    ProgressDiaUtil.show(this@WithdrawalExamineActivity)
                    getNormalApi().jzbCancelDepositApply(UserBiz.storeId).bindMain(this@WithdrawalExamineActivity).normalSub({
                        ProgressDiaUtil.dismiss()
                        ToastUtil.normal("取消成功")
                        // The qualified receiver refers to the activity, because inside apply the
                        // bare this is the popup.
                        this@WithdrawalExamineActivity.finish()
                    }, {
                        ProgressDiaUtil.dismiss()
                    })
                })
                showPopupWindow()
            }

        }
    }
    companion object
    {
        // Starts this screen with no extras, since the store id is read from UserBiz.
        @JvmStatic fun start(act: Activity)
        {
            act.startActivity(IntentUtil.createIntent(act, WithdrawalExamineActivity::class.java))
        }
    }
}
