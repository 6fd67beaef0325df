package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getString
import a.tlib.utils.getcolor
import a.tlib.utils.setSingClick
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.CitySelectResultBean
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.mine.dialog.AddressSelectDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_binding_bank.*
import java.util.concurrent.TimeUnit

class BindingBankActivity : BaseActivity() {
    override val layoutId: Int get() {
        return R.layout.activity_binding_bank
    }

    var id = ""
    override fun initView() {
        setTitle("绑定银行卡")
        ll_address.setSingClick {
            val addressSelectDialog = AddressSelectDialog.instance(this)
            addressSelectDialog.selectOK {
                addressData = it
                // Shown as "province/city/district"; the full result is kept in addressData.
                tv_address.text = "${it.province}/${it.city}/${it.district}"
            }
            addressSelectDialog.showPopupWindow()
        }
        // Runs when the card field loses focus. A trimmed number under 8 characters only shows an
        // error; otherwise the bank name is looked up and fills tv_bank.
        et_card_no.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                if (et_card_no.getString().trim().length < 8) {
                    ToastUtil.error("银行卡号有误")
                } else {
                    getNameByCode()
                }
            }
        }
        send_code.setSingClick {
            getCode()
        }
        tv_confirm.setSingClick {
            confirm()
        }

        getAuthInfo()
    }

    private fun getCode() {
        val cardNum = et_card_no.text.toString()
        if (cardNum.isEmpty()) {
            ToastUtil.error("请输入银行卡号码")
            return
        }
        val address = tv_address.text.toString()
        if (address.isEmpty()) {
            ToastUtil.error("请选择开户行地址")
            return
        }
        val phone = et_phone.text.toString()
        if (phone.isEmpty()) {
            ToastUtil.error("请输入预留手机号码")
            return
        }
        val bank = tv_bank.text.toString()
        if (bank.isEmpty()) {
            ToastUtil.error("请输入发卡行")
            return
        }


        val map = mutableMapOf<String, String>()
        map["merchant_id"] = UserBiz.storeId
        map["cust_name"] = et_name?.text.toString()
        map["id_code"] = edt_id_no?.text.toString()
        map["acct_id"] = et_card_no?.text.toString()
        map["bank_name"] = tv_bank?.text.toString()
        map["bank_address"] = tv_address?.text.toString()
        map["mobile_phone"] = et_phone?.text.toString()

        // Disabled before the request so repeated taps can't send several codes. Only the error
        // path re-enables it; on success the countdown does it when it reaches 0.
        send_code?.isEnabled = false

        normalApi.getBindCode(map)
            .bindMain(this)
            .normalSub({
                ToastUtil.normal("发送成功")
                countDownTime()
                // This id is sent back by confirm(). It stays empty until a code request succeeds.
                it.data?.let { data -> id = data.id }
            }, {
                send_code?.isEnabled = true
            })
    }

    private fun confirm() {
        val cardNum = et_card_no.text.toString()
        if (cardNum.isEmpty()) {
            ToastUtil.error("请输入银行卡号码")
            return
        }
        val address = tv_address.text.toString()
        if (address.isEmpty()) {
            ToastUtil.error("请选择开户行地址")
            return
        }
        val phone = et_phone.text.toString()
        if (phone.isEmpty()) {
            ToastUtil.error("请输入预留手机号码")
            return
        }

        val verificationCode = et_verification_code.text.toString()
        if (verificationCode.isEmpty()) {
            ToastUtil.error("请输入预留验证码")
            return
        }

        val bank = tv_bank.text.toString()
        if (bank.isEmpty()) {
            ToastUtil.error("请输入发卡行")
            return
        }
        val map = mutableMapOf<String, String>()
        map["merchant_id"] = UserBiz.storeId
        map["cust_name"] = et_name?.text.toString()
        map["id_code"] = edt_id_no?.text.toString()
        map["acct_id"] = et_card_no?.text.toString()
        map["bank_name"] = tv_bank?.text.toString()
        map["bank_address"] = tv_address?.text.toString()
        map["mobile_phone"] = et_phone?.text.toString()
        map["code"] = et_verification_code?.text.toString()
        // Pairs the bind request with the code request that produced the id.
        map["id"] = id
        // The dialog is dismissed on both success and error. On success BankActivity opens and
        // this screen finishes.
        ProgressDiaUtil.show(this)
        normalApi.setBindCode(map)
            .bindMain(this)
            .normalSub({
                ToastUtil.normal("绑定成功")
                ProgressDiaUtil.dismiss()
                BankActivity.start(getAct())
                finish()
            }, {
                ProgressDiaUtil.dismiss()

            })
    }


    /**
     * Fills the name and ID number fields that getCode() and confirm() send without checking them.
     */
    private fun getAuthInfo() {
        normalApi.getWithdrawBindInfo(UserBiz.userId)
            .bindMain(this)
            .normalSub({
                it.data?.apply {
                    et_name.text = cert_name
                    edt_id_no.text = cert_no
                }

            })
    }

    var addressData: CitySelectResultBean? = null
    private fun getNameByCode() {
        normalApi.getNameByCode(et_card_no.getString().trim())
            .bindMain(this)
            .normalSub({
                it.data?.apply {
                    tv_bank.setText(bank_name)
                }

            })
    }


    /**
     * 验证码倒计时
     */
    var dispose: Disposable? = null
    private fun countDownTime() {
        // Ticks start at once and stop on their own after 120 seconds; AutoDispose also ends them
        // at ON_DESTROY, so no tick touches views of a destroyed activity.
        dispose = Observable.intervalRange(
            1L, // 从n开始递增
            120, // 共计发送n个数字
            0,  // 延迟时间
            1, // 每次发送间隔时间
            TimeUnit.SECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )

            .subscribe {
                // The range emits 1 to 120, so this counts 119 down to 0: the first tick shows
                // "119s后重发" and the 120th tick reaches 0, which resets the label and re-enables
                // the button.
                var time120 = 120 - it

                send_code?.text = "${time120}s后重发"
                send_code?.setTextColor(getcolor(R.color.c_999))
                if (time120 <= 0) {
                    send_code?.text = "获取验证码"
                    send_code?.isEnabled = true
                    send_code?.setTextColor(getcolor(R.color.c_bb1e0a))
                }

            }

    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        //获得当前得到焦点的View
        if (ev.action == MotionEvent.ACTION_DOWN && this.isShouldHideKeyboard(currentFocus, ev)) {
            currentFocus?.hideSoftInput()
        }
        return super.dispatchTouchEvent(ev)
    }

    open fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        //判断得到的焦点控件是否包含EditText
        if (v is EditText) {
            //判断焦点是否为特定的View自身
            var filterView = true
            // The keyboard hides only if the touch is outside every view in this list and outside
            // the focused EditText. With the empty default list, only the focused field matters.
            for (view in needFilterHideKeyboardView()) {
                filterView = filterView && isEventInViewBound(view, event)
            }

            filterView = filterView && isEventInViewBound(v, event);
            return filterView;
        }
        return false
    }

    /**
     * Returns true when the touch is outside the view. The inequalities are strict, so a touch
     * exactly on an edge also counts as outside.
     */
    private fun isEventInViewBound(v: View, event: MotionEvent): Boolean =
        with(intArrayOf(0, 0)) {
            v.getLocationInWindow(this)
            val left = this[0]
            val top = this[1]
            val bottom = top + v.height
            val right = left + v.width
            event.let {
                it.x > left && it.x < right
                        && it.y > top && it.y < bottom
            }.not()
        }

    open fun needFilterHideKeyboardView(): List<View> {
        return listOf()
    }

    fun View.hideSoftInput() {
        val imm =
            getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(windowToken, 0)
        // Clearing focus fires focus listeners, so tapping away from the card number field also
        // triggers its length check and bank lookup.
        clearFocus()
    }
    companion object {
        @JvmStatic
        fun start(act: Activity) = act.startActivity(
            IntentUtil.createIntent(act, BindingBankActivity::class.java)
        )
    }
}
