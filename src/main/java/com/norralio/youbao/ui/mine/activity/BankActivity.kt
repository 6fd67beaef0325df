/*
 * Lets the store view its bound bank card, unbind it behind the withdrawal password, or go on to
 * bind a new one. On open it fetches the bind info, shows the card, and keeps the record id that
 * the unbind request needs later. Tapping unbind first loads the profile and branches on
 * pay_password_status. A status of 0 offers to open the password-setup web page. A status of 1
 * opens a password dialog, and the entered password is sent with the id to unbind. On success the
 * card frame is hidden and the add-bank entry is shown.
 */
package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.gone
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.main.CommonWebActivity
import com.norralio.youbao.ui.store.dialog.PasswordDialog
import com.norralio.youbao.widget.MsgPupopWindow
import kotlinx.android.synthetic.main.actvity_bank.*

/**
 * Shows the bound bank card and allows unbinding it or binding a new one.
 */
class BankActivity:BaseActivity() {
    // Set only when the bind info arrives. If unbind is tapped before that, the request map is
    // sent without an id key.
    var id:String? = null
    companion object{
        @JvmStatic
        fun start(act: Activity){
            act.startActivity(IntentUtil.createIntent(act, BankActivity::class.java))
        }
    }
    override val layoutId: Int = R.layout.actvity_bank

    override fun initView() {
        setTitle("银行卡")
        normalApi.getBindInfo(UserBiz.storeId).bindMain(this)
            .normalSub { it.data?.let {
                id = it.id
                tv_bank_name.text = it.bank_name
                // only the last four digits of the card number are shown
                tv_card_no.text = it.acct_id.substring(it.acct_id.length-4)
            } }
        // The progress dialog shown here is dismissed on error, and on success only when the
        // profile data is non-null.
        tv_unbinding.setSingClick {
            ProgressDiaUtil.show(this)
            normalApi.personalProfile().bindMain(this).normalSub(onError = { ProgressDiaUtil.dismiss() }){
                it.data?.let {storeProfileBean ->
                    ProgressDiaUtil.dismiss()
                    // Any status other than 0 or 1 matches no branch, so the tap ends after the
                    // dialog is dismissed.
                    when(storeProfileBean.pay_password_status){
                        0 ->{
                            val popupWindow = MsgPupopWindow(this@BankActivity)
                            popupWindow.setTitle("请先设置提现密码")
                            popupWindow.setMsgGone()
                            // "稍等" only closes the popup and leaves the card bound.
                            popupWindow.setLeft("稍等", {
                                popupWindow.dismiss()
                            })
                            popupWindow.setRight("去设置", {
                                CommonWebActivity.startAct(getAct(), "提现密码", H5Url.payPassword)
                                popupWindow.dismiss()
                            })
                            popupWindow.showPopupWindow()
                        }
                        1 -> {
                            val dialog = PasswordDialog.instance(this@BankActivity, "确认解绑")
                            // The request body is built each time a password is committed: the
                            // optional id plus the entered password.
                            dialog.setCommitListener {pwd ->
                                val map = mutableMapOf<String, String>()
                                id?.let { id -> map["id"] = id }
                                map.put("password",pwd)
                                ProgressDiaUtil.show(this)
                                // The progress dialog is dismissed on both the error and the
                                // success path of the unbind call.
                                normalApi.unbindJZBWithDraw(map).bindMain(this).normalSub(onError = {
                                    ProgressDiaUtil.dismiss()
                                }) {
                                    ToastUtil.normal("解绑成功")
                                    ProgressDiaUtil.dismiss()
                                    // The view is switched locally to the unbound state without
                                    // fetching the bind info again.
                                    fl.gone()
                                    ll_add_bank.show()
                                }
                            }
                            dialog.showPopupWindow()
                        }
                    }
                }
            }
        }
        ll_add_bank.setSingClick {
            BindingBankActivity.start(getAct())
            // This screen is finished, so going back from the binding screen does not return to
            // the old card view.
            finish()
        }
    }
}
