package com.norralio.youbao.bean

import java.io.Serializable

class AuthencationDetailInfoBean:Serializable {
    //身份  card_front  正面    card_back  反面    card_in  手持
    // 营业执照 business_license   经营许可证 license
    // logo 二维码
    val member_id:String = ""  //申请人的ID
    /**
     * These codes are kept as text, unlike the Int auth_type, and the empty default matches no
     * type.
     */
    val card_type:String = ""    //证件类型：1-身份证，2-护照，3-驾驶证
    val real_name:String = ""   //真实姓名
    val id_card:String = ""      //身份证号码
    val mobile:String = ""       //手机号
    val card_hand:String = ""      //手持证件
    val card_in:String = ""      //手持证件
    val card_front:String = ""
    val card_back:String = ""
    val valid_time:String = ""   //证件有效期
    val business_license:String = ""   //营业执照
    val license:String = ""    //经营许可信息
    val address:String = ""   //商家地址信息
    val logo:String = ""     //二维码logo
    val remark:String = ""  //申请备注
    val merchant_name:String = ""   //店铺名称
    val merchant_desc:String = ""   //店铺介绍
    val auth_type:Int = 0   //认证类型：0-个人，1-个体，2-公司
    //保证金
    val deposit_money:String = ""
    val id:String = ""
    //公司名称
    val company_name:String = ""
    val merchant_id:String = ""
    /**
     * The default 0 reads as not yet reviewed.
     */
    val status:Int = 0//审核状态0-未审核,1-审核通过，2-审核不通过
    /**
     * 1 means yes and 2 means no, so the default 0 matches neither.
     */
    val is_need_deposit:Int = 0//是否需要保证金：1-是，2-否
    val created_at:Long = 0
    val updated_at:Long = 0
    //最小保证金额
    val min_deposit_price:String = ""
    //用户保证金余额
    val surplus_deposit:String = ""
}
