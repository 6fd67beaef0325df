/*
 * Handles a withdrawal request from either commission or merchant balance, chosen by a boolean
 * intent extra. `initView` sends three separate requests. One stores the withdraw account binding,
 * one shows the matching balance and bounds the amount input, and one shows the bank name and card
 * tail. The confirm button checks the amount, then asks for a password in a dialog. It posts to
 * the commission or balance apply endpoint and opens `AuditResultActivity` before finishing.
 */
package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getBooleanExtra
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.tofloat
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import android.text.InputFilter
import android.widget.EditText
import android.widget.TextView
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.WithdrawStateBean
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.store.dialog.PasswordWithoutConfirmDialog
import com.norralio.youbao.utils.InputFilterMinMax
import java.math.BigDecimal

class WithdrawalApplyActivity : BaseActivity() {

    /**
     * Set from the intent extra in `initView`; it picks the balance field, the tip view, the apply
     * endpoint and the flag passed to `AuditResultActivity`.
     */
    var isCommission = false
    /**
     * Stays null until `getWithDrawBindState` answers with data; a submit made while it or its
     * bind info id is null stops with an error toast.
     */
    private var withdrawBindInfo: WithdrawStateBean? = null

    override val layoutId: Int = R.layout.activity_withdraw_apply

    companion object {
        /**
         * Same key for `start` when writing and for `initView` when reading the extra.
         */
        val IS_COMMISSION = "isCommission"
        @JvmStatic
        fun start(act: Activity, isCommission: Boolean = false) {
            act.startActivity(
                IntentUtil.createIntent(
                    act, WithdrawalApplyActivity::class.java,
                    IS_COMMISSION to isCommission
                )
            )
        }
    }

    override fun initView() {
        setTitle("提现申请")
        isCommission = getBooleanExtra(IS_COMMISSION)

        // The three requests are not chained, so their responses may come back in any order, and
        // each applies its result only when `data` is non-null.
        normalApi.getWithDrawBindState().bindMain(this).normalSub {
            it.data?.let { d -> withdrawBindInfo = d }
        }

        normalApi.getAccountIndex().bindMain(this).normalSub {
            it.data?.let { data ->
                if (isCommission) {
                    findViewById<TextView>(R.id.tv_tips_commission).show()
                    findViewById<TextView>(R.id.tv_money).setText(data.commission_money)
                    // The input filter gets 0 and the displayed balance as bounds, so a
                    // `commission_money` of "120.50" gives an upper bound of 120.5.
                    findViewById<EditText>(R.id.et_money).filters = arrayOf<InputFilter>(
                        InputFilterMinMax(0f, data.commission_money.tofloat())
                    )
                } else {
                    findViewById<TextView>(R.id.tv_tips_merchant).show()
                    findViewById<TextView>(R.id.tv_money).setText(data.merchant_money)
                    findViewById<EditText>(R.id.et_money).filters = arrayOf<InputFilter>(
                        InputFilterMinMax(0f, data.merchant_money.tofloat())
                    )
                }
            }
        }

        normalApi.getBindInfo(UserBiz.getStoreId()).bindMain(this).normalSub {
            it.data?.let { d ->
                findViewById<TextView>(R.id.tv_bank_name).setText(d.bank_name)
                // Only the last four characters are shown; for example, acct_id "6222001234" shows
                // as "1234".
                findViewById<TextView>(R.id.tv_card_no).setText(d.acct_id.substring(d.acct_id.length - 4))
            }

        }

        findViewById<RTextView>(R.id.tv_confirm).setSingClick {
            // The blank check comes first, so `BigDecimal` is never built from empty text;
            // `compareTo` treats "0.00" and "0" alike as zero, and both lead to the error toast.
            if (!findViewById<EditText>(R.id.et_money).text.toString().trim().isBlank() && BigDecimal(
                    findViewById<EditText>(R.id.et_money).text.toString().trim()
                ).compareTo(BigDecimal.ZERO) != 0
            ) {
                // The dialog receives the trimmed amount text; the listener below runs when the
                // password is committed.
                val dialog = PasswordWithoutConfirmDialog.instance(
                    this,
                    findViewById<EditText>(R.id.et_money).text.toString().trim()
                )
                dialog.setCommitListener {
                    var params = mutableMapOf<String, String>()

                    // If no account id is known, the `run` block shows a toast and returns from
                    // the listener, so no request is sent.
                    params["withdraw_account_id"] = withdrawBindInfo?.jzb_withdraw_bind_info?.id
                        ?: run { ToastUtil.error("未获取到提现账户"); return@setCommitListener }
                    params["money"] = findViewById<EditText>(R.id.et_money).text.toString().trim()
                    // `it` is the password string passed in by the dialog's commit listener.
                    params["password"] = it
                    // On success, both branches show a toast, open `AuditResultActivity` with the
                    // commission flag, and finish this screen.
                    if (isCommission) {
                        normalApi.jzbCommissionApply(params)
                            .bindMain(this)
                            .normalSub {
                                ToastUtil.normal("申请成功")
                                AuditResultActivity.start(act, true)
                                finish()
                            }
                    } else {
                        normalApi.jzbBalanceApply(params)
                            .bindMain(this)
                            .normalSub {
                                ToastUtil.normal("申请成功")
                                AuditResultActivity.start(act, false)
                                finish()
                            }
                    }
                }
                // Shown only after the commit listener is set, so a commit always reaches it.
                dialog.showPopupWindow()
            } else {
                ToastUtil.error("填写金额有误")
            }
        }
    }
}
