/*
 * Builds a lucky bag creation form in which four text watchers copy the amount, count, valid days
 * and exclusive fan amount into a shared request map. That map already holds the fixed red_type
 * entry. Each watcher strips leading zeros before storing anything. On the create click,
 * createLockyBag checks the map, fills a default exclusive amount and posts the map. On success it
 * opens the pay activity for a result. When that result comes back with request code 10 and a true
 * close extra, this form finishes too.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import a.tlib.utils.toint
import a.tlib.utils.zoomSmallFirst
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import kotlin.jvm.JvmStatic

/**
 * 创建福袋页面
 */
class StoreCreateLuckyBagActivity : BaseActivity() {
    override var layoutId: Int = R.layout.activity_store_create_lucky_bag
    override fun initView() {
        setTitle("创建福袋")
        // red_type is put in the map before any input, so every submitted request carries it.
        map["red_type"] = "luck_bag"
        // The pay amount shows ￥0 until the total amount field is first edited, formatted with
        // zoomSmallFirst the same way as the later updates.
        findViewById<TextView>(R.id.tv_pay_money)?.text = "￥0".zoomSmallFirst()
        titleBar?.setWhiteStyle()
        clickEvent()
    }

    /**
     * 点击事件
     */
    private fun clickEvent() {
        findViewById<TextView>(R.id.tv_create_lucky_bag)?.setSingClick {
            createLockyBag()
        }
        findViewById<EditText>(R.id.et_total_money)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    p0?.let { s ->
                        val value = s.toString()
                        // Calling setText here fires afterTextChanged again, so zeros are peeled
                        // off one per pass until none lead, e.g. "007" becomes "07" and then "7".
                        // Only that final pass stores the value. A lone "0" becomes "", which is
                        // stored as red_money "" and caught by the empty check on submit.
                        if (value.startsWith("0")) {
                            this@StoreCreateLuckyBagActivity.findViewById<EditText>(R.id.et_total_money)
                                ?.setText(value.removeRange(0,1).toString())
                        } else {
                            // The map always holds the latest text of this field, and the pay
                            // amount label mirrors that same text.
                            map["red_money"] = s.toString()
                            this@StoreCreateLuckyBagActivity.findViewById<TextView>(R.id.tv_pay_money)?.text =
                                "￥$s".zoomSmallFirst()
                        }
                    }
                }

                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }
            })
        }
        findViewById<EditText>(R.id.et_num)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    p0?.let { s ->
                        val value = s.toString()
                        // Same leading-zero stripping as the total amount: the count only reaches
                        // red_num once no zero leads.
                        if (value.startsWith("0")) {
                            this@StoreCreateLuckyBagActivity.findViewById<EditText>(R.id.et_num)
                                ?.setText(value.removeRange(0,1).toString())
                        } else map["red_num"] = s.toString()
                    }
                }

                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }
            })
        }
        findViewById<EditText>(R.id.et_time)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    p0?.let { s ->
                        val value = s.toString()
                        // Same stripping for valid days; "" from clearing the field is stored and
                        // later rejected as empty.
                        if (value.startsWith("0")) {
                            this@StoreCreateLuckyBagActivity.findViewById<EditText>(R.id.et_time)
                                ?.setText(value.removeRange(0,1).toString())
                        } else map["red_valid_day"] = s.toString()
                    }
                }

                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }
            })
        }
        findViewById<EditText>(R.id.et_fans_money)?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    p0?.let { s ->
                        val value = s.toString()
                        if (value.startsWith("0")) {
                            this@StoreCreateLuckyBagActivity.findViewById<EditText>(R.id.et_fans_money)
                                ?.setText(value.removeRange(0,1).toString())
                        } else {
                            // The exclusive fan amount is optional. It stays absent from the map
                            // until this field is edited.
                            map["red_exclusive_money"] = s.toString()
                        }
                    }
                }

                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }
            })
        }
    }

    /**
     * This is the request body shared by the watchers and createLockyBag. Keys change only in the
     * watchers and in the default set during validation.
     */
    private val map = mutableMapOf<String, String>()
    /**
     * 尝试创建福袋
     */
    private fun createLockyBag() {
        // Only the first matching branch runs. A missing total, count or valid days shows that one
        // toast and stops. The exclusive default is reached only when all three are present.
        when {
            map["red_money"].isNullOrEmpty() -> {
                ToastUtil.normal("总金额不能为空")
                return
            }
            map["red_num"].isNullOrEmpty() -> {
                ToastUtil.normal("红包个数不能为空")
                return
            }
            map["red_valid_day"].isNullOrEmpty() -> {
                ToastUtil.normal("红包有效天数不能为空")
                return
            }
            (map["red_exclusive_money"]) == null -> {
                // The default "0" is set only when the field was never edited. A field edited and
                // then cleared holds "" instead.
                map["red_exclusive_money"] = "0"
            }
        }
        // Both values are compared after toint. For example, a total of "100" with exclusive "100"
        // is rejected because 100 <= 100, while "100" with "30" goes on to the request.
        if (map["red_money"].toint() <= map["red_exclusive_money"].toint()) {
            ToastUtil.normal("专属粉丝红包额度必须小于总金额")
            return
        }
        // The progress dialog is shown before the request and dismissed in both the success and
        // error callbacks.
        ProgressDiaUtil.show(this)
        normalApi.createLockyBag(map)
            .bindMain(this)
            .normalSub({
                ProgressDiaUtil.dismiss()
                // When the response has no data, only the dialog is dismissed and no pay page
                // opens.
                it.data?.let { data ->
                    StoreLuckyBagPayActivity.startForResult(
                        this,
                        data.red_packet_id,
                        data.await_pay_money
                    )
                }
            }, error = {
                ProgressDiaUtil.dismiss()
            })
    }


    companion object {
        /**
         * 跳转
         */
        @JvmStatic
        fun start(act: Activity) =
            act.startActivity(
                IntentUtil.createIntent(
                    act,
                    StoreCreateLuckyBagActivity::class.java
                )
            )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This page closes only when the returned intent has close set to true and the request
        // code is 10. Any other result leaves the form and its map as they were.
        if (data?.getBooleanExtra("close", false) == true) {
            if (requestCode == 10) {
                finish()
            }
        }
    }
}
