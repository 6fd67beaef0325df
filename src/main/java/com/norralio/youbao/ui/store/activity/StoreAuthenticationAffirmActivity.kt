/*
 * Shows the merchant's submitted authentication details for confirmation, switching labels and the
 * company-name row by the "type" extra ("1" selects the personal layout, any other value the
 * enterprise one). initView reads the extra, wires the buttons and calls loadData, which fetches
 * the record and caches it in info. The commit button does nothing until that cache is filled. If
 * a deposit is still required, commit opens the cashier screen; otherwise it submits the record id
 * directly. Callers learn through result code 10 and the CLOSE boolean whether they should close
 * too.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.getStringExtra
import a.tlib.utils.gone
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.retrofit.LoadView
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView

import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.bean.AuthencationDetailInfoBean

/**
 * 个人确认信息   或者  企业确认信息
 */
class StoreAuthenticationAffirmActivity : BaseActivity() {


    /**
     * Null until loadData succeeds, and the commit handler and commitFinallyInfo depend on it
     * being set.
     */
    private var info: AuthencationDetailInfoBean? = null

    /**
     * "1" selects the personal layout, and every other value is treated as enterprise.
     */
    private var type: String = "1"

    override var layoutId: Int = R.layout.activity_store_authentication_affirm

    override fun initView() {

        type = getStringExtra(TYPE)

        setTitle(
            if (type == "1"){
                "确认个人认证信息"
            }else{
                "店铺审核"
            }
        )

        findViewById<TextView>(R.id.tv_back)?.setSingClick {
            // Reports CLOSE=false, so a caller waiting on code 10 keeps its own page open.
            setResult(10, Intent().putExtra(CLOSE, false))
            finish()
        }

        findViewById<RTextView>(R.id.tv_commit)?.setSingClick {
            info?.let {
                // When is_need_deposit equals 1, the remaining deposit is passed to the cashier
                // screen; any other value submits right away.
                if (it.is_need_deposit==1){
                    StoreAuthencationCashierActivity.startForResult(this,it.surplus_deposit)
                }else{
                    commitFinallyInfo(true)
                }
            }
        }

        loadData()
    }

    private fun loadData() {

        findViewById<LoadView>(R.id.lv)?.showLoading()

        getNormalApi()
            .getAuthencation()
            .bindMain(this)
            .normalSub({
                findViewById<LoadView>(R.id.lv)?.showContent()
                // If data is null the views keep their layout defaults, but info is still
                // overwritten with null, which leaves commit inert.
                it.data?.let {
                    if (type=="1"){
                        findViewById<TextView>(R.id.tv_type)?.text="个人认证"
                        findViewById<TextView>(R.id.tv_name_tips)?.text="姓名"
                        // The company row is hidden here and shown again in the else branch, so
                        // both states are set explicitly when one screen is reused.
                        findViewById<LinearLayout>(R.id.ll_company_name)?.gone()
                        findViewById<TextView>(R.id.tv_name)?.text=it.real_name
                        findViewById<TextView>(R.id.tv_phone)?.text=it.mobile
                        findViewById<TextView>(R.id.tv_id_numer)?.text=it.id_card
                        findViewById<TextView>(R.id.tv_merchant_name)?.text=it.merchant_name
                    }else{
                        findViewById<TextView>(R.id.tv_type)?.text="企业认证"
                        findViewById<LinearLayout>(R.id.ll_company_name)?.show()
                        findViewById<TextView>(R.id.tv_company_name)?.text=it.company_name
                        findViewById<TextView>(R.id.tv_name_tips)?.text="法人姓名"
                        findViewById<TextView>(R.id.tv_name)?.text=it.real_name
                        findViewById<TextView>(R.id.tv_phone)?.text=it.mobile
                        findViewById<TextView>(R.id.tv_id_numer)?.text=it.id_card
                        findViewById<TextView>(R.id.tv_merchant_name)?.text=it.merchant_name
                    }
                }
                this.info=it.data
            }) {
                findViewById<LoadView>(R.id.lv)?.showError()
            }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 10 is handled, and a true CLOSE extra from the child closes this
        // screen in turn, passing the close further up the stack.
        if (requestCode==10){
            data?.let {
                if (it.getBooleanExtra(CLOSE,false)){
                    closePage()
                }
            }
        }
    }

    /**
     * Sends the cached id; the only caller reaches it after checking that info is non-null. On
     * success with close true it opens StoreAuthAct, and this screen stays open.
     */
    private fun commitFinallyInfo(close: Boolean) {

        getNormalApi()
            .commitFinalAuthencationInfo(info?.id!!)
            .bindMain(this)
            .normalSub({
                if (close) StoreAuthAct.start(this)
            })

    }

    private fun closePage() {
        // Mirrors the back button but reports CLOSE=true.
        setResult(10, Intent().putExtra(CLOSE, true))
        finish()
    }

    companion object {

        const val TYPE = "type"

        const val CLOSE = "close"

        @JvmStatic
        fun start(act: Activity, type: String) {
            act.startActivity(
                IntentUtil.createIntent(
                    act,
                    StoreAuthenticationAffirmActivity::class.java,
                    arrayOf(
                        TYPE to type
                    )
                )
            )
        }

        @JvmStatic
        fun startForResult(act: Activity, type: String, requestCode: Int = 10) {
            IntentUtil.internalStartActivityForResult(
                act,
                StoreAuthenticationAffirmActivity::class.java,
                requestCode,
                arrayOf(
                    TYPE to type
                ),
                true
            )
        }

    }

}
