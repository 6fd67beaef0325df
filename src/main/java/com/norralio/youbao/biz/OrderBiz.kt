/*
 * Turns numeric order, refund and logistics status codes into Chinese display text, and opens
 * order-related screens. Six string-keyed tables, three for merchant screens and three for
 * customer screens, are declared first and then filled once by the init block. The getters turn
 * the Int state into its decimal string key and assert the entry exists, so a code missing from a
 * table throws. The order of declaration matters because property initializers and init blocks run
 * top to bottom. orderStatus folds a refund status into the display code those getters expect, and
 * the two network helpers fetch an order detail before navigating.
 */
package com.norralio.youbao.biz

import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.tencent.qcloud.tim.uikit.modules.chat.base.GoodsInfo
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.order.activity.MerchantOrderRefundScheduleActivity
import com.norralio.youbao.ui.order.activity.OrderPayAct

/** 订单状态文字业务
 *
 */

object OrderBiz {

    // <-----------------------------商家订单状态-------------------------------->

    // 商家订单状态界面主要状态文字
    private val bOrderStateTitle = mutableMapOf<String, String>()

    // 商家订单状态界面次要状态文字
    private val bOrderStateSubTitle = mutableMapOf<String, String>()

    // 商家订单状态界面列表状态文字
    private val bOrderStateList = mutableMapOf<String, String>()

    /**
     * The key is state.toString(), so -3 looks up "-3" and yields "交易关闭". A code with no entry,
     * such as -11, makes !! throw NullPointerException.
     */
    @JvmStatic
    fun getMerchantOrderStateTitle(state: Int): String {
        return bOrderStateTitle[state.toString()]!!
    }

    /**
     * The merchant tables share one key set: 0 to 4, -1 to -10, and -12 to -14, with no -11. Any
     * code outside it throws here, as in the title getter.
     */
    @JvmStatic
    fun getMerchantOrderStateSubTitle(state: Int): String {
        return bOrderStateSubTitle[state.toString()]!!
    }

    /**
     * Some codes share list text: 3 and 4 both read "交易成功", and -12 and -14 both read "商家已拒绝".
     */
    @JvmStatic
    fun getMerchantOrderList(state: Int): String {
        return bOrderStateList[state.toString()]!!
    }


    /**
     * Called only from the init block. It fills all three merchant tables with the same keys, so a
     * code accepted by one merchant getter is accepted by the others.
     */
    private fun initMerchantOrderStateText_v185() {
        // 订单主状态
        bOrderStateTitle["0"] = "等待买家付款"
        bOrderStateTitle["1"] = "买家已付款"
        bOrderStateTitle["2"] = "待收货"
        bOrderStateTitle["3"] = "交易成功"
        bOrderStateTitle["4"] = "已完成"
        bOrderStateTitle["-1"] = "买家提交退货申请"
        bOrderStateTitle["-2"] = "退款中"
        bOrderStateTitle["-3"] = "交易关闭"
        bOrderStateTitle["-4"] = "交易关闭"
        bOrderStateTitle["-5"] = "已撤销申请"
        bOrderStateTitle["-6"] = "已退款"
        bOrderStateTitle["-7"] = "退款中"
        bOrderStateTitle["-8"] = "买家已寄回商品"
        bOrderStateTitle["-9"] = "等待买家寄回商品"
        bOrderStateTitle["-10"] = "买家提交退款申请"
        bOrderStateTitle["-12"] = "商家拒绝"
        bOrderStateTitle["-13"] = "退款已关闭"
        bOrderStateTitle["-14"] = "退款申请不通过"

        // 订单二级状态
        bOrderStateSubTitle["0"] = "等待买家付款"
        bOrderStateSubTitle["1"] = "买家已付款，请及时发货"
        bOrderStateSubTitle["2"] = "商家已发货，等待买家确认收货"
        bOrderStateSubTitle["3"] = "买家已签收"
        bOrderStateSubTitle["4"] = "交易已完成"
        bOrderStateSubTitle["-1"] = "请在48小时内完成订单审核，到期未审核平台自动审核通过"
        bOrderStateSubTitle["-2"] = "您已同意退款，等待银行处理退款"
        bOrderStateSubTitle["-3"] = "退款成功"
        bOrderStateSubTitle["-4"] = "买家已关闭订单"
        bOrderStateSubTitle["-5"] = "买家已撤销申请"
        bOrderStateSubTitle["-6"] = "款项已原路退还，请及时关注账户到账"
        bOrderStateSubTitle["-7"] = "买家已寄回商品，等待商家确认收货"
        bOrderStateSubTitle["-8"] = "商品已寄回，请收到商品后及时处理订单"
        bOrderStateSubTitle["-9"] = "您已同意退货退款，等待买家寄回商品"
        bOrderStateSubTitle["-10"] = "请在48小时内完成订单审核，到期未审核平台自动审核通过"
        bOrderStateSubTitle["-12"] = "商家已拒绝，可联系商家协商或联系平台小二介入"
        bOrderStateSubTitle["-13"] = "退款已关闭"
        bOrderStateSubTitle["-14"] = "买家的退款申请没有通过"

        // 订单列表状态值文字
        bOrderStateList["0"] = "等待买家付款"
        bOrderStateList["1"] = "待发货"
        bOrderStateList["2"] = "已发货"
        bOrderStateList["3"] = "交易成功"
        bOrderStateList["4"] = "交易成功"
        bOrderStateList["-1"] = "售后中"
        bOrderStateList["-2"] = "退款中"
        bOrderStateList["-3"] = "交易关闭"
        bOrderStateList["-4"] = "交易关闭"
        bOrderStateList["-5"] = "已撤销申请"
        bOrderStateList["-6"] = "已退款"
        bOrderStateList["-7"] = "退款中"
        bOrderStateList["-8"] = "买家已寄回商品"
        bOrderStateList["-9"] = "等待买家寄回商品"
        bOrderStateList["-10"] = "售后中"
        bOrderStateList["-12"] = "商家已拒绝"
        bOrderStateList["-13"] = "退款已关闭"
        bOrderStateList["-14"] = "商家已拒绝"
    }


    // <-----------------------------客户订单状态-------------------------------->

    // 客户订单状态界面主要状态文字
    private val cOrderStateTitle = mutableMapOf<String, String>()

    // 客户订单状态界面次要状态文字
    private val cOrderStateSubTitle = mutableMapOf<String, String>()

    // 客户订单状态界面列表状态文字
    private val cOrderStateList = mutableMapOf<String, String>()

    init {// 初始化商家与客户订单状态文字，须在各状态表创建之后执行
        // Both fillers write into maps declared above this block. If the block were moved above
        // the customer map declarations, those maps would still be null when it ran, and the
        // object would fail to initialize.
        initMerchantOrderStateText_v185()
        initCustomerOrderStateText_v185()
    }

    /**
     * The customer tables have a narrower key set: 0 to 4, -4, -6 to -10, and -14. Codes that are
     * valid on the merchant side, such as -1, -2, -3, -5, -12 and -13, throw NullPointerException
     * here.
     */
    @JvmStatic
    fun getCustomerOrderStateTitle(state: Int): String {
        return cOrderStateTitle[state.toString()]!!
    }

    @JvmStatic
    fun getCustomerOrderStateSubTitle(state: Int): String {
        return cOrderStateSubTitle[state.toString()]!!
    }

    @JvmStatic
    fun getCustomerOrderStateList(state: Int): String {
        return cOrderStateList[state.toString()]!!
    }


    /**
     * Called only from init. It fills the three customer tables with identical key sets, which is
     * what lets the customer getters agree on which codes are valid.
     */
    private fun initCustomerOrderStateText_v185() {
        // 订单主状态
        cOrderStateTitle["0"] = "待付款"
        cOrderStateTitle["1"] = "待发货"
        cOrderStateTitle["2"] = "待收货"
        cOrderStateTitle["3"] = "已收货"
        cOrderStateTitle["4"] = "交易成功"
        cOrderStateTitle["-4"] = "交易关闭"
        cOrderStateTitle["-6"] = "售后已完结"
        cOrderStateTitle["-7"] = "售后中"
        cOrderStateTitle["-8"] = "售后中"
        cOrderStateTitle["-9"] = "售后中"
        cOrderStateTitle["-10"] = "售后中"
        cOrderStateTitle["-14"] = "售后中"

        // 订单二级状态
        cOrderStateSubTitle["0"] = "待买家付款"
        cOrderStateSubTitle["1"] = "待商家安排发货"
        cOrderStateSubTitle["2"] = "商家已发货，等待确认收货"
        cOrderStateSubTitle["3"] = "买家已签收"
        cOrderStateSubTitle["4"] = ""
        cOrderStateSubTitle["-4"] = "超时未付款，订单自动关闭"
        cOrderStateSubTitle["-6"] = "款项已原路退还，请及时关注账户到账"
        cOrderStateSubTitle["-7"] = "商家正在审核您的售后申请"
        cOrderStateSubTitle["-8"] = "商品已寄回，等待商家确认后退款"
        cOrderStateSubTitle["-9"] = "商家已同意申请，请及时寄回商品"
        cOrderStateSubTitle["-10"] = "商家正在审核您的售后申请"
        cOrderStateSubTitle["-14"] = "商家已拒绝，可联系商家或联系平台小二"

        // 订单列表状态值文字（给买家看的）
        cOrderStateList["0"] = "待付款"
        cOrderStateList["1"] = "待发货"
        cOrderStateList["2"] = "卖家已发货"
        cOrderStateList["3"] = "交易成功"
        cOrderStateList["4"] = "交易成功"
        cOrderStateList["-4"] = "交易关闭"
        cOrderStateList["-6"] = "售后已完结"
        cOrderStateList["-7"] = "售后中"
        cOrderStateList["-8"] = "商品已寄回"
        cOrderStateList["-9"] = "商家同意退款"
        cOrderStateList["-10"] = "售后中"
        cOrderStateList["-14"] = "商家拒绝"
    }


    /** 由售后状态换算出用于显示的订单状态值，售后状态为 0 或 -2 时沿用订单状态
     */

    fun orderStatus(order_status: Int, refund_status: Int): Int = when (refund_status) {
        -2, 0 -> order_status
        -3 -> -5
        // Any refund status other than 0 or -2 replaces the order status entirely. For example,
        // order_status 2 with refund_status 3 gives -10, which both sides' tables contain. Refund
        // status -3 gives -5, which exists only in the merchant tables, so the customer getters
        // would throw on it.
        1 -> -1
        2 -> -9
        3 -> -10
        4 -> -2
        5 -> -3
        else -> {
            // An unlisted refund status, such as 6, throws instead of falling back to
            // order_status, so callers must pass only the listed values.
            throw IllegalStateException("UnKnow")
        }
    }

    /**格式化订单下单商品数据
     *
     * */
    @JvmStatic
    fun formatOrderSku(skuId: String, num: Int = 1): String = run {
        "{\"sku_id\":\"$skuId\",\"num\":$num}"
    }

    /**
     * The quantity is passed on as a string. The argument order also differs from this method's
     * signature: addressId comes before gift in the forwarded call.
     */
    @JvmStatic
    fun createOrderStartAct(act: FragmentActivity, skuId: String, num: Int=1, gift: Boolean=false, addressId: String?=null) {
        OrderPayAct.startAct(act, skuId, num.toString(), addressId, gift)
    }

    @JvmStatic
    fun findMerchantOrderDetail(act: FragmentActivity, order_id: String) {
        // The detail is handled in normalSub's first lambda. When data is null nothing opens. The
        // first product's id is forced, so an empty products list throws
        // IndexOutOfBoundsException, and a null list or id throws NullPointerException.
        normalApi.getMerchantOrderDetail(order_id).bindMain(act).normalSub({
            it.data?.let { data ->
                MerchantOrderRefundScheduleActivity.start(act, data.products?.get(0)?.id!!, data)
            }
        })
    }

    @JvmStatic
    fun findOrderListJumpIm(act: AppCompatActivity, order_id: String) {
        // Nothing happens when data is null. The group id and uid come from the merchant and may
        // be null when passed on. The goods card uses the first product and asserts that products
        // and merchant are non-null, tagging the card "order".
        normalApi.getOrderDetail(order_id).bindMain(act).normalSub({
            it.data?.let { data ->
                val group_id = data.merchant?.id
                val uid = data.merchant?.member_id
                IMBiz.startChatAct(act, group_id, uid,
                        GoodsInfo(
                                data.order_id,
                                data.products!![0].product_name,
                                data.products!![0].product_picture,
                                data.pay_money,
                                data.order_sn,
                                data.merchant!!.id, "order",
                                data.is_auction))
            }


        })
    }


    /**
     *物流状态值描述
     *
     * @param code
     * @return
     */
    fun getTextFromCode(code: Int): String = run {
        // run is inline, so each return here exits getTextFromCode itself. Codes 0 to 4 are coarse
        // states, and the three-digit codes describe finer cases.
        when (code) {
            0 -> {
                return "暂无轨迹信息"
            }
            1 -> {
                return "已揽收"
            }

            2 -> {
                return "在途中"
            }

            3 -> {
                return "已签收"
            }

            4 -> {
                return "问题件"
            }

            201 -> {
                return "到达派件城市"
            }

            202 -> {
                return "派件中"
            }

            211 -> {
                return "已放入快递柜或驿站"
            }

            304 -> {
                return "代签收"
            }

            311 -> {
                return "快递柜或驿站签收"
            }

            412 -> {
                return "快递柜或驿站超时未取件"
            }

            301 -> {
                return "正常签收"
            }

            302 -> {
                return "派件异常后最终签收"
            }

            401 -> {
                return "发货无信息"
            }

            402 -> {
                return "超时未签收"
            }

            403 -> {
                return "超时未更新"
            }

            404 -> {
                return "拒收(退件)"
            }

            405 -> {
                return "派件异常"
            }

            406 -> {
                return "退货签收"
            }

            407 -> {
                return "退货未签收"
            }

            else -> {
                // Any code not listed, such as 5 or 303, gets "无" rather than an error. This
                // differs from the order tables, which throw on an unknown code.
                return "无"
            }
        }
    }
}
