/*
 * Groups the data for goods items in the nested Good type: id, image, name, prices, sales count,
 * total price and a check flag. The outer class has no fields of its own. Good can be passed on as
 * Serializable, through its own Parcelable implementation, or used as an IRVListBean list item.
 */
package com.norralio.youbao.bean

import a.tlib.base.IRVListBean

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

class StartLiveGoodsBean : Serializable
{
    class Good(
        var goods_id: String = "",
        var goods_img: String = "",
        var goods_name: String = "",
        var promote_price: String = "",
        var sales_count: Int = 0,
        var shop_price: String = "",
        var total_price: Double = 0.0,
        var isCheak: Boolean = false
    ) : Parcelable, Serializable,IRVListBean {
        /**
         * Declared in the body rather than in the constructor, so it always starts at 0 and can
         * only be set after the object is built.
         */
        var goods_number = 0


        /**
         * Returns the same empty id for every item.
         */
        override fun getLastId(): String {
            return ""
        }
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        class Creator : Parcelable.Creator<Good> {
            override fun createFromParcel(parcel: Parcel): Good {
                parcel.readInt()
                return Good()
            }

            override fun newArray(size: Int): Array<Good?> {
                return arrayOfNulls(size)
            }
        }

        companion object
        {
            @JvmField
            val CREATOR: Parcelable.Creator<Good> = Creator()
        }
    }
}
