/*
 * Lets a merchant withdraw their whole deposit. Each resume starts two independent requests, one
 * for merchant info and one for the withdrawal-account bind state, and stores the results in info
 * and withdrawBindInfo. The withdraw button opens a password dialog only when the deposit is above
 * zero. The entered password goes to applyRecognizanceWithraw, which sends the bound account id,
 * the deposit amount and the password, then opens the review screen and closes this one.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.setSingClick
import a.tlib.utils.toMoney
import a.tlib.utils.tofloat
import a.tlib.utils.zoomSmallFirst
import a.tlib.utils.retrofit.ResWrapper
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.MerchantBean
import com.norralio.youbao.bean.WithdrawStateBean
import com.norralio.youbao.ui.mine.activity.WithdrawalExamineActivity
import com.norralio.youbao.ui.store.dialog.PasswordDialog
import kotlinx.android.synthetic.main.activity_store_recognizance_withdraw.*

/**
 * 保证金提现
 */
class StoreRecognizanceWithdrawActivity : BaseActivity() {

    // Set from getMerchantInfo; its deposit_money is both the displayed balance and the amount
    // sent for withdrawal.
    private var info: MerchantBean? = null
    // Stays null until the bind-state response arrives with data, and while it is null applying is
    // refused.
    private var withdrawBindInfo: WithdrawStateBean? = null

    override var layoutId: Int = R.layout.activity_store_recognizance_withdraw

    override fun initView() {
        setTitle("保证金提现")

        tv_add_recognizance?.setSingClick {
            // Only a converted value above zero opens the dialog, so a balance of "0.00" shows the
            // toast instead.
            if (info?.deposit_money?.toMoney().tofloat() > 0) {
                PasswordDialog.instance(this).apply {
                    setCommitListener {
                        applyRecognizanceWithraw(it)
                    }
                }.showPopupWindow()
            } else {
                ToastUtil.normal("没有可用的保证金用于提现")
            }
        }
    }

    // Reloading here refreshes the balance and bind state each time the screen returns, such as
    // after binding an account elsewhere.
    override fun onResume() {
        super.onResume()
        getRecognizance()
    }

    private fun getRecognizance() {
        lv?.showLoading()
        normalApi.getMerchantInfo()
            .bindMain(this)
            .normalSub {
                lv?.showContent()
                it.data?.let {
                    info = it
                    // An empty deposit_money is shown as 0.00, and zoomSmallFirst is applied to
                    // the whole string, currency sign included.
                    tv_recognizance_amount?.text =
                        ("￥" + (if (info?.deposit_money.isNullOrEmpty()) "0.00" else it.deposit_money))
                            .zoomSmallFirst()
                }
            }

        // Runs alongside the merchant request without waiting for it, so the two responses can
        // arrive in either order.
        normalApi.getWithDrawBindState()
            .bindMain(this)
            .normalSub { res: ResWrapper<WithdrawStateBean> ->
                res.data?.let {
                    withdrawBindInfo = it
                }
            }
    }

    private fun applyRecognizanceWithraw(password: String) {
        // Both loads must have finished and an account must be bound before applying.
        val accountId = withdrawBindInfo?.jzb_withdraw_bind_info?.id
        if (accountId == null) {
            ToastUtil.normal("请先绑定提现账户")
            return
        }
        normalApi.jzbDepositApply(
            LinkedHashMap<String, String>().also {
                it["withdraw_account_id"] = accountId
                // The full deposit balance is requested; the user does not enter an amount.
                it["money"] = info?.deposit_money!!
                it["password"] = password
            }
        )
            .bindMain(this)
            .normalSub {
                ToastUtil.normal("提现申请成功")
                // After success the review screen opens and this one finishes, so going back skips
                // it.
                WithdrawalExamineActivity.start(act)
                finish()
            }
    }

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, StoreRecognizanceWithdrawActivity::class.java))
        }
    }
}
