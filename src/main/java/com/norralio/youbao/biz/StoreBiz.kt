/*
 * Helpers for merchant screens that show a store's level as text or as a badge image, and that ask
 * the backend whether a product limit has been reached or a return address exists. The two backend
 * checks send their requests through normalApi, bind the results to the given activity's main
 * thread, and report a Boolean through the listener callback. Failed requests are reported as
 * false.
 */
package com.norralio.youbao.biz

import a.tlib.base.BaseActivity
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.retrofit.ResWrapper
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.widget.ImageView
import android.widget.TextView

import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.AddressBean
import com.norralio.youbao.bean.StoreSettingInfoBean

object StoreBiz {

    /**
     * 商家名称等级 是textview
     */
    fun setStoreLevel_v184(view :TextView,level :String){
        // The level string is shown exactly as received.
        view.text = level

    }

    /**
     * 商家名称等级 是ImageView
     */
    fun setStoreLevel(view :ImageView,level :String){
        // Only "1" through "11" map to a badge; any other value, including an empty string, leaves
        // the current image in place.
        when(level){
            "1"->{view.setImageResource(R.drawable.ic_merchant_level_1)}
            "2"->{view.setImageResource(R.drawable.ic_merchant_level_2)}
            "3"->{view.setImageResource(R.drawable.ic_merchant_level_3)}
            "4"->{view.setImageResource(R.drawable.ic_merchant_level_4)}
            "5"->{view.setImageResource(R.drawable.ic_merchant_level_5)}
            "6"->{view.setImageResource(R.drawable.ic_merchant_level_6)}
            "7"->{view.setImageResource(R.drawable.ic_merchant_level_7)}
            "8"->{view.setImageResource(R.drawable.ic_merchant_level_8)}
            "9"->{view.setImageResource(R.drawable.ic_merchant_level_9)}
            "10"->{view.setImageResource(R.drawable.ic_merchant_level_10)}
            "11"->{view.setImageResource(R.drawable.ic_merchant_level_11)}
        }

    }

    /**
     * 检测 普通的最大值 是否已经达到，true 达到不能再添加
     */
    fun getMaxLimitSize(activity: BaseActivity,type :Int,listener :(Boolean)-> Unit){
        // Shows a progress dialog and fetches the store settings; the dialog is dismissed on both
        // the success and the failure path.
        activity.runOnUiThread {
            ProgressDiaUtil.show(activity)
            normalApi.getStoreSettingInfo().bindMain(activity).normalSub(
                {  res: ResWrapper<StoreSettingInfoBean> ->
                    if (res.data == null){
                        // Missing settings data counts as the limit not being reached.
                        listener(false)
                    }else{
                        res.data?.let {  setInfo->
                            setInfo.product_count.forEach {  setItem->
                                if (setItem.is_auction == type){
                                    // Checks each product_count entry whose is_auction equals
                                    // type: the limit is 200 when type is 1 and 100 otherwise, so
                                    // type 1 with 200 products reports true and with 199 reports
                                    // false. If no entry matches, the listener is not called on
                                    // success; if several match, it is called once for each.
                                    if (type == 1){
                                        listener(setItem.product_count >=200 )
                                    }else{
                                        listener(setItem.product_count >=100 )
                                    }

                                }
                            }
                        }
                    }
                    ProgressDiaUtil.dismiss()
                },
                {  res: ResWrapper<StoreSettingInfoBean> ->
                    listener(false) // 默认传入 false
                    ProgressDiaUtil.dismiss()
                }
            )
        }
    }

    /**
     * 查看退货地址是否有添加 false 是没有
     */
    fun isAddAddress(activity :BaseActivity,id:String,listener:(Boolean)->Unit){
        // Reports true whenever the return-address response for this id carries data, and false
        // for empty data or a failed request; unlike getMaxLimitSize, it shows no progress dialog.
        normalApi.getRefundServerAddress(id)
            .bindMain(activity)
            .normalSub(
                {  res: ResWrapper<AddressBean> ->
                    if (res.data != null ){
                        listener(true)
                    }else{
                        listener(false)
                    }
                },
                {  res: ResWrapper<AddressBean> ->
                    listener(false)
                }
            )
    }

}
