/*
 * Describes one coupon with its type, amounts and validity text, plus the page-only flags can_use
 * and select.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import java.io.Serializable

/**
 * @Description优惠券
 */
class CouponBean: Serializable,IRVListBean {
    var couponType:CouponTypeTo=CouponTypeTo() //不为空
    var can_use: Int = 0 //用于页面：0:立即使用按钮不可点击、1:立即使用按钮可点击
    /**
     * Separate from couponType.range_type, and nothing here keeps the two in step.
     */
    var range_type: Int = 0
    var select: Boolean = false  //页面选中标志
    var state: Int = 0
    var id: String = ""//优惠券ID
    var title: String = "" //优惠券名称
    var fixed_term: String = ""//固定期限选填（20年12月20日之前领取有效）
    var at_least: String = ""//满多少可用
    var end_time: String = ""//领取有效期
    var text: String = ""//优惠券描述配文
    var money: String = ""  // 优惠价格
}
