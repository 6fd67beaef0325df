/*
 * Sends device identifiers to the backend and wraps Sensors Data event tracking behind one object.
 * It registers itself as the identifier SDK's listener, so the `oaid` that `reportUserActionInfo`
 * sends is only filled once `initOaid` has run and `OnSupport` has been called back; until then an
 * empty string is sent. `initShenCe` starts the Sensors Data SDK and logs the current user in.
 * Every event helper funnels its named fields into `shenCeTrack`, which turns them into one JSON
 * property object. `joinRoomMap` is shared state that callers must fill before `joinRoom` records
 * anything.
 */
package com.norralio.youbao.biz

import a.tlib.LibApp
import a.tlib.logger.YLog2
import a.tlib.utils.encrypt.MD5Util

import android.content.Context

import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.consts.SDKKeyConfig
import com.norralio.youbao.utils.HardInfoUtils

import io.reactivex.schedulers.Schedulers

import org.json.JSONException
import org.json.JSONObject

/**
 * Implementing IIdentifierListener is what lets the object pass itself to InitSdk and receive the
 * identifier callback.
 */
object RecordBiz : IIdentifierListener {
    @JvmStatic
    var oaid: String = ""

    @JvmStatic
    fun initOaid(context: Context) {
        try {
            // Any exception during SDK start is printed and swallowed, so startup continues and
            // oaid stays at its current value.
            MdidSdkHelper.InitSdk(context, true, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun reportUserActionInfo(type: String = "0") {
        val params = LinkedHashMap<String, String>()
        params["member_id"] = UserBiz.getUserId()
        params["imei"] = HardInfoUtils.getImei(LibApp.app)
        // The Android ID is hashed with MD5 before it is sent, while the other identifiers go out
        // as the utilities return them.
        params["androidid"] = MD5Util.encode(HardInfoUtils.getAndroidId(LibApp.app))
        params["oaid"] = oaid
        params["os"] = "0"
        params["mac"] = HardInfoUtils.conveterMacAddress(LibApp.app)
        params["ip"] = HardInfoUtils.getIpAddress(LibApp.app)
        params["ua"] = HardInfoUtils.getUserAgent(LibApp.app)
        params["event_type"] = type
        val distinctId = SensorsDataAPI.sharedInstance().getDistinctId()
        // distinct_id is only added when the SDK returns a non-null id, so the request can lack
        // that key.
        distinctId?.let { params["distinct_id"] = distinctId }

        // Both the request and its result run on the io scheduler; the result is ignored and
        // errors are only printed, so a failed report is lost.
        normalApi.reportUserActionInfo(params).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({}, { it.printStackTrace() })
    }


    /**
     * A null supplier leaves oaid unchanged, and isSupport is not checked before the supplier's
     * value is used.
     */
    override fun OnSupport(isSupport: Boolean, supplier: IdSupplier?) {
        supplier?.let {
            oaid = it.oaid
        }
    }

    //app测量
    @JvmStatic
    fun initShenCe(context: Context) {
        val userId = UserBiz.getUserId()
        // Without a user id the SDK is not started, so the login and install tracking below are
        // skipped as well.
        if (userId.isEmpty()) return
        val option =
            SAConfigOptions(SDKKeyConfig.SHEN_CE_URL)
        // APP_START | APP_END | APP_VIEW_SCREEN
        option.setAutoTrackEventType(11)
            .enableLog(true)
        option.enableJavaScriptBridge(false)

        // The SDK is started first, then the user id is attached with login, then the install
        // event is recorded.
        SensorsDataAPI.startWithConfigOptions(context, option)
        SensorsDataAPI.sharedInstance().login(userId)
        SensorsDataAPI.sharedInstance().trackAppInstall()
    }

    @JvmStatic
    fun shenCeItemClick2(
        product_id: String,
        product_name: String,
        rank: Any,
        first_plate: String,
        second_plate: String,
        third_plate: String? = null
    ) {
         // third_plate defaults to null, and shenCeTrack leaves null values out, so the property
         // is simply absent when not given.
         shenCeTrack(
            "ItemClick",
            "product_id" to product_id,
            "product_name" to product_name,
            "rank" to rank,
            "first_plate" to first_plate,
            "second_plate" to second_plate,
            "third_plate" to third_plate
        )
    }

    @JvmStatic
    fun shenCeLiveRoomClick(room_id: String) {
        shenCeTrack("LiveRoomClick", "room_id" to room_id)
    }

    @JvmStatic
    fun shenCeWindowClick(
        popup_id: String, popup_type: String, popup_place: String,
        popup_title: String, popup_place_title: String
    ) {
        shenCeTrack(
            "WindowClick",
            "popup_id" to popup_id, "popup_type" to popup_type, "popup_place" to popup_place,
            "popup_title" to popup_title, "popup_place_title" to popup_place_title
        )
    }

    @JvmStatic
    fun shenCeElementClick(
        first_plate: String, second_plate: String, third_plate: String,
        resource_url: String, resource_title: String, resource_place_url: String
    ) {
        shenCeTrack(
            "ElementClick",
            "first_plate" to first_plate, "second_plate" to second_plate, "third_plate" to third_plate,
            "resource_url" to resource_url, "resource_title" to resource_title,
            "resource_place_url" to resource_place_url
        )
    }

    /**
     * The caller fills this map before calling joinRoom; its entries are merged into the InRoom
     * event and nothing here clears it.
     */
    @JvmField
    var joinRoomMap: MutableMap<String, Any> = LinkedHashMap()

    @JvmStatic
    fun joinRoom(
        in_room_heat: String, merchant_id: String, merchant_name: String,
        room_name: String, level: String, room_category: String
    ) {
        // An empty map makes the call return without tracking, so InRoom is recorded only after
        // joinRoomMap has entries.
        if (joinRoomMap.isEmpty()) return

        shenCeTrack(
            "InRoom",
            "in_room_heat" to in_room_heat,
            "merchant_id" to merchant_id,
            "merchant_name" to merchant_name,
            "room_name" to room_name,
            "level" to level,
            "room_category" to room_category,
            additive = joinRoomMap
        )
    }

    @JvmStatic
    fun outRoom(
        room_id: String, room_name: String, merchant_id: String, merchant_name: String,
        duration: Long, room_category: String
    ) {
        // duration is a Long and is passed through unchanged as a numeric property.
        shenCeTrack(
            "LeaveRoom", "room_id" to room_id, "room_name" to room_name, "duration" to duration,
            "merchant_id" to merchant_id, "merchant_name" to merchant_name,
            "room_category" to room_category
        )
    }

    @JvmStatic
    fun roomChat(
        room_id: String, room_name: String, room_category: String, merchant_id: String,
        merchant_name: String, barrage_content: String
    ) {
        shenCeTrack(
            "RoomBarrage",
            "room_id" to room_id, "room_name" to room_name, "barrage_content" to barrage_content,
            "merchant_id" to merchant_id, "merchant_name" to merchant_name,
            "room_category" to room_category
        )
    }

    @JvmStatic
    fun shareClick(
        product_id: String, product_name: String, share_type: String, url: String,
        title: String, level: Int
    ) {
        shenCeTrack(
            "ShareClick",
            "product_id" to product_id, "product_name" to product_name, "share_type" to share_type,
            "url" to url, "title" to title, "level" to level
        )
    }

    @JvmStatic
    fun bidPrice(
        product_id: String, product_name: String, price: String, first_price: String, offer_type: String
    ) {
        shenCeTrack(
            "OfferPrice", "product_id" to product_id, "product_name" to product_name,
            "price" to price, "first_price" to first_price, "offer_type" to offer_type
        )
    }

    @JvmStatic
    fun roomDialogClick(
        popup_id: String, popup_place: String,
        popup_place_title: String, popup_title: String, window_type: String,
        product_id : String,product_name : String,price : String
    ) {
        // Uses the same WindowClick event name as shenCeWindowClick, but sends window_type and
        // product fields instead of popup_type.
        shenCeTrack(
            "WindowClick",
            "popup_id" to popup_id, "popup_place" to popup_place, "popup_place_title" to popup_place_title,
            "popup_title" to popup_title, "window_type" to window_type,
            "product_name" to product_name,"product_id" to product_id,"price" to price
        )
    }

    @JvmStatic
    fun roomBuyClick(
        Button_type: String, merchant_id: String, merchant_name: String,
        room_category: String, room_name: String, product_id : String,order_type: String,price : String,product_name : String) {
        // The property key keeps the capitalised Button_type exactly as passed.
        shenCeTrack(
            "ButtonClick", "Button_type" to Button_type, "merchant_id" to merchant_id,
            "merchant_name" to merchant_name, "room_category" to room_category, "room_name" to room_name,
            "order_type" to order_type,"product_id" to product_id,"price" to price,"product_name" to product_name
        )
    }

    /**
     * @param product_name  产品名称
     */
    @JvmStatic
    fun goodsLook(
        first_plate: String, second_plate: String, third_plate: String, rank: String,
        merchant_id: String, merchant_name: String, product_name: String, product_id: String
    ) {
        // Records an ItemExpose event rather than a click; all eight fields are required strings
        // and are sent as given.
        shenCeTrack(
            "ItemExpose",
            "first_plate" to first_plate, "second_plate" to second_plate, "third_plate" to third_plate,
            "rank" to rank, "merchant_id" to merchant_id, "merchant_name" to merchant_name,
            "product_name" to product_name, "product_id" to product_id
        )
    }

    @JvmStatic
    fun shenCeTrack(event: String, vararg params: Pair<String, Any?>,  additive: Map<String, Any>? = null) {
        try {
            // The whole params array is logged under the "shence" tag before any filtering.
            YLog2.t("shence").d(params)
            val prop = JSONObject()
            for (p in params) {
                // Pairs whose value is null are skipped, so the property is omitted instead of
                // being sent as null.
                if (p.second != null) prop.put(p.first, p.second)
            }
            if (additive != null) for (entry in additive.entries) {
                prop.put(entry.key, entry.value)
            }

            SensorsDataAPI.sharedInstance().track(event, prop)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

}
