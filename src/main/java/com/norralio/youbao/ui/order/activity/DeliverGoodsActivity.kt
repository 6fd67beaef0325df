/*
 * Lets a merchant ship one order: the order is loaded by the id passed in the intent, its first
 * product and receiver details are shown, and an express company and tracking number are collected
 * and uploaded. The shared map builds the request. The company id is added when the express dialog
 * returns a choice, and the other fields are added at upload time. The upload reads the order id
 * and product id from orderInfo, so it depends on getOrderInfo_2 having loaded the order first.
 * The tracking number can be typed in or filled from a camera scan returned through
 * onActivityResult.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.AppUtil
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getStringExtra
import a.tlib.utils.getcolor
import a.tlib.utils.setSingClick
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getGoodsCommonOptions
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import android.content.Intent
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.bean.OrderDetailBean
import com.norralio.youbao.biz.PermissionInterceptor
import com.norralio.youbao.ui.order.dialog.ExpressSelectDialog
import com.norralio.youbao.widget.MsgPupopWindow
import kotlinx.android.synthetic.main.activity_deliver_goods.*

/**
 * <pre>
 * 描    述：订单发货  复用扫码
 * </pre>
 */
class DeliverGoodsActivity : BaseActivity() {
    var orderInfo: OrderDetailBean? = null
    override var layoutId: Int = R.layout.activity_deliver_goods
    var orderId = ""
    // Request parameters for the upload; express_company_id is present only after a dialog
    // selection, while the other keys are rewritten on every upload.
    var map:MutableMap<String, String> = mutableMapOf()
    companion object {
        const val ID = "orderId"
        @JvmStatic
        fun start( act: Activity, id:String) = act.startActivity(IntentUtil.createIntent(act, DeliverGoodsActivity::class.java, arrayOf(ID to id)))
    }
    override fun initView() {
        // The id must be read before getOrderInfo_2 runs, because the detail request is keyed by
        // it.
        orderId = getStringExtra(ID)
        setTitle("商品发货")
        clickEvent()
        getOrderInfo_2()
    }
    private fun clickEvent() {
        ll_express_company?.setSingClick {
            ExpressSelectDialog.instance(this).apply {
                // t1 becomes the visible company name and t2 the id sent to the server.
                selectFinishListener { t1, t2 ->
                    tv_express_name?.text = t1
                    tv_express_name?.setTextColor(getcolor(R.color.c_333))
                    map["express_company_id"] = t2
                }
                showPopupWindow()
            }
        }
        tv_copy?.setSingClick {
            AppUtil.setCopy("${tv_name_phone?.text} ${tv_address?.text}")
            ToastUtil.normal("复制成功")
        }
        tv_commit?.setSingClick {
            // The confirm popup opens only when both the tracking number and the company name text
            // are non-empty.
            if (et_express_code?.text.isNullOrEmpty()) {
                ToastUtil.normal("快递单号不能为空")
                return@setSingClick
            }
            if (tv_express_name?.text.isNullOrEmpty()) {
                ToastUtil.normal("快递公司信息不能为空")
                return@setSingClick
            }
            MsgPupopWindow(this).apply {
                setTitle("是否确认发货，发货后物流信息不可修改")
                setMsgGone()
                setLeft("取消", { dismiss() })
                setRight("确定", {
                    dismiss() ; uploadOrderExpressInfo()
                })
                // Taps outside do not close the popup, so shipping needs an explicit cancel or
                // confirm.
                setOutSideDismiss(false).showPopupWindow()
            }
        }
        tv_qr_code?.setSingClick {
            // The scanner opens only if the camera permission is granted; a denial leaves the
            // screen unchanged.
            XXPermissions.with(this)
                .permission("android.permission.CAMERA")
                .interceptor(PermissionInterceptor())
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        ScanAct.start(act)
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {}
                })
        }
    }
    fun uploadOrderExpressInfo() {
        map["order_id"] = orderInfo?.order_id!!
        // Only the first product's id is sent, and shipping_type is always "1".
        map["order_product_ids[]"] = orderInfo?.products?.get(0)?.id!!
        map["shipping_type"] = "1"
        map["express_no"] = et_express_code?.text.toString()
        ProgressDiaUtil.show(this)
        // The progress dialog is closed on both success and failure; only success closes the
        // screen.
        getNormalApi().orderExpressInfoUpload(map).bindMain(this).normalSub({
            ProgressDiaUtil.dismiss()
            ToastUtil.normal("发货成功")
            finish()
        }, {
            ProgressDiaUtil.dismiss()
        })
    }

    private fun getOrderInfo_2() {
        lv?.showLoading()
        getNormalApi().getMerchantOrderDetail(orderId).bindMain(this).normalSub({
            lv?.showContent()
            // The content view is shown even when data is null, but the views are filled only when
            // data is present.
            it.data?.let {
                orderInfo = it
                setGoodsInfo(orderInfo!!)
                setReceiverInfo(orderInfo!!)
            }
        }, {
            lv?.showError()
        })
    }
    private fun setGoodsInfo(data: OrderDetailBean) {
        // pay_time is in seconds, so it is converted to milliseconds; for example, 1700000000
        // becomes 1700000000000.
        tv_time?.text = DateUtil.dateSimpleFormat(data.pay_time * 1000L)
        // Product fields come from products[0], so at least one product is expected.
        GlideUtil.load(this,data.products[0].product_picture,iv_product_image,getGoodsCommonOptions())
        tv_content?.text = data.products[0].product_name
        tv_price?.text = "￥" + data.products[0].product_money
        tv_number?.text = "x" + data.products[0].num
        tv_goods_num?.text = "共计" + data.product_count +  "件商品 合计￥" + data.product_money

    }

    private fun setReceiverInfo(data: OrderDetailBean) {
        tv_name_phone?.text = data.receiver_name + "    " + data.receiver_mobile
        // Region and street are joined with no separator; tv_copy copies this text together with
        // the name and phone.
        tv_address?.text = data.receiver_region_name + data.receiver_address
    }

    private fun softKeyBoardState(state: Boolean) {
        if (state) {
            et_express_code?.clearFocus()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Scan result carrying the express number
        if (resultCode == RESULT_OK && requestCode == 10) {
            // The scanned text replaces anything already typed in the field.
            et_express_code.setText(data!!.getStringExtra("extra_key"))
        }
    }
}
