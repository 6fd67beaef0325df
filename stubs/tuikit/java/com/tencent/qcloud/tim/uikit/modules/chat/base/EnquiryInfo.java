// Stand-in for the TUIKit chat module (com.tencent.qcloud.tim.uikit): not served; it fronts the
// Tencent IM service, which is not here, so it works over the in-process IM stand-in (com.tencent.imsdk).
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import java.io.Serializable;

/** A buyer's price enquiry about a product, sent as a custom message ("bargaining") in JSON. */
public class EnquiryInfo implements Serializable {
    private String goodsId;
    private String merchantId;
    private String content;

    public EnquiryInfo(String goodsId, String merchantId, String content) {
        this.goodsId = goodsId;
        this.merchantId = merchantId;
        this.content = content;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getContent() {
        return content;
    }
}
