/*
 * Holds one order's buyer, merchant, payment, product, shipping and coupon data, and resolves
 * several values at read time. Some getters fall back when their own field is empty: order_id to
 * id, pay_money to the private current_price, and products to a conversion of the private product
 * list. While preview is set, product_money, shipping_money and is_auction are read from it
 * instead of from their own fields.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import a.tlib.utils.gson.GsonUtil
import java.io.Serializable

class OrderDetailBean : Serializable, IRVListBean {
    /**
     * 买家信息
     */
    var member: UserBean? = null

    /**
     * 当前价
     */
    private var current_price = ""

    /**
     *  订单id
     */
    val id = ""

    // 为空时取 id
    var order_id = ""
        get() {
            // Example: order_id "" and id "1024" reads as "1024"; isNullOrEmpty also catches a
            // null stored in the field despite its non-null type.
            return when {
                field.isNullOrEmpty() -> id
                else -> field
            }
        }


    val buyer_id = ""

    // 备注
    val buyer_message = ""

    /**
     * 卖家信息
     */
    val merchant = MerchantBean()

    val is_virtual = ""
    val merchant_id = ""

    // 订单类型 1正常订单  2.代付款
    val order_type = ""

    /**
     * 订单状态（0待用户支付，同 点击 "结算" ）
     */
    var order_status = 0

    /**
     * 订单编号
     */
    val order_sn = ""

    /**
     * 第三方交易id
     */
    val out_trade_no = ""

    // 支付金额，为空时取当前价
    val pay_money = ""
        get() {
            // current_price is private with no accessor of its own, so this fallback is the only
            // way its value is read from outside.
            return when {
                field.isNullOrEmpty() -> current_price
                else -> field
            }
        }

    /**
     * 支付状态 0 未支付 1待支付 2成功 -1失败
     */
    val pay_status = ""

    var price_money = ""

    /**
     * 支付类型 支付类型 (1微信app支付 2支付宝app支付)
     */
    val payment_type = ""

    /**
     * 商品信息
     */
    private val product: List<ProductBean> = mutableListOf()

    /**
     * 商品列表，为空时由 product 转换
     */
    val products: List<ProductBean> = mutableListOf()
        get() {
            // The converted list is never stored back into the field, so every read of an empty
            // products runs GsonUtil.transList on product again.
            return when {
                field.isNullOrEmpty() -> {
                    GsonUtil.transList(product, ProductBean::class.java)
                }
                else -> {
                    field
                }
            }
        }

    val product_count = ""

    /**
     * While preview is non-null its product_money wins, even over a non-empty field.
     */
    val product_money = ""
        get() {
            if (preview != null) {
                // preview is a mutable property, so Kotlin cannot smart-cast it after the null
                // check and !! is needed.
                return preview!!.product_money
            }
            return field
        }

    /**
     * 收货地址
     */
    val receiver_address = ""

    /**
     * 收货人电话
     */
    val receiver_mobile = ""

    /**
     * 收货人名称
     */
    val receiver_name = ""

    val receiver_region_name = ""

    /**
     * 1待发货 2已发货 3退货退款
     */
    var shipping_status = 0
        private set

    // 邮费
    var shipping_money = ""
        get() {
            // A value assigned to shipping_money is kept in the field but stays hidden while
            // preview is non-null.
            if (preview != null) {
                return preview!!.shipping_money
            }
            return field
        }

    // 优惠
    var coupon_money = ""

    var point_money = ""

    // 关闭时间
    var close_time: Long = 0L
        /**
         * These timestamps have private setters, so outside code can only read them.
         */
        private set

    // 下单时间
    var created_at: Long = 0L
        private set

    // 支付时间
    var pay_time: Long = 0L
        private set

    // 更新时间
    var updated_at: Long = 0L
        private set

    var preview: Preview? = null

    // 可用优惠券数量
    var coupon_count = 0

    // 商品原始价格
    var product_original_money = ""

    /**
     * 是否是拍卖
     */
    var is_auction: Boolean = false
        get() {
            // Example: preview.is_auction true with this field false reads as true.
            if (preview != null) {
                return preview!!.is_auction
            }
            return field
        }

    /**
     * 优惠券
     */
    var coupon_arr: List<String> = mutableListOf()

    /**
     * 优惠券
     */
    var coupons_v1: List<CouponBean> = mutableListOf()

    /**
     * 收货地址
     */
    var address: AddressBean? = null

    // 退货地址
    var return_address: AddressBean? = null
        private set

    // 交易提示 1是   0否
    var is_tip_pay = 0
        private set

    // 是否已经评论
    var is_evaluate = false
        private set
}
