/*
 * A MessageInfo subtype that carries the data of a product or order card: id, name, picture,
 * price, order number, merchant id, custom type and an auction flag. Every value except the flag
 * is kept as a String, with no parsing or checks. The class declares only the eight-argument
 * constructor, so Java adds no no-argument one. Setters let callers change any field after
 * construction.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.io.Serializable;

public class GoodsInfo extends MessageInfo implements Serializable {
    private String goodsName;
    private String picture;
    private String price;
    private String order_no;
    private String merchant_id;
    private String custom_type;
    private boolean is_auction;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    /**
     * Filled from the constructor's first argument and read and written through getId and setId.
     */
    private String Id;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getCustom_type() {
        return custom_type;
    }

    public void setCustom_type(String custom_type) {
        this.custom_type = custom_type;
    }

    public boolean isIs_auction() {
        return is_auction;
    }

    public void setIs_auction(boolean is_auction) {
        this.is_auction = is_auction;
    }

    /**
     * Copies each argument into its field in order. Nulls are stored as given, with no defaults.
     */
    public GoodsInfo(String id,String goodsName, String picture, String price, String order_no, String merchant_id, String custom_type, boolean is_auction) {
        Id = id;
        this.goodsName = goodsName;
        this.picture = picture;
        this.price = price;
        this.order_no = order_no;
        this.merchant_id = merchant_id;
        this.custom_type = custom_type;
        this.is_auction = is_auction;
    }


}
