/*
 * Carries MerchantLuckyBagMoneyBean records as a serializable IRVListBean; the list is
 * reassignable and starts empty.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean
import java.io.Serializable

class MerchantLuckyBagMoneyListBean : Serializable, IRVListBean {
    var list = mutableListOf<MerchantLuckyBagMoneyBean>()
}
