// Stand-in for the app's backend API server, part 2: the route table. Each NormalApi path maps to one
// operation on StubServer's in-memory records (list, detail, create/update, delete or a state change),
// answering with the shape of the bean the endpoint declares. Not the real server's rules: just enough
// that each user job runs through its screens with answers computed from the requests. Requests that change
// a live room's records tell the room's IM group through the in-process IM stand-in (LocalIM), as the server's
// group system messages; the IM accounts it hands out get their users' nicknames and avatars as IM profiles.
package com.norralio.youbao.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.norralio.youbao.consts.MsgConst
import com.tencent.imsdk.LocalIM
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

internal object Routes {

    private val table = HashMap<String, Ctx.() -> JsonElement?>()

    /** Every route first settles the auctions that have ended since the last request. */
    private fun on(vararg paths: String, op: Ctx.() -> JsonElement?) = paths.forEach {
        table[it] = { db.rows("products").toList().forEach { p -> settle(p) }; op() }
    }

    fun find(path: String): (Ctx.() -> JsonElement?)? =
        table[path] ?: path.indexOf("api/").takeIf { it > 0 }?.let { table[path.substring(it)] }

    private fun arr(rows: List<JsonElement>) = JsonArray().also { a -> rows.forEach { a.add(it) } }

    // ---------------------------------------------------------------- shared views and state changes

    private fun Ctx.cfg() = db.rows("config")[0]
    private fun Ctx.merchantOf(u: JsonObject?) = db.find("merchants", u?.s("merchant_id"))
    private fun Ctx.myMerchant() = merchantOf(user()) ?: throw ApiError(400, "您还没有店铺")
    private fun Ctx.users() = db.rows("users").filter { it.s("status") != "-1" }
    private fun Ctx.mine(r: JsonObject) = r.s("merchant_id") == user().s("merchant_id")
    private fun Ctx.ownProduct(id: String) = get("products", id).also { if (!mine(it)) throw ApiError(403, "不是您的商品") }
    private fun Ctx.ownOrder(id: String, merchant: Boolean) = get("orders", id).also {
        if (if (merchant) !mine(it) else it.s("buyer_id") != user().s("id")) throw ApiError(403, "不是您的订单")
    }

    private fun Ctx.collectOf(type: String, topic: String) = userOrNull?.let { u ->
        db.rows("collects").firstOrNull { it.s("member_id") == u.s("id") && it.s("topic_type") == type && it.s("topic_id") == topic }
    }

    private fun Ctx.fans(merchantId: String) = db.rows("collects").count { it.s("topic_type") == "merchant" && it.s("topic_id") == merchantId }

    private fun Ctx.onShelf(p: JsonObject) = p.i("product_status") == 1 && p.i("state") == 1 && p.i("drafts_status") == 0

    private fun Ctx.account(u: JsonObject) = db.rows("accounts").firstOrNull { it.s("member_id") == u.s("id") }
        ?: db.insert("accounts", obj("member_id" to u.s("id"), "merchant_id" to u.s("merchant_id"), "user_money" to "0.00",
            "frozen_money" to "0.00", "merchant_money" to "0.00", "commission_money" to "0.00", "status" to "1"))

    private fun Ctx.moneyLog(u: JsonObject, amount: BigDecimal, remark: String, type: String, target: String) =
        db.insert("money_logs", obj("member_id" to u.s("id"), "merchant_id" to u.s("merchant_id"), "type" to type,
            "target_id" to target, "red_money" to money(amount.abs()), "change_type" to (if (amount.signum() >= 0) 1 else 2),
            "remark" to remark, "status" to "1"))

    private fun Ctx.addMoney(u: JsonObject, amount: BigDecimal, remark: String, type: String, target: String) {
        val acc = account(u)
        val left = acc.dec("user_money") + amount
        if (left.signum() < 0) throw ApiError(400, "余额不足")
        acc.put("user_money", money(left))
        moneyLog(u, amount, remark, type, target)
    }

    private fun Ctx.message(memberId: String, kind: String, title: String, content: String, extra: JsonObject = JsonObject()) {
        val m = obj("member_id" to memberId, "kind" to kind, "title" to title, "content" to content, "is_read" to 0, "type" to 2)
        extra.entrySet().forEach { (k, v) -> m.add(k, v) }
        // The seller's order messages open the order named by action_id.
        if (!m.has("action_id")) m.put("action_id", m.s("order_id"))
        db.insert("messages", m)
    }

    private fun Ctx.serviceList(p: JsonObject): JsonArray {
        val ids = p.s("service_ids").split(',').filter { it.isNotEmpty() }
        return arr(db.rows("services").filter { it.s("id") in ids })
    }

    /** A product as the list and detail beans read it: its record plus merchant, collect and auction fields. */
    private fun Ctx.productView(p: JsonObject): JsonObject {
        settle(p)
        val v = p.deepCopy()
        v.put("product_id", p.s("id")).put("product_name", p.s("name"))
        v.put("merchant", db.find("merchants", p.s("merchant_id"))?.deepCopy()?.put("collect", fans(p.s("merchant_id")).toString()) ?: JsonObject())
        v.put("merchant_title", db.find("merchants", p.s("merchant_id"))?.s("title") ?: "")
        v.put("authentication", db.find("merchants", p.s("merchant_id"))?.let { authText(it) } ?: "")
        v.put("myCollect", collectOf("product", p.s("id")))
        v.put("merchant_collect_id", collectOf("merchant", p.s("merchant_id"))?.s("id") ?: "0")
        v.put("share_url", server.url + "h5/goods?id=" + p.s("id"))
        v.put("services", serviceList(p))
        v.put("sku_id", p.getAsJsonArray("sku")?.firstOrNull()?.asJsonObject?.s("id") ?: "")
        v.put("message_sum", db.rows("comments").count { it.s("topic_id") == p.s("id") })
        v.put("fans_count", fans(p.s("merchant_id")))
        v.put("cover", p.s("picture"))
        // 已售: the paid orders of this product.
        v.put("order_count", db.rows("orders").count { o -> o.i("order_status") > 0 && lines(o).any { it.s("product_id") == p.s("id") } }.toString())
        return v
    }

    /** AuctionInfo / draft / bid-list shape of an auction product. */
    private fun Ctx.auctionInfo(p: JsonObject) = productView(p).put("auction_type", auctionState(p)).put("status", auctionState(p))

    /** 8 preview, 1 bidding, 2 sold, 4 passed in (no bids). */
    private fun Ctx.auctionState(p: JsonObject): Int = when {
        now() < p.l("start_date") -> 8
        now() < p.l("end_date") -> 1
        p.s("winner_member_id").isNotEmpty() -> 2
        else -> 4
    }

    private fun Ctx.bids(productId: String) = db.rows("bids").filter { it.s("product_id") == productId }

    /** An auction past its end gets its winner (the top bid) and an unpaid order for the winner. */
    private fun Ctx.settle(p: JsonObject) {
        if (p.i("is_auction") != 1 || p.i("drafts_status") != 0 || p.l("end_date") > now() || p.i("settled") == 1) return
        p.put("settled", 1)
        val top = bids(p.s("id")).firstOrNull() ?: return
        val winner = db.find("users", top.s("member_id")) ?: return
        p.put("winner_member_id", winner.s("id")).put("winner_time", now()).put("winner_is_paid", 0)
        val address = db.rows("addresses").firstOrNull { it.s("owner") == "member" && it.s("member_id") == winner.s("id") && it.s("is_default") == "1" }
        val o = newOrder(winner, p, p.getAsJsonArray("sku")?.firstOrNull()?.asJsonObject, 1, p.dec("current_price"), address, "", "")
        p.put("order_id", o.s("id")).put("close_time", o.l("close_time"))
        roomEvent(p.s("live_room_id"), MsgConst.AUCTION_FINISH, roomMsg(p).put("nickname", winner.s("nickname")).put("headimg", winner.s("head_portrait")))
        message(winner.s("id"), "auction", "竞拍成功", "恭喜您拍得${p.s("name")}，请尽快付款",
            obj("action_id" to p.s("id"), "order_id" to o.s("id"), "product_name" to p.s("name"), "product_picture" to p.s("picture"),
                "current_price" to p.s("current_price"), "order_status" to 0, "close_time" to o.l("close_time"), "type" to 5, "is_jump" to 1))
    }

    private fun Ctx.skuOf(skuId: String): Pair<JsonObject, JsonObject?> {
        for (p in db.rows("products")) {
            p.getAsJsonArray("sku")?.map { it.asJsonObject }?.firstOrNull { it.s("id") == skuId }?.let { return p to it }
        }
        return get("products", skuId) to null
    }

    private fun Ctx.orderLine(p: JsonObject, sku: JsonObject?, num: Int, price: BigDecimal) = obj(
        "id" to db.nextId(), "product_id" to p.s("id"), "product_name" to p.s("name"), "name" to p.s("name"),
        "product_picture" to p.s("picture"), "picture" to p.s("picture"), "sku_id" to (sku?.s("id") ?: p.s("id")),
        "num" to num.toString(), "price" to money(price), "current_price" to money(price),
        "product_money" to money(price * num.toBigDecimal()), "merchant_id" to p.s("merchant_id"),
        "is_auction" to (p.i("is_auction") == 1), "commission_price" to p.s("commission_price"), "refund_status" to 0,
        "refund_type" to 0, "shipping_status" to 0, "product_type" to 1, "is_gift_bag" to 0, "tags" to "", "refund_time" to 0)

    private fun Ctx.shipping(p: JsonObject): BigDecimal = if (p.s("shipping_type") == "3") p.dec("shipping_fee") else BigDecimal.ZERO

    private fun Ctx.newOrder(buyer: JsonObject, p: JsonObject, sku: JsonObject?, num: Int, price: BigDecimal,
                             address: JsonObject?, message: String, roomId: String): JsonObject {
        val line = orderLine(p, sku, num, price)
        val goods = price * num.toBigDecimal()
        val ship = shipping(p)
        val id = db.nextId()
        line.put("order_id", id)
        val o = obj("id" to id, "order_id" to id, "order_sn" to "YB" + SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + id,
            "buyer_id" to buyer.s("id"), "merchant_id" to p.s("merchant_id"), "order_status" to 0, "pay_status" to 0,
            "shipping_status" to 0, "is_auction" to (p.i("is_auction") == 1), "product_count" to num.toString(),
            "product_money" to money(goods), "product_original_money" to money(goods), "price_money" to money(goods),
            "shipping_money" to money(ship), "coupon_money" to "0.00", "point_money" to "0.00",
            "pay_money" to money(goods + ship), "current_price" to money(price), "buyer_message" to message,
            "close_time" to now() + if (p.i("is_auction") == 1) 86400 else 1800, "pay_time" to 0, "payment_type" to "",
            "live_room_list_id" to roomId, "is_tip_pay" to 0, "is_evaluate" to false, "coupon_arr" to JsonArray(),
            "products" to listOf(line))
        setAddress(o, address)
        db.insert("orders", o)
        return o
    }

    private fun setAddress(o: JsonObject, a: JsonObject?) {
        o.put("address_id", a?.s("id") ?: "").put("receiver_name", a?.s("realname") ?: "").put("receiver_mobile", a?.s("mobile") ?: "")
            .put("receiver_region_name", a?.s("address_name") ?: "").put("receiver_address", a?.s("address_details") ?: "")
    }

    private fun Ctx.lines(o: JsonObject) = o.getAsJsonArray("products").map { it.asJsonObject }

    private fun Ctx.inRefund(o: JsonObject) = lines(o).any { it.i("refund_status") != 0 && it.i("refund_status") != -2 }

    /** synthesize_status of the order lists: 4 all, 0 unpaid, 1 to ship, 2 shipped, 3 done, -1 after-sale. */
    private fun Ctx.synth(o: JsonObject, s: String) = when (s) {
        "", "4" -> true
        "-1" -> inRefund(o)
        "3" -> o.i("order_status") >= 3
        else -> o.s("order_status") == s && !inRefund(o)
    }

    private fun Ctx.synthNum(orders: List<JsonObject>) = obj(
        "not_pay" to orders.count { it.i("order_status") == 0 }, "pay" to orders.count { it.i("order_status") == 1 && !inRefund(it) },
        "shipments" to orders.count { it.i("order_status") == 2 && !inRefund(it) }, "after_sale" to orders.count { inRefund(it) },
        "finished" to orders.count { it.i("order_status") >= 3 }, "all" to orders.size)

    private fun Ctx.coupons(u: JsonObject, goods: BigDecimal) = db.rows("coupons").filter { it.s("member_id") == u.s("id") && it.i("state") == 1 }
        .map { it.deepCopy().put("can_use", if (goods >= it.dec("at_least")) 1 else 0) }

    private fun Ctx.orderView(o: JsonObject): JsonObject {
        val v = o.deepCopy()
        v.put("product", v.get("products"))
        v.put("merchant", db.find("merchants", o.s("merchant_id"))?.deepCopy() ?: JsonObject())
        v.put("member", db.find("users", o.s("buyer_id"))?.deepCopy())
        v.put("address", db.find("addresses", o.s("address_id")))
        v.put("return_address", returnAddress(o.s("merchant_id")))
        db.find("users", o.s("buyer_id"))?.let { v.put("coupons_v1", coupons(it, o.dec("product_money"))) }
        return v
    }

    private fun Ctx.returnAddress(merchantId: String) = db.rows("addresses").filter { it.s("owner") == "merchant" && it.s("merchant_id") == merchantId }
        .let { l -> l.firstOrNull { it.s("is_default") == "1" } ?: l.firstOrNull() }

    /** The order line (order product) by its id, or the first line of an order by the order id. */
    private fun Ctx.line(id: String): Pair<JsonObject, JsonObject> {
        for (o in db.rows("orders")) lines(o).firstOrNull { it.s("id") == id }?.let { return o to it }
        val o = get("orders", id)
        return o to lines(o).first()
    }

    private fun Ctx.refundLog(o: JsonObject, line: JsonObject, action: String) = db.insert("refund_logs", obj("order_id" to o.s("id"),
        "order_product_id" to line.s("id"), "action" to action, "status" to 1, "refund_status" to line.i("refund_status"),
        "action_member_id" to user().s("id")))

    /** The buyer gets the money of an order line back on their balance. */
    private fun Ctx.refundMoney(o: JsonObject, line: JsonObject, amount: BigDecimal) {
        val buyer = get("users", o.s("buyer_id"))
        addMoney(buyer, amount, "订单退款", "refund", o.s("id"))
        line.put("refund_status", 5).put("refund_balance_money", money(amount))
        refundLog(o, line, "商家已退款")
    }

    /** A payment answered: balance moves the money now; WeChat (1) and Alipay (2) stay unpaid until markPaid. */
    private fun Ctx.pay(u: JsonObject, targetId: String, amount: BigDecimal, payType: String, what: String, configAsString: Boolean = false): JsonObject {
        if (payType != "1" && payType != "2") {
            addMoney(u, amount.negate(), what, "pay", targetId)
            paid(this, targetId, "balance")
            return obj("payStatus" to true, "is_full_balance_pay" to 1, "config" to if (configAsString) "" else obj("config" to ""))
        }
        server.log("pay ${if (payType == "1") "wechat" else "alipay"} $targetId ${money(amount)} (unpaid)")
        val order = "stub_pay_$targetId"
        val config: JsonElement = when {
            payType == "2" && configAsString -> json(order)
            payType == "2" -> obj("config" to order)
            else -> obj("config" to "", "appid" to cfg().s("wx_app_id"), "noncestr" to UUID.randomUUID().toString().take(16),
                "partnerid" to "stub", "prepayid" to order, "sign" to "stub", "timestamp" to now())
        }
        return obj("payStatus" to false, "is_full_balance_pay" to 0, "config" to config)
    }

    /** The paid state of an order, a lucky bag or a deposit payment. */
    fun paid(c: Ctx, id: String, how: String) = with(c) {
        val o = db.find("orders", id)
        val bag = db.find("lucky_bags", id)
        val payment = db.find("payments", id)
        when {
            o != null -> {
                if (o.i("order_status") != 0) throw ApiError(400, "订单不是待付款状态")
                o.put("order_status", 1).put("pay_status", 1).put("pay_time", now()).put("payment_type", how)
                lines(o).forEach { l -> db.find("products", l.s("product_id"))?.let { if (it.i("is_auction") == 1) it.put("winner_is_paid", 1).put("pay_time", now()) } }
                db.find("users", db.find("merchants", o.s("merchant_id"))?.s("member_id"))?.let {
                    message(it.s("id"), "order", "买家已付款", "订单${o.s("order_sn")}已付款，请及时发货",
                        obj("order_id" to o.s("id"), "order_status" to 1, "type" to 1, "product_name" to lines(o)[0].s("product_name"),
                            "product_picture" to lines(o)[0].s("product_picture")))
                }
            }
            bag != null -> bag.put("pay_state", "1").put("status", "1")
            payment != null -> {
                if (payment.i("status") == 1) throw ApiError(400, "已支付")
                payment.put("status", 1)
                val m = get("merchants", payment.s("merchant_id"))
                m.put("deposit_money", money(m.dec("deposit_money") + payment.dec("total_fee")))
                db.insert("deposit_logs", obj("merchant_id" to m.s("id"), "member_id" to payment.s("member_id"), "total_fee" to payment.s("total_fee"),
                    "pay_type" to payment.s("pay_type"), "trade_type" to "app", "type" to 1, "remark" to "保证金充值", "order_sn" to payment.s("id"),
                    "pay_log_id" to payment.s("id")))
            }
            else -> throw ApiError(404, "没有待支付的记录：$id")
        }
        server.log("paid $id ($how)")
        null
    }

    // ---------------------------------------------------------------- users and sign-in

    private fun Ctx.loginBean(u: JsonObject): JsonObject {
        val token = UUID.randomUUID().toString().replace("-", "")
        server.tokens[token] = u.s("id")
        u.put("last_time", now())
        return obj("access_token" to token, "expiration_time" to (now() + 30 * 86400).toString(), "member" to u.deepCopy(),
            "mobile" to u.s("mobile"), "merchant" to (merchantOf(u)?.deepCopy() ?: JsonObject()),
            "liveAdmin" to obj("live_member_id" to u.i("live_member_id"), "live_merchant_id" to u.i("live_merchant_id")))
    }

    private fun Ctx.checkSms(mobile: String, code: String) {
        if (server.smsCodes[mobile] != code) throw ApiError(400, "验证码错误")
        server.smsCodes.remove(mobile)
    }

    /** A verified mobile with no account yet: the server asks for an invite code (300) and keeps the WeChat data. */
    private fun Ctx.needInvite(mobile: String, wx: Map<String, String>): Nothing {
        db.rows("registrations").removeAll { it.s("mobile") == mobile }
        db.insert("registrations", json(wx + ("mobile" to mobile)).asJsonObject)
        throw ApiError(300, "请填写邀请码", obj("mobile" to mobile))
    }

    private fun Ctx.newUser(mobile: String, inviter: JsonObject, wx: JsonObject): JsonObject {
        val id = db.nextId()
        val code = (1..8).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".random() }.joinToString("")
        val m = db.insert("merchants", obj("id" to db.nextId(), "member_id" to id, "title" to "用户${mobile.takeLast(4)}的小店",
            "cover" to wx.s("headimgurl"), "logo" to wx.s("headimgurl"), "level" to 0, "shop_level" to 0, "user_level" to 0,
            "authentication" to "0", "is_ban" to false, "ban" to obj("ban_reason" to "", "ban_end_time" to 0), "deposit_money" to "0.00",
            "service_credit" to "5.0", "state" to "1", "status" to "1", "mobile" to mobile))
        val u = db.insert("users", obj("id" to id, "mobile" to mobile, "nickname" to wx.s("nickname").ifEmpty { "用户${mobile.takeLast(4)}" },
            "username" to mobile, "head_portrait" to wx.s("headimgurl"), "gender" to 0, "level" to 1, "status" to "1", "type" to "1",
            "promo_code" to code, "pid" to inviter.s("id"), "merchant_id" to m.s("id"), "is_merchant_auth" to false,
            "pay_password_status" to 0, "wx_openid" to wx.s("openid"), "wx_unionid" to wx.s("unionid"), "wx_nickname" to wx.s("nickname")))
        m.put("nickname", u.s("nickname")).put("head_portrait", u.s("head_portrait")).put("promo_code", code)
        account(u)
        return u
    }

    private fun Ctx.profile(u: JsonObject): JsonObject {
        val v = u.deepCopy()
        val uid = u.s("id")
        v.put("merchant", merchantOf(u)?.deepCopy() ?: JsonObject())
        v.put("account", obj("id" to account(u).s("id"), "status" to "1", "level" to u.s("level"), "member_id" to uid, "merchant_id" to u.s("merchant_id")))
        v.put("order_synthesize_num", synthNum(db.rows("orders").filter { it.s("buyer_id") == uid }))
        v.put("wechat", if (u.s("wx_openid").isEmpty()) JsonObject() else obj("member_id" to uid, "oauth_client" to "wechat",
            "oauth_client_user_id" to u.s("wx_openid"), "unionid" to u.s("wx_unionid"), "nickname" to u.s("wx_nickname")))
        val collects = db.rows("collects").filter { it.s("member_id") == uid }
        v.put("collect_num", collects.count { it.s("topic_type") == "product" }.toString())
        v.put("focus_num", collects.count { it.s("topic_type") == "merchant" }.toString())
        v.put("history_num", db.rows("footprints").count { it.s("member_id") == uid }.toString())
        v.put("bid_num", bidProducts(uid).size.toString())
        v.put("fans_num", fans(u.s("merchant_id")).toString())
        v.put("ali_person_auth", personAuth(u)?.let { obj("id" to it.s("id"), "passed" to it.i("passed")) })
        val bound = bankCard(u) != null
        // SettingsActivity reads a null bank_bind as no card.
        v.put("bank_bind", if (bound) obj("is_bind" to 1) else null).put("jzb_is_bind_withdraw", if (bound) 1 else 0)
        v.put("banners", cfg().get("user_banners"))
        return v
    }

    private fun Ctx.personAuth(u: JsonObject) = db.rows("person_auth").firstOrNull { it.s("member_id") == u.s("id") }
    private fun Ctx.bankCard(u: JsonObject) = db.rows("bank_cards").firstOrNull { it.s("member_id") == u.s("id") }
    private fun Ctx.bidProducts(uid: String) = db.rows("bids").filter { it.s("member_id") == uid && it.i("is_delete") == 0 }.map { it.s("product_id") }.distinct()

    // ---------------------------------------------------------------- merchants, live rooms, messages

    private fun Ctx.merchantView(m: JsonObject, products: Int = 3): JsonObject {
        val collect = collectOf("merchant", m.s("id"))
        val goods = db.rows("products").filter { it.s("merchant_id") == m.s("id") && onShelf(it) }
        return m.deepCopy().put("is_collected", if (collect != null) 1 else 0).put("myCollect", collect ?: JsonObject())
            .put("fans_count", fans(m.s("id")).toString()).put("collect", fans(m.s("id")).toString()).put("product_count", goods.size.toString())
            .put("authentication", authText(m))
            .put("products", goods.take(products).map { productView(it) })
            .put("share_url", server.url + "h5/shop?id=" + m.s("id"))
    }

    /** The certification badge text: the record keeps the flag ("1" certified) and the auth type (1 personal, 2 enterprise). */
    private fun authText(m: JsonObject) = if (m.s("authentication") != "1") "未认证" else if (m.i("auth_type") == 2) "企业认证" else "个人认证"

    private fun Ctx.roomOf(merchantId: String) = db.rows("live_rooms").firstOrNull { it.s("merchant_id") == merchantId && it.i("live_status") in listOf(1, 2) }

    private fun Ctx.roomMsg(p: JsonObject) = productView(p).put("now_time", now()).put("room_id", p.s("live_room_id"))

    /**
     * A live-room event, told to the room's IM group as a group system message through the in-process IM:
     * {"data":{"url": a MsgConst code, "live_room_list_id": room id, "message": {...}}}, as IMHandler reads it.
     */
    private fun Ctx.roomEvent(roomId: String, url: String, message: JsonObject) {
        val r = db.find("live_rooms", roomId) ?: return
        val data = obj("url" to url, "live_room_list_id" to r.s("id"), "message" to message.put("live_room_list_id", r.s("id")))
        val text = obj("data" to data).toString().replace("\"@url/", "\"" + server.url)
        LocalIM.get().receiveGroupSystemMessage(r.s("im_group_id"), text.toByteArray(Charsets.UTF_8))
    }

    private fun Ctx.liveView(r: JsonObject): JsonObject {
        val v = r.deepCopy()
        val mid = r.s("merchant_id")
        v.put("live_room_id", r.s("id"))
        v.put("merchant", db.find("merchants", mid)?.deepCopy() ?: JsonObject())
        v.put("fans_count", fans(mid)).put("merchant_collect_num", fans(mid))
        v.put("myCollect", collectOf("room", r.s("id"))?.let { obj("status" to 1) })
        val shop = collectOf("merchant", mid)
        v.put("shopCollect", shop).put("shop_collect_status", shop != null)
        v.put("user_forbidden", userOrNull?.let { u -> db.rows("mutes").any { it.s("live_room_id") == r.s("id") && it.s("member_id") == u.s("id") } } ?: false)
        val goods = db.rows("products").filter { it.s("live_room_id") == r.s("id") }
        v.put("product", goods.firstOrNull { it.i("is_top") == 1 && it.i("is_auction") == 0 }?.let { roomMsg(it) })
        v.put("auction_product", goods.firstOrNull { it.i("is_auction") == 1 && auctionState(it) == 1 }?.let { roomMsg(it) })
        return v
    }

    /** Goods of a live room, as ProductListBean: product (all), products (fixed price), auction_products. */
    private fun Ctx.roomGoods(roomId: String): JsonObject {
        get("live_rooms", roomId)
        val rows = list("products", setOf("live_room_id", "live_room_list_id")) { it.s("live_room_id") == roomId }.map { p ->
            val orders = userOrNull?.let { u -> db.rows("orders").filter { o -> o.s("buyer_id") == u.s("id") && lines(o).any { it.s("product_id") == p.s("id") } } } ?: emptyList()
            // order_id: the viewer's unpaid order of this product, "0" when there is none.
            productView(p).put("order_status", if (orders.any { it.i("order_status") > 0 }) 1 else 0)
                .put("order_id", orders.firstOrNull { it.i("order_status") == 0 && it.l("close_time") > now() }?.s("id") ?: "0")
        }
        return obj("is_auction" to opt("is_auction").ifEmpty { "0" }.toInt(), "product" to rows,
            "products" to rows.filter { it.i("is_auction") == 0 }, "auction_products" to rows.filter { it.i("is_auction") == 1 })
    }

    private fun dateTime(t: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(t * 1000))

    private fun Ctx.messages(kind: String) = arr(list("messages") { it.s("kind") == kind && it.s("member_id") == user().s("id") }
        .onEach { it.put("is_read", 1) })

    /** The user's IM account; its nickname and avatar are set in the IM, as the server keeps its users' IM profiles. */
    private fun imAccount(u: JsonObject) = ("u" + u.s("id")).also { LocalIM.get().setProfile(it, u.s("nickname"), u.s("head_portrait")) }

    private fun Ctx.chatGroup(merchantId: String, buyerId: String, groupId: String): JsonObject {
        val g = db.rows("chat_groups").firstOrNull { (groupId.isNotEmpty() && it.s("im_group_id") == groupId) ||
            (groupId.isEmpty() && it.s("merchant_id") == merchantId && it.s("member_id") == buyerId) }
            ?: run {
                val m = get("merchants", merchantId)
                get("users", buyerId)
                db.insert("chat_groups", obj("merchant_id" to m.s("id"), "member_id" to buyerId, "im_group_id" to "chat_${m.s("id")}_$buyerId",
                    "chat_status" to 1, "status" to 1, "type" to 1, "last_msg_time" to now()))
            }
        val m = get("merchants", g.s("merchant_id"))
        val b = get("users", g.s("member_id"))
        return g.deepCopy().put("merchant_cover", m.s("cover")).put("merchant_logo", m.s("logo")).put("merchant_title", m.s("title"))
            .put("merchant_member_id", m.s("member_id")).put("merchant_im_account_id", imAccount(get("users", m.s("member_id"))))
            .put("buyer_im_account_id", imAccount(b)).put("buyer_head_portrait", b.s("head_portrait"))
            .put("buyer_nickname", b.s("nickname")).put("buyer_merchant_id", b.s("merchant_id"))
    }

    private fun Ctx.categoryTree(): JsonArray {
        val cats = db.rows("categories")
        fun node(c: JsonObject): JsonObject {
            val kids = cats.filter { it.s("pid") == c.s("id") }.map { node(it) }
            return c.deepCopy().put("children", kids).put("child", kids)
        }
        return arr(cats.filter { it.s("pid") == "0" }.map { node(it) })
    }

    /** A product from the publish forms: covers and services arrive as JSON arrays; one default sku. */
    private fun Ctx.saveProduct(existing: JsonObject?, extra: JsonObject): JsonObject {
        val m = myMerchant()
        val r = fromForm(existing ?: JsonObject(), setOf("covers", "intro_covers", "services", "id", "product_data", "products_item"))
        if (existing == null) {
            r.put("merchant_id", m.s("id")).put("product_status", 1).put("state", 1).put("drafts_status", 0).put("total_sales", 0)
                .put("bid_count", 0).put("view", 0).put("heat", "0").put("live_room_id", "").put("is_top", 0)
            if (!r.has("is_auction")) r.put("is_auction", 0)
            if (!r.has("stock")) r.put("stock", 1)
        }
        for (k in listOf("covers", "intro_covers")) p[k]?.takeIf { it.startsWith("[") }?.let { r.add(k, JsonParser.parseString(it)) }
        p["services"]?.takeIf { it.startsWith("[") }?.let { s -> r.put("service_ids", JsonParser.parseString(s).asJsonArray.joinToString(",") { it.asString }) }
        extra.entrySet().forEach { (k, v) -> r.add(k, v) }
        if (r.s("name").isEmpty()) throw ApiError(422, "缺少参数 name")
        r.getAsJsonArray("covers")?.firstOrNull()?.let { r.put("picture", it.asString) }
        if (existing == null) db.insert("products", r)
        if (r.s("price").isEmpty()) r.put("price", r.s("start_price").ifEmpty { "0" })
        r.put("sku", listOf(obj("id" to (r.getAsJsonArray("sku")?.firstOrNull()?.asJsonObject?.s("id") ?: "${r.s("id")}01"),
            "product_id" to r.s("id"), "name" to "默认", "price" to r.s("price"), "market_price" to r.s("market_price"),
            "stock" to r.s("stock"), "picture" to r.s("picture"), "status" to "1")))
        return r
    }

    private fun Ctx.putInRoom(roomId: String, ids: List<String>) {
        if (roomId.isEmpty() || roomId == "0") return
        get("live_rooms", roomId)
        ids.forEach { ownProduct(it).put("live_room_id", roomId) }
    }

    private fun Ctx.withdraw(kind: String): JsonElement? {
        val u = user()
        val amount = need("money").toBigDecimalOrNull()?.takeIf { it.signum() > 0 } ?: throw ApiError(422, "提现金额有误")
        if (bankCard(u) == null) throw ApiError(400, "请先绑定银行卡")
        if (db.rows("withdrawals").any { it.s("member_id") == u.s("id") && it.s("kind") == kind && it.i("state") == 0 }) throw ApiError(400, "已有提现申请在审核中")
        val acc = account(u)
        val m = merchantOf(u)
        // balance is the merchant's 货款 (merchant_money), as WithdrawalApplyActivity shows it.
        val field = when (kind) { "deposit" -> "deposit_money"; "commission" -> "commission_money"; else -> "merchant_money" }
        val from = if (kind == "deposit") m ?: throw ApiError(400, "您还没有店铺") else acc
        if (from.dec(field) < amount) throw ApiError(400, "可提现金额不足")
        from.put(field, money(from.dec(field) - amount))
        acc.put("frozen_money", money(acc.dec("frozen_money") + amount))
        if (kind == "balance") moneyLog(u, amount.negate(), "余额提现", "withdraw", "")
        // cycleTime: a commission is reviewed before that day of the month, the others within that many (working) days.
        db.insert("withdrawals", obj("member_id" to u.s("id"), "merchant_id" to u.s("merchant_id"), "kind" to kind, "state" to 0,
            "applyMoney" to money(amount), "applyTime" to SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date()),
            "cycleTime" to if (kind == "commission") "15" else "3",
            "passTime" to "", "withdraw_account_id" to opt("withdraw_account_id")))
        return null
    }

    private fun Ctx.withdrawDetail(kind: String): JsonElement {
        val w = db.rows("withdrawals").lastOrNull { it.s("member_id") == user().s("id") && it.s("kind") == kind }
        return obj("isApply" to if (w != null && w.i("state") == 0) 1 else 0, "detail" to w)
    }

    // ---------------------------------------------------------------- the route table

    init {
        // 登录
        on("api/v1/site/sms-code") {
            val mobile = need("mobile")
            if (!Regex("1\\d{10}").matches(mobile)) throw ApiError(400, "手机号格式错误")
            val code = (100000..999999).random().toString()
            server.smsCodes[mobile] = code
            server.log("sms $mobile $code")
            null
        }
        on("api/v1/site/mobile-login") {
            val mobile = need("mobile")
            checkSms(mobile, need("code"))
            users().firstOrNull { it.s("mobile") == mobile }?.let { loginBean(it) } ?: needInvite(mobile, emptyMap())
        }
        on("api/v1/site/bind-code") {
            val mobile = need("mobile")
            val reg = db.rows("registrations").firstOrNull { it.s("mobile") == mobile } ?: throw ApiError(400, "请先验证手机号")
            val inviter = users().firstOrNull { it.s("promo_code").equals(need("promoCode"), true) } ?: throw ApiError(400, "邀请码无效")
            delete("registrations", reg)
            loginBean(newUser(mobile, inviter, reg))
        }
        on("api/v1/site/wx-login") {
            val openid = need("openid")
            // An unknown WeChat user must bind a phone first (350).
            users().firstOrNull { it.s("wx_openid") == openid }?.let { loginBean(it) } ?: throw ApiError(350, "请绑定手机号")
        }
        on("api/v1/site/wx-bind") {
            val mobile = need("mobile")
            val openid = need("openid")
            checkSms(mobile, need("code"))
            val u = users().firstOrNull { it.s("mobile") == mobile } ?: needInvite(mobile, p.filterKeys { it != "code" })
            u.put("wx_openid", openid).put("wx_unionid", opt("unionid")).put("wx_nickname", opt("nickname"))
            loginBean(u)
        }
        on("api/v1/site/sy-login") {
            need("token")
            throw ApiError(400, "一键登录不可用，请使用验证码登录")
        }
        on("api/v1/site/delete-user") {
            val u = user()
            u.put("status", "-1").put("wx_openid", "")
            server.tokens.values.removeAll { it == u.s("id") }
            null
        }
        on("api/v1/advertise/report/report", "api/v1/advertise/report/report-wx-info") { db.insert("reports", fromForm()); null }

        // 微信开放平台 (OtherApi at HostConfig.wxApiHost), answered bare as WeChat does, errcode on failure. The WeChat
        // app on this phone is signed in as the first kept WeChat user; each code it hands out is used once.
        on("sns/oauth2/access_token") {
            // Whatever code arrives, the token here always names the first kept WeChat user.
            // WeChat instead resolves each code to the user who approved that login.
            val wx = db.rows("wx_users").first()
            // Here appid and secret only need to be present, and WeChat checks them as a pair
            // against a registered app. The success answer also carries no refresh_token, which
            // WeChat's answer does.
            if (opt("appid").isEmpty() || opt("secret").isEmpty() || opt("grant_type") != "authorization_code") obj("errcode" to 40013, "errmsg" to "invalid appid")
            else if (opt("code").isEmpty() || db.rows("wx_codes").any { it.s("code") == opt("code") }) obj("errcode" to 40163, "errmsg" to "code been used")
            else obj("access_token" to UUID.randomUUID().toString().replace("-", ""), "expires_in" to 7200, "openid" to wx.s("openid"),
                "scope" to "snsapi_userinfo", "unionid" to wx.s("unionid")).also {
                db.insert("wx_codes", obj("code" to opt("code")))
                db.insert("wx_tokens", obj("access_token" to it.s("access_token"), "openid" to wx.s("openid")))
            }
        }
        on("sns/userinfo") {
            // Tokens kept here never expire, whereas WeChat's stop working after the expires_in
            // seconds it reported, which is 7200 in this answer.
            db.rows("wx_tokens").firstOrNull { it.s("access_token") == opt("access_token") && it.s("openid") == opt("openid") }
                ?.let { t -> db.rows("wx_users").first { it.s("openid") == t.s("openid") } } ?: obj("errcode" to 40001, "errmsg" to "invalid credential")
        }

        // 用户
        on("api/v1/member/member/index", "api/v2/member/member/index") { profile(user()) }
        on("api/v1/member/member/update") {
            val u = user()
            fromForm(u, setOf("id", "mobile", "merchant_id", "promo_code", "status", "level"))
            if (p.containsKey("desc")) merchantOf(u)?.put("merchant_desc", opt("desc"))
            merchantOf(u)?.put("nickname", u.s("nickname"))?.put("head_portrait", u.s("head_portrait"))
            null
        }
        on("api/v1/member/member/account") { val a = account(user()); obj("account" to a, "currency_amount" to a.s("user_money")) }
        on("api/v2/member/account/index") {
            val a = account(user())
            val m = merchantOf(user())
            obj("member_money" to a.s("user_money"), "merchant_money" to a.s("merchant_money"), "total_merchant_money" to a.s("merchant_money"),
                "commission_money" to a.s("commission_money"), "total_commission_money" to a.s("commission_money"),
                "frozen_money" to a.s("frozen_money"), "frozen_commission_money" to "0.00", "deposit_money" to (m?.s("deposit_money") ?: "0.00"),
                "total_money" to money(a.dec("user_money") + a.dec("merchant_money") + a.dec("commission_money")))
        }
        on("api/v1/member/member/account-log") { obj("list" to list("money_logs") { it.s("member_id") == user().s("id") }) }
        on("api/v1/member/member/info") { arr(list("messages") { it.s("member_id") == user().s("id") }) }
        on("api/v1/member/member/notice") {
            val mine = db.rows("messages").filter { it.s("member_id") == user().s("id") }
            val o = obj("notice" to mine.count { it.i("is_read") == 0 })
            for ((key, kind) in listOf("system" to "system", "order" to "order", "interact" to "interact", "auction" to "auction")) {
                o.put(key, mine.count { it.s("kind") == kind && it.i("is_read") == 0 })
                o.put("${key}_data", mine.firstOrNull { it.s("kind") == kind } ?: JsonObject())
            }
            o
        }
        on("api/v1/member/member/system-info") { messages("system") }
        // GoodsMsgActivity shows created_at as it comes.
        on("api/v1/member/member/interact-info") { arr(messages("interact").map { it.asJsonObject.deepCopy().put("created_at", dateTime(it.asJsonObject.l("created_at"))) }) }
        on("api/v1/member/member/order-info") {
            // type 1: orders I bought, 2: orders I sold.
            val sold = opt("type") == "2"
            arr(list("messages", setOf("type")) { m -> m.s("kind") == "order" && m.s("member_id") == user().s("id") &&
                (db.find("orders", m.s("order_id"))?.let { mine(it) } ?: false) == sold }.onEach { it.put("is_read", 1) })
        }
        on("api/v1/member/member/auction-info") { messages("auction") }
        on("api/v1/member/member/tim-login-info") {
            val u = user()
            obj("info" to obj("sdkAppID" to cfg().i("im_sdk_app_id"), "accountType" to "", "idPre" to "u", "accountModel" to "",
                "userName" to imAccount(u), "userAvatar" to u.s("head_portrait"), "MemberId" to u.s("id"), "userSig" to "stub-sig-" + u.s("id")))
        }

        // 地址
        for (merchant in listOf(false, true)) {
            val base = if (merchant) "api/v1/merchant/address/" else "api/v1/member/address/"
            val owner: Ctx.(JsonObject) -> Boolean = {
                if (merchant) it.s("owner") == "merchant" && it.s("merchant_id") == myMerchant().s("id")
                else it.s("owner") == "member" && it.s("member_id") == user().s("id")
            }
            val save: Ctx.(JsonObject?) -> JsonElement? = { old ->
                val u = user()
                val r = fromForm(old ?: obj("owner" to if (merchant) "merchant" else "member", "member_id" to u.s("id"),
                    "merchant_id" to if (merchant) myMerchant().s("id") else "", "status" to "1"), setOf("id"))
                for (k in listOf("realname", "mobile", "province_id", "city_id", "address_details")) if (r.s(k).isEmpty()) throw ApiError(422, "缺少参数 $k")
                // "省 市 区  ": AppendAddressActivity shows it with "/" for " " less the last two characters.
                r.put("address_name", listOf("province_id", "city_id", "area_id").mapNotNull { db.find("cities", r.s(it))?.s("title") }.joinToString(" ", postfix = "  "))
                val others = db.rows("addresses").filter { this.owner(it) && it !== r }
                if (others.isEmpty()) r.put("is_default", "1")
                if (r.s("is_default") == "1") others.forEach { it.put("is_default", "0") } else r.put("is_default", "0")
                if (old == null) db.insert("addresses", r)
                null
            }
            on(base + "index") { arr(list("addresses", setOf("id")) { this.owner(it) }) }
            on(base + "create") { this.save(null) }
            on(base + "update") { this.save(get("addresses", need("id")).also { if (!this.owner(it)) throw ApiError(403, "不是您的地址") }) }
            on(base + "delete") {
                val a = get("addresses", need("id"))
                if (!this.owner(a)) throw ApiError(403, "不是您的地址")
                delete("addresses", a)
                if (a.s("is_default") == "1") db.rows("addresses").firstOrNull { this.owner(it) }?.put("is_default", "1")
                null
            }
        }
        on("api/v1/common/provinces/index") { arr(list("cities", setOf("pid")) { it.s("pid") == opt("pid").ifEmpty { "0" } }) }
        on("api/v1/member/order-product/refund-address") { returnAddress(need("merchantId")) }

        // 首页
        on("api/v1/index/search-list") { obj("hot_search_default" to cfg().s("hot_search_default"), "hot_search_list" to cfg().get("hot_search_list")) }
        on("api/v1/index/hot-list-mixed") {
            val rooms = db.rows("live_rooms").filter { it.i("live_status") in listOf(1, 2) }.map { r ->
                val m = db.find("merchants", r.s("merchant_id")) ?: JsonObject()
                liveView(r).put("array_type", 2).put("live_status", if (r.i("live_status") == 1) 10 else 0)
                    .put("merchant_title", m.s("title")).put("merchant_cover", m.s("cover"))
            }
            val goods = db.rows("products").filter { onShelf(it) && it.s("create_from") != "3" && (it.i("is_auction") == 0 || auctionState(it) in listOf(1, 8)) }
                .map { productView(it).put("array_type", 1) }
            arr(page(rooms + goods))
        }
        on("api/v1/index/index-subject") { arr(list("subjects")) }
        on("api/v1/index/ad-list", "api/tiny-shop/v1/common/adv/index") {
            val t = now()
            val shown = list("banners", setOf("id")) { it.i("status") == 1 && it.l("start_time") <= t && (it.l("end_time") == 0L || it.l("end_time") > t) }
            val o = JsonObject()
            for (loc in listOf("cate_top", "index_top", "index_new", "index_banner_small", "index_banner_big", "index_product_banner"))
                o.put(loc, shown.filter { it.s("location") == loc })
            o
        }
        on("api/v3/index/live-area") {
            val room = db.rows("live_rooms").firstOrNull { it.i("live_status") == 1 }
            val a = cfg().getAsJsonObject("live_area")
            obj("img" to a.s("img"), "jump_link" to a.s("jump_link"), "live_room" to room?.let { liveView(it) },
                "product" to room?.let { r -> db.rows("products").firstOrNull { it.s("live_room_id") == r.s("id") }?.let { productView(it) } })
        }
        on("api/v3/index/new-customer-area") {
            cfg().getAsJsonObject("new_customer").deepCopy().put("product_list", db.rows("products").filter { onShelf(it) && it.i("is_new") == 1 }.map { productView(it) })
        }
        on("api/v3/index/get-popup") {
            list("popups", setOf("androidid", "imei", "mac", "oaid")).firstOrNull { it.l("end_time") == 0L || it.l("end_time") > now() }?.deepCopy()
                ?.put("products", db.rows("products").filter { onShelf(it) && it.i("is_new") == 1 }.map { productView(it) })
        }
        on("api/v1/index/ms-list") { arr(db.rows("products").filter { onShelf(it) && it.i("is_seckill") == 1 }.map { productView(it) }) }
        on("api/v1/index/not-auction-list") { arr(list("products") { onShelf(it) && it.i("is_auction") == 0 }.map { productView(it) }) }
        on("api/v1/product/product/falls-style") {
            val room = userOrNull?.let { roomOf(it.s("merchant_id")) }?.takeIf { it.i("live_status") == 1 }
            cfg().getAsJsonObject("falls_style").deepCopy().put("go_shop_live", obj("is_live" to (room != null), "live_id" to (room?.s("id") ?: "")))
        }
        on("api/v1/common/version/get") {
            val v = cfg().getAsJsonObject("version")
            fun code(s: String) = s.trimStart('v', 'V').split('.').map { it.toIntOrNull() ?: 0 }.let { (it + listOf(0, 0, 0)).take(3) }
            val ask = code(opt("Version"))
            val have = code(v.s("version"))
            // Up to date: no data.
            if ((0..2).firstOrNull { have[it] != ask[it] }?.let { have[it] > ask[it] } == true) v else null
        }
        on("api/v1/activity/offline/get-banner") { cfg().get("offline_banner") }
        on("api/v1/merchant/auth/customer-service") { obj("qrcode" to cfg().s("service_qrcode")) }

        // 商品
        on("api/v1/product/product/view") {
            val prod = get("products", need("id"))
            prod.put("view", prod.i("view") + 1)
            userOrNull?.let { u -> db.rows("addresses").firstOrNull { it.s("owner") == "member" && it.s("member_id") == u.s("id") && it.s("is_default") == "1" } }
                .let { productView(prod).put("address", it) }
        }
        on("api/v1/product/product/shop-detail") {
            val prod = get("products", need("product_id"))
            val a = db.find("addresses", opt("address_id")) ?: userOrNull?.let { u ->
                db.rows("addresses").firstOrNull { it.s("owner") == "member" && it.s("member_id") == u.s("id") && it.s("is_default") == "1" } }
            productView(prod).put("address", a).put("shipping_fee", money(shipping(prod)))
        }
        on("api/v1/product/product/get-product-by-id") { productView(get("products", need("id"))) }
        on("api/v1/product/product/search-mixed") { arr(list("products") { onShelf(it) }.map { productView(it).put("array_type", 1) }) }
        on("api/v1/product/product/cate-mixed") {
            val cate = need("cate_id")
            val kids = db.rows("categories").filter { it.s("pid") == cate }.map { it.s("id") }
            arr(list("products", setOf("cate_id")) { onShelf(it) && (it.s("cate_id") == cate || it.s("cate_id") in kids) }.map { productView(it).put("array_type", 1) })
        }
        on("api/v1/product/product/index") {
            val sortKey = listOf("price", "created_at", "end_date").firstOrNull { opt(it) == "asc" || opt(it) == "desc" }
            val cate = opt("cate_id")
            val kids = db.rows("categories").filter { it.s("pid") == cate }.map { it.s("id") }
            var rows = db.rows("products").filter { onShelf(it) && (cate.isEmpty() || it.s("cate_id") == cate || it.s("cate_id") in kids) }
            // is_auction 9: the auctions' 综合 tab, every auction
            if (opt("is_auction").isNotEmpty()) rows = rows.filter { it.s("is_auction") == opt("is_auction").replace("9", "1") }
            opt("keyword").takeIf { it.isNotEmpty() }?.let { k -> rows = rows.filter { it.s("name").contains(k) } }
            if (sortKey != null) rows = rows.sortedBy { it.dec(sortKey) }.let { if (opt(sortKey) == "desc") it.reversed() else it }
            arr(page(rows).map { productView(it) })
        }
        on("api/v1/product/product/shop-products", "api/v1/product/product/merchant-hot-list") {
            get("merchants", need("merchant_id"))
            arr(list("products") { onShelf(it) }.map { productView(it).put("array_type", 1) })
        }
        on("api/v1/product/product/share-record") { get("products", need("product_id")).let { it.put("share_count", it.i("share_count") + 1) }; null }
        on("api/v1/index/collect-list") {
            val ids = db.rows("collects").filter { it.s("member_id") == user().s("id") && it.s("topic_type") == "product" }.map { it.s("topic_id") }
            arr(page(ids.mapNotNull { db.find("products", it) }).map { productView(it).put("array_type", 1) })
        }

        // 收藏 / 关注
        on("api/v1/common/collect/create") {
            val u = user()
            val type = opt("topic_type").ifEmpty { "product" }
            val target = get(when (type) { "merchant" -> "merchants"; "room" -> "live_rooms"; else -> "products" }, need("topic_id"))
            collectOf(type, target.s("id")) ?: db.insert("collects", obj("member_id" to u.s("id"), "topic_id" to target.s("id"), "topic_type" to type,
                "merchant_id" to if (type == "merchant") target.s("id") else target.s("merchant_id"), "status" to "1")).also {
                if (type == "merchant") {
                    // Following an anchor hands out the coupon of its live room (LiveCouponDia).
                    roomOf(target.s("id"))?.getAsJsonObject("coupon")?.let { c ->
                        if (db.rows("coupons").none { it.s("member_id") == u.s("id") && it.s("from_id") == c.s("id") })
                            db.insert("coupons", c.deepCopy().put("id", db.nextId()).put("from_id", c.s("id")).put("member_id", u.s("id")).put("state", 1))
                    }
                }
            }
        }
        on("api/v1/common/collect/delete", "api/v1/common/collect/delete-v2") {
            val u = user()
            val c = if (opt("id").isNotEmpty()) get("collects", opt("id"))
            else collectOf(opt("topic_type").ifEmpty { "product" }, need("topic_id")) ?: throw ApiError(404, "未关注")
            if (c.s("member_id") != u.s("id")) throw ApiError(403, "不是您的收藏")
            delete("collects", c)
            c.deepCopy().put("status", "0")
        }
        on("api/v1/index/collect-merchant-list") {
            val mine = db.rows("collects").filter { it.s("member_id") == user().s("id") && it.s("topic_type") == "merchant" }
            arr(page(mine).mapNotNull { c -> db.find("merchants", c.s("topic_id"))?.let { merchantView(it).put("is_collected", "1").put("myCollect", c) } })
        }
        on("api/v1/index/collect-merchant-index") {
            // CollectFra asks everybody: a visitor follows no shop.
            val mine = db.rows("collects").filter { it.s("member_id") == userOrNull?.s("id") && it.s("topic_type") == "merchant" }
            arr(page(mine).mapNotNull { c -> db.find("merchants", c.s("topic_id"))?.let { merchantView(it) } })
        }
        on("api/v1/index/recommend-collect-merchant-list") {
            arr(page(db.rows("merchants").filter { m -> m.s("authentication") == "1" && m.s("id") != userOrNull?.s("merchant_id") &&
                collectOf("merchant", m.s("id")) == null }).map { merchantView(it) })
        }
        on("api/v1/live/member/room-share") { get("live_rooms", need("live_room_list_id")).let { it.put("share_count", it.i("share_count") + 1) }; null }

        // 店铺
        on("api/v2/shop/index") {
            val m = get("merchants", need("id"))
            val room = roomOf(m.s("id"))
            merchantView(m).put("is_collected", collectOf("merchant", m.s("id")) != null).put("room_info", room?.let { liveView(it) })
                .put("deposit", m.s("deposit_money")).put("desc", m.s("merchant_desc").ifEmpty { "感谢您的来访！" })
                .put("sufficient_deposit_money", if (m.dec("deposit_money") >= BigDecimal(500)) 1 else 0)
                .put("share_path", "pages/shop/index?id=" + m.s("id"))
        }
        on("api/v1/shop/index") {
            val m = if (opt("id").isNotEmpty()) get("merchants", opt("id")) else myMerchant()
            val goods = list("products", setOf("id")) { it.s("merchant_id") == m.s("id") && onShelf(it) }.map { productView(it) }
            merchantView(m, 0).put("products", goods).put("is_ban", if (m.l("is_ban") == 1L) 1 else 0).put("deposit", m.s("deposit_money"))
        }
        on("api/v1/product/product/shop-search") { obj("list" to list("merchants") { it.s("authentication") == "1" }.map { merchantView(it) }) }
        on("api/v1/shop/merchant-level") { arr(list("shop_levels")) }
        on("api/v1/shop/im-shop") { obj("merchant_id" to (users().firstOrNull { "u" + it.s("id") == need("im_account_id") }?.s("merchant_id") ?: throw ApiError(404, "用户不存在"))) }
        on("api/v1/common/complaints/get-complaints-type") { arr(list("complaint_types")) }
        on("api/v1/common/complaints/complaints") {
            user(); get("merchants", need("merchant_id")); need("complaints_type_id"); need("content")
            db.insert("complaints", fromForm().put("member_id", user().s("id"))); null
        }
        on("api/v1/member/opinion/create") { need("content"); db.insert("feedback", fromForm().put("member_id", user().s("id"))); null }

        // 分类
        on("api/v1/product/cate/home-list", "api/v1/merchant/cate/tree") { categoryTree() }

        // 评论
        on("api/v1/product/message/index") {
            val first = opt("first_level_id").ifEmpty { "0" }
            val rows = if (first != "0") list("comments", setOf("topic_type", "topic_id")) { it.s("first_level_id") == first }.reversed()
            else list("comments", setOf("topic_type", "first_level_id")) { it.s("parent_id") == "0" }
            arr(rows.map { c ->
                val replies = db.rows("comments").filter { it.s("first_level_id") == c.s("id") && c.s("parent_id") == "0" }
                c.deepCopy().put("child", replies.reversed().take(2)).put("reply_num", replies.size)
                    .put("like_id", userOrNull?.let { u -> db.rows("comment_likes").firstOrNull { it.s("message_id") == c.s("id") && it.s("member_id") == u.s("id") }?.i("id") } ?: 0)
            })
        }
        on("api/v1/product/message/save") {
            val u = user()
            val content = need("content")
            val parent = opt("parent_id").takeIf { it.isNotEmpty() && it != "0" }?.let { get("comments", it) }
            val topic = parent?.s("topic_id") ?: get("products", need("topic_id")).s("id")
            val to = parent?.let { db.find("users", it.s("member_id")) }
            db.insert("comments", obj("member_id" to u.s("id"), "nickname" to u.s("nickname"), "head_portrait" to u.s("head_portrait"),
                "topic_type" to opt("topic_type"), "topic_id" to topic, "parent_id" to (parent?.s("id") ?: "0"),
                "first_level_id" to (parent?.let { if (it.s("first_level_id") == "0") it.s("id") else it.s("first_level_id") } ?: "0"),
                "to_member_id" to (to?.s("id") ?: ""), "to_nickname" to (to?.s("nickname") ?: ""), "content" to content,
                "like_num" to 0, "reply_num" to 0, "status" to "1", "created_at_style" to "刚刚"))
        }
        on("api/v1/product/message/like") {
            val u = user()
            val c = get("comments", need("message_id"))
            val like = db.rows("comment_likes").firstOrNull { it.s("message_id") == c.s("id") && it.s("member_id") == u.s("id") }
            if (opt("status") != "0" && like == null) {
                db.insert("comment_likes", obj("message_id" to c.s("id"), "member_id" to u.s("id")))
                c.put("like_num", c.i("like_num") + 1)
            } else if (opt("status") == "0" && like != null) {
                delete("comment_likes", like)
                c.put("like_num", c.i("like_num") - 1)
            }
            null
        }
        on("api/v1/product/message/report") { get("comments", need("message_id")); db.insert("reports", fromForm().put("member_id", user().s("id"))); null }
        on("api/v1/product/message/delete") {
            val c = get("comments", need("message_id"))
            if (c.s("member_id") != user().s("id")) throw ApiError(403, "只能删除自己的评论")
            db.rows("comments").removeAll { it === c || it.s("first_level_id") == c.s("id") }
            null
        }

        // 下单与订单
        on("api/v1/order/order/preview") {
            val u = user()
            val item = JsonParser.parseString(need("data")).let { if (it.isJsonArray) it.asJsonArray[0] else it }.asJsonObject
            val (prod, sku) = skuOf(item.s("sku_id"))
            val num = item.i("num").coerceAtLeast(1)
            val price = sku?.dec("price") ?: prod.dec("price")
            val line = orderLine(prod, sku, num, price)
            val goods = price * num.toBigDecimal()
            val ship = shipping(prod)
            val address = db.find("addresses", opt("address_id")) ?: db.rows("addresses").firstOrNull { it.s("owner") == "member" && it.s("member_id") == u.s("id") && it.s("is_default") == "1" }
            obj("products" to listOf(line), "product" to listOf(line), "merchant" to db.find("merchants", prod.s("merchant_id")),
                "merchant_id" to prod.s("merchant_id"), "address" to address, "coupons_v1" to coupons(u, goods), "coupon_arr" to JsonArray(),
                "preview" to obj("id" to prod.s("id"), "is_auction" to false, "merchant_id" to prod.s("merchant_id"), "product_count" to num,
                    "product_money" to money(goods), "shipping_type" to prod.s("shipping_type").ifEmpty { "1" }, "shipping_money" to money(ship)),
                "product_money" to money(goods), "product_original_money" to money(goods), "shipping_money" to money(ship),
                "coupon_money" to "0.00", "pay_money" to money(goods + ship), "order_status" to 0, "is_auction" to false,
                "product_count" to num.toString(), "created_at" to now())
        }
        on("api/v1/order/order/create") {
            val u = user()
            val item = JsonParser.parseString(need("data")).let { if (it.isJsonArray) it.asJsonArray[0] else it }.asJsonObject
            val (prod, sku) = skuOf(item.s("sku_id"))
            val num = item.i("num").coerceAtLeast(1)
            if (!onShelf(prod) && prod.s("send_member_id") != u.s("id")) throw ApiError(400, "商品已下架")
            if (prod.s("merchant_id") == u.s("merchant_id")) throw ApiError(400, "不能购买自己的商品")
            val stockOf = sku ?: prod
            if (stockOf.i("stock") < num) throw ApiError(400, "库存不足")
            val selfTake = opt("shipping_type") == "2"
            val address = if (selfTake) null else get("addresses", need("address_id"))
            stockOf.put("stock", stockOf.i("stock") - num)
            if (sku != null) prod.put("stock", prod.i("stock") - num)
            prod.put("total_sales", prod.i("total_sales") + num)
            if (prod.i("stock") <= 0) roomEvent(prod.s("live_room_id"), MsgConst.GOODS_SELL_OUT, roomMsg(prod))
            val o = newOrder(u, prod, sku, num, sku?.dec("price") ?: prod.dec("price"), address, opt("buyer_message"), opt("live_room_list_id"))
            if (selfTake) lines(o).forEach { it.put("tags", "商品自提") }
            applyCoupons(o, opt("coupon_id"))
            obj("id" to o.s("id"), "pay_money" to o.s("pay_money"))
        }
        on("api/v1/order/order/order-update") {
            val o = ownOrder(need("order_id"), false)
            if (o.i("order_status") != 0) throw ApiError(400, "订单已支付，不能修改")
            db.find("addresses", opt("address_id"))?.let { setAddress(o, it) }
            if (p.containsKey("buyer_message")) o.put("buyer_message", opt("buyer_message"))
            if (p.containsKey("coupons")) applyCoupons(o, opt("coupons").takeIf { it != "-1" } ?: "")
            null
        }
        on("api/v1/member/order/index", "api/v1/member/order/index-new") {
            val u = user()
            arr(list("orders", setOf("is_auction", "synthesize_status", "keyword")) { o -> o.s("buyer_id") == u.s("id") && o.i("buyer_deleted") == 0 &&
                synth(o, opt("synthesize_status")) && (opt("is_auction").isEmpty() || opt("is_auction") == "-1" || Ctx.same(o.s("is_auction"), opt("is_auction"))) &&
                (opt("keyword").isEmpty() || lines(o).any { it.s("product_name").contains(opt("keyword")) }) }.map { orderView(it) })
        }
        on("api/v1/member/order/view") {
            val o = ownOrder(need("id"), false)
            orderView(o).also { v -> db.find("addresses", opt("address_id"))?.let { if (o.i("order_status") == 0) v.put("address", it) } }
        }
        on("api/v1/member/order/ready-pay-order") {
            // A visitor who is not signed in has no unpaid order.
            val unpaid = userOrNull?.let { u -> db.rows("orders").filter { it.s("buyer_id") == u.s("id") && it.i("order_status") == 0 && it.l("close_time") > now() } } ?: emptyList()
            val o = unpaid.firstOrNull()
            obj("num" to unpaid.size, "status" to (o != null), "order" to o?.let { obj("order_id" to it.s("id"), "close_time" to it.l("close_time")) },
                "auction" to o?.takeIf { it.l("is_auction") == 1L }?.let { obj("product_id" to lines(it)[0].s("product_id"), "sku_id" to lines(it)[0].s("sku_id")) },
                "jump_type" to when { o == null -> ""; o.l("is_auction") == 1L -> "auction"; else -> "fixed" })
        }
        on("api/v1/common/pay/create") {
            val u = user()
            val data = JsonParser.parseString(need("data")).asJsonObject
            val o = ownOrder(data.s("order_id"), false)
            if (o.i("order_status") != 0) throw ApiError(400, "订单不是待付款状态")
            if (o.l("close_time") in 1..now()) throw ApiError(400, "订单已超时关闭")
            pay(u, o.s("id"), o.dec("pay_money"), need("pay_type"), "订单支付")
        }
        on("api/v1/member/order/take-delivery") {
            val o = ownOrder(need("id"), false)
            if (o.i("order_status") != 2) throw ApiError(400, "订单未发货")
            o.put("order_status", 3).put("receive_time", now())
            null
        }
        on("api/v1/member/order/close") {
            val o = ownOrder(need("id"), false)
            if (o.i("order_status") != 0) throw ApiError(400, "只能取消待付款订单")
            closeOrder(o)
            null
        }
        on("api/v1/member/order/delete") {
            val o = ownOrder(need("id"), false)
            if (o.i("order_status") in 0..2) throw ApiError(400, "订单进行中，不能删除")
            o.put("buyer_deleted", 1)
            null
        }
        on("api/v1/member/order/delete-auction") {
            val u = user()
            db.rows("bids").filter { it.s("product_id") == need("product_id") && it.s("member_id") == u.s("id") }.forEach { it.put("is_delete", 1) }
            null
        }
        on("api/v1/member/order/auction-index") {
            val u = user()
            val rows = list("orders", setOf("synthesize_status")) { o -> o.s("buyer_id") == u.s("id") && o.l("is_auction") == 1L && o.i("buyer_deleted") == 0 && synth(o, opt("synthesize_status")) }
            obj("order" to rows.map { o ->
                val l = lines(o)[0]
                val prod = db.find("products", l.s("product_id")) ?: JsonObject()
                val flat = JsonObject().also { f -> prod.entrySet().forEach { (k, v) -> if (v.isJsonPrimitive) f.add(k, v) } }
                flat.deepCopy().put("order_id", o.s("id")).put("product_id", l.s("product_id")).put("product_name", l.s("product_name"))
                    .put("current_price", l.s("price")).put("pay_status", o.i("pay_status")).put("order_status", o.i("order_status"))
                    .put("refund_status", l.i("refund_status")).put("close_time", o.l("close_time")).put("is_evaluate", o.get("is_evaluate"))
                    .put("product", flat).put("merchant", db.find("merchants", o.s("merchant_id"))).put("order_product_id", l.s("id"))
                    .put("created_at", o.l("created_at")).put("pay_time", o.s("pay_time"))
            })
        }
        // CommentDetailAct formats created_at as milliseconds.
        on("api/v1/member/evaluate/index") {
            val r = db.rows("evaluates").firstOrNull { it.s("order_product_id") == need("order_product_id") } ?: throw ApiError(404, "暂无评价")
            r.deepCopy().put("created_at", r.l("created_at") * 1000)
        }
        on("api/v1/member/evaluate/create") {
            val u = user()
            val (o, l) = line(need("order_product_id"))
            if (o.s("buyer_id") != u.s("id")) throw ApiError(403, "不是您的订单")
            if (o.i("order_status") != 3) throw ApiError(400, "确认收货后才能评价")
            need("content")
            val r = fromForm(obj("member_id" to u.s("id"), "member_nickname" to u.s("nickname"), "member_head_portrait" to u.s("head_portrait"),
                "order_id" to o.s("id"), "product_id" to l.s("product_id"), "merchant_id" to o.s("merchant_id")), setOf("covers"))
            r.put("covers", opt("covers").let { c -> if (c.startsWith("[")) JsonParser.parseString(c) else json(c.split(',').filter { it.isNotEmpty() }) })
            db.insert("evaluates", r)
            o.put("is_evaluate", true).put("order_status", 4)
            null
        }

        // 售后
        on("api/v1/member/order-product/refund-apply") {
            val (o, l) = line(need("id"))
            if (o.s("buyer_id") != user().s("id")) throw ApiError(403, "不是您的订单")
            if (o.i("order_status") !in 1..4) throw ApiError(400, "订单未付款，不能申请售后")
            if (l.i("refund_status") !in listOf(0, -2, -3)) throw ApiError(400, "售后处理中")
            need("refund_reason")
            l.put("refund_status", 1).put("refund_type", opt("refund_type").toIntOrNull() ?: 1).put("refund_reason", opt("refund_reason"))
                .put("refund_explain", opt("refund_explain")).put("refund_evidence", opt("refund_evidence"))
                .put("refund_require_money", l.s("product_money")).put("refund_time", now())
            refundLog(o, l, "买家申请售后")
            null
        }
        on("api/v1/member/order-product/refund-close") {
            val (o, l) = line(need("id"))
            if (o.s("buyer_id") != user().s("id")) throw ApiError(403, "不是您的订单")
            l.put("refund_status", -2)
            refundLog(o, l, "买家撤销售后")
            null
        }
        on("api/v1/member/order-product/refund-sales-return") {
            val (o, l) = line(need("id"))
            if (o.s("buyer_id") != user().s("id")) throw ApiError(403, "不是您的订单")
            if (l.i("refund_status") != 2) throw ApiError(400, "商家尚未同意退货")
            l.put("refund_shipping_code", need("refund_shipping_code"))
                .put("refund_shipping_company", need("refund_shipping_company")).put("refund_status", 3).put("refund_time", now())
            refundLog(o, l, "买家已寄回商品")
            null
        }
        on("api/v1/merchant/refund/detail") { arr(db.rows("refund_logs").filter { it.s("order_id") == ownOrder(line(need("id")).first.s("id"), true).s("id") }) }
        on("api/v1/merchant/refund/pass") {
            val (o, l) = line(need("id"))
            ownOrder(o.s("id"), true)
            if (l.i("refund_status") != 1) throw ApiError(400, "没有待审核的售后")
            if (l.i("refund_type") == 2) { l.put("refund_status", 2); refundLog(o, l, "商家同意退货") } else refundMoney(o, l, l.dec("refund_require_money"))
            null
        }
        on("api/v1/merchant/refund/no-pass") {
            val (o, l) = line(need("id"))
            ownOrder(o.s("id"), true)
            l.put("refund_status", -3)
            refundLog(o, l, "商家拒绝售后")
            null
        }
        on("api/v1/merchant/refund/return-money") {
            val (o, l) = line(need("id"))
            ownOrder(o.s("id"), true)
            if (l.i("refund_status") !in 1..4) throw ApiError(400, "没有待退款的售后")
            refundMoney(o, l, need("refund_balance_money").toBigDecimalOrNull() ?: throw ApiError(422, "退款金额有误"))
            null
        }

        // 物流
        on("api/v1/merchant/express-company/index") { arr(list("express_companies")) }
        on("api/v1/common/product-express/detail") { db.rows("express").firstOrNull { it.s("order_id") == need("id") || it.s("id") == need("id") } }
        on("api/v1/merchant/product-express/create") {
            val o = ownOrder(need("order_id"), true)
            if (o.i("order_status") != 1) throw ApiError(400, if (o.i("order_status") == 0) "订单未付款" else "订单已发货")
            val company = get("express_companies", need("express_company_id"))
            val no = need("express_no")
            db.insert("express", obj("order_id" to o.s("id"), "buyer_id" to o.s("buyer_id"), "buyer_name" to o.s("receiver_name"),
                "express_company" to company.s("title"), "express_company_id" to company.s("id"), "express_name" to company.s("title"),
                "express_no" to no, "shipping_type" to opt("shipping_type"), "status" to 1, "operator_id" to user().s("id"),
                "order_product_ids" to lines(o).joinToString(",") { it.s("id") },
                "list" to listOf(obj("AcceptStation" to "商家已发货，${company.s("title")} $no", "AcceptTime" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()),
                    "Action" to 1, "Location" to ""))))
            o.put("order_status", 2).put("shipping_status", 1)
            lines(o).forEach { it.put("shipping_status", 1) }
            message(o.s("buyer_id"), "order", "商家已发货", "您的订单${o.s("order_sn")}已发货", obj("order_id" to o.s("id"), "order_status" to 2, "type" to 4,
                "product_name" to lines(o)[0].s("product_name"), "product_picture" to lines(o)[0].s("product_picture")))
            null
        }

        // 商家
        on("api/v1/merchant/merchant/index") {
            val m = myMerchant()
            val orders = db.rows("orders").filter { it.s("merchant_id") == m.s("id") }
            m.deepCopy().put("order_synthesize_num", synthNum(orders))
                .put("sales_money", money(orders.filter { it.i("order_status") > 0 }.fold(BigDecimal.ZERO) { s, o -> s + o.dec("pay_money") }))
                .put("total_user_money", account(user()).s("user_money"))
        }
        on("api/v1/merchant/shop/management") {
            val m = myMerchant()
            val paidOrders = db.rows("orders").filter { it.s("merchant_id") == m.s("id") && it.i("order_status") > 0 }
            obj("order_count" to paidOrders.size.toString(), "order_pay_money" to money(paidOrders.fold(BigDecimal.ZERO) { s, o -> s + o.dec("pay_money") }),
                "commission_money" to account(user()).s("commission_money"), "visit_count" to m.s("visit_count").ifEmpty { "0" },
                "direct_exclusive_fans_count" to fans(m.s("id")).toString(),
                "direct_merchant_count" to users().count { it.s("pid") == user().s("id") }.toString())
        }
        on("api/v1/merchant/shop/update") { fromForm(myMerchant(), setOf("id", "member_id", "deposit_money", "authentication")).let { m -> m.put("logo", m.s("cover")) }; null }
        on("api/v1/merchant/order/index", "api/v1/merchant/order/index-new") {
            val m = myMerchant()
            val from = opt("start_time").toLongOrNull() ?: 0
            val to = opt("end_time").toLongOrNull() ?: Long.MAX_VALUE
            arr(list("orders", setOf("is_auction", "synthesize_status", "start_time", "end_time", "keyword")) { o -> o.s("merchant_id") == m.s("id") && o.i("merchant_deleted") == 0 &&
                synth(o, opt("synthesize_status")) && (opt("is_auction").isEmpty() || opt("is_auction") == "-1" || Ctx.same(o.s("is_auction"), opt("is_auction"))) &&
                o.l("created_at") in from..to && (opt("keyword").isEmpty() || lines(o).any { it.s("product_name").contains(opt("keyword")) }) }.map { orderView(it) })
        }
        on("api/v1/merchant/order/view") { orderView(ownOrder(need("id"), true)) }
        on("api/v1/merchant/order/cancel") {
            val o = ownOrder(need("id"), true)
            if (o.i("order_status") != 0) throw ApiError(400, "只能取消待付款订单")
            closeOrder(o)
            null
        }
        on("api/v1/merchant/order/delete") { ownOrder(need("id"), true).put("merchant_deleted", 1); null }
        on("api/v1/merchant/order/tip-pay") {
            val o = ownOrder(need("order_id"), true)
            if (o.i("order_status") != 0) throw ApiError(400, "订单已付款")
            if (o.i("is_tip_pay") == 1) throw ApiError(400, "已提醒过买家")
            o.put("is_tip_pay", 1)
            message(o.s("buyer_id"), "order", "提醒付款", "商家提醒您尽快支付订单${o.s("order_sn")}", obj("order_id" to o.s("id"), "order_status" to 0, "type" to 4,
                "close_time" to o.l("close_time"), "product_name" to lines(o)[0].s("product_name"), "product_picture" to lines(o)[0].s("product_picture")))
            null
        }
        on("api/v1/merchant/order/daily") {
            val m = myMerchant()
            val day = SimpleDateFormat("yyyy-MM-dd")
            arr(db.rows("orders").filter { it.s("merchant_id") == m.s("id") && it.i("order_status") > 0 }
                .groupBy { day.format(Date(it.l("pay_time").coerceAtLeast(it.l("created_at")) * 1000)) }
                .map { (date, orders) -> obj("date" to date, "list" to orders.flatMap { o -> lines(o).map { l ->
                    l.deepCopy().put("order_status", o.s("order_status")).put("buyer_id", o.s("buyer_id")).put("member_id", o.s("buyer_id"))
                        .put("created_at", o.l("created_at")).put("refund_status", l.s("refund_status")).put("shipping_status", l.s("shipping_status"))
                        .put("is_auction", o.l("is_auction").toString()).put("refund_type", l.s("refund_type")).put("refund_time", l.s("refund_time"))
                } }) })
        }
        on("api/v1/merchant/commission/all") { arr(list("commissions") { it.s("merchant_id") == myMerchant().s("id") }) }

        // 商家商品
        on("api/v1/merchant/product/index") {
            val m = myMerchant()
            arr(list("products") { it.s("merchant_id") == m.s("id") && it.i("is_auction") == 0 && it.s("create_from") != "3" }.map { productView(it) })
        }
        on("api/v1/merchant/product/state-all") {
            val state = need("product_status").toInt()
            (lists["ids[]"] ?: throw ApiError(422, "缺少参数 ids")).forEach { ownProduct(it).put("product_status", state) }
            null
        }
        on("api/v1/merchant/product/destroy-all", "api/v1/auction/merchant/drafts-del") {
            (lists["ids[]"] ?: throw ApiError(422, "缺少参数 ids")).forEach { delete("products", ownProduct(it)) }
            null
        }
        on("api/v2/merchant/product/services") { arr(list("services")) }
        on("api/v1/merchant/product/save") {
            val old = opt("id").takeIf { it.isNotEmpty() }?.let { ownProduct(it) }
            if (old == null) { need("price"); need("cate_id") }
            // create_from 3: a one-off product quoted in chat, bought by the member it is sent to.
            val r = saveProduct(old, obj())
            if (r.s("create_from") == "3") r.put("product_status", 1)
            productView(r)
        }
        on("api/v1/live/merchant/upload-product") {
            val ids = opt("product_data").takeIf { it.startsWith("[") }?.let { s -> JsonParser.parseString(s).asJsonArray.map { it.asString } } ?: emptyList()
            val room = opt("live_room_list_id")
            val products = if (ids.isNotEmpty()) ids.map { ownProduct(it) } else listOf(saveProduct(null, obj()))
            putInRoom(room, products.map { it.s("id") })
            val sendTo = opt("im_account_id").takeIf { it.isNotEmpty() && it != "0" }?.let { a -> users().firstOrNull { "u" + it.s("id") == a || it.s("id") == a } }
            products.forEach { pr -> sendTo?.let { pr.put("send_member_id", it.s("id")) } }
            // add_time: the seconds of the seckill, ending at end_time.
            opt("add_time").toLongOrNull()?.takeIf { it > 0 }?.let { t -> products.forEach { it.put("end_time", now() + t) } }
            // Goods put on the shelf, or (send_member_id) an order sent to one viewer.
            products.forEach { pr -> roomEvent(room, MsgConst.ONE_PRICE_UPLOAD, roomMsg(pr).put("send_member_id", sendTo?.s("id") ?: "0")) }
            productView(products.first())
        }
        on("api/v1/auction/merchant/create") {
            need("start_price")
            val draft = opt("drafts_save") == "1"
            if (!draft) { need("start_date"); need("end_date") }
            val r = saveProduct(null, obj("is_auction" to 1, "drafts_status" to if (draft) 1 else 0, "current_price" to opt("start_price"),
                "price" to opt("start_price"), "stock" to 1, "winner_member_id" to "", "winner_is_paid" to 0, "bidding_member_id" to "").also { o ->
                // AuctionProductSettingAct sends the times as "yyyy-MM-dd HH:mm:ss"; they are kept in seconds, as the beans read them.
                listOf("start_date", "end_date").filter { opt(it).isNotEmpty() }.forEach { o.put(it, SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(opt(it)).time / 1000) }
            })
            productView(r)
        }
        on("api/v1/auction/merchant/create-products") {
            val start = need("add_time").toLong().let { if (it > 1_000_000_000) it else now() + it }
            need("product_ids").split(',').filter { it.isNotEmpty() }.forEach { id ->
                val pr = ownProduct(id)
                val length = (pr.l("end_date") - pr.l("start_date")).takeIf { it > 0 } ?: 86400
                pr.put("drafts_status", 0).put("start_date", start).put("end_date", start + length).put("settled", 0)
            }
            null
        }
        on("api/v1/auction/merchant/drafts") {
            val m = myMerchant()
            // DraftBoxFragment formats created_at as milliseconds.
            val rows = list("products") { it.s("merchant_id") == m.s("id") && it.i("drafts_status") == 1 }.map { auctionInfo(it).put("created_at", it.l("created_at") * 1000) }
            obj("last_id" to (rows.lastOrNull()?.s("id") ?: ""), "product" to rows)
        }
        on("api/v1/auction/merchant/set-info") {
            val u = user()
            val m = myMerchant()
            val mine = db.rows("products").filter { it.s("merchant_id") == m.s("id") && it.i("drafts_status") == 0 }
            obj("min_deposit_price" to (db.find("categories", m.s("cate_id"))?.s("min_deposit_price") ?: "0.00"),
                "deposit_money" to m.s("deposit_money"), "commission_proportion" to m.i("commission_proportion"),
                "is_open_commission" to 0, "is_authentication" to if (m.s("authentication") == "1") 1 else 0,
                "cate_id" to m.i("cate_id"), "auth_type" to m.i("auth_type"), "ali_person_auth" to personAuth(u)?.let { obj("id" to it.s("id"), "passed" to it.i("passed")) },
                "product_count" to listOf(0, 1).map { a -> obj("is_auction" to a, "product_count" to mine.count { it.i("is_auction") == a }) })
        }
        on("api/v1/auction/merchant/set-cate") {
            val c = get("categories", need("cate_id"))
            val m = myMerchant().put("cate_id", c.s("id"))
            obj("cate_id" to c.s("id"), "deposit_money" to m.s("deposit_money"), "min_deposit_price" to c.s("min_deposit_price"), "need_auth_type" to c.s("auth_type"))
        }

        // 拍卖
        on("api/v1/auction/merchant/detail") {
            val pr = get("products", need("product_id"))
            userOrNull?.let { u ->
                db.rows("footprints").removeAll { it.s("member_id") == u.s("id") && it.s("product_id") == pr.s("id") }
                db.insert("footprints", obj("member_id" to u.s("id"), "product_id" to pr.s("id")))
            }
            pr.put("view", pr.i("view") + 1)
            val v = productView(pr)
            obj("product" to v, "auction_info" to auctionInfo(pr), "auction_bidding" to bids(pr.s("id")).take(10),
                "merchant_collect_id" to v.s("merchant_collect_id"), "services" to v.get("services"), "message_sum" to v.i("message_sum"))
        }
        on("api/v1/auction/index/product-real-time") {
            val pr = get("products", need("product_id"))
            obj("auction_info" to auctionInfo(pr), "auction_bidding" to bids(pr.s("id")).take(10))
        }
        on("api/v1/auction/merchant/bidding") { get("products", need("product_id")); arr(list("bids", setOf("product_id")) { it.s("product_id") == need("product_id") }) }
        on("api/v1/auction/index/bidding") {
            val u = user()
            val pr = get("products", need("product_id"))
            val price = need("bid_price").toBigDecimalOrNull() ?: throw ApiError(422, "出价有误")
            settle(pr)
            if (pr.i("is_auction") != 1 || pr.i("drafts_status") != 0) throw ApiError(400, "该商品不是拍品")
            when (auctionState(pr)) { 8 -> throw ApiError(400, "拍卖尚未开始"); 1 -> Unit; else -> throw ApiError(400, "拍卖已结束") }
            if (mine(pr)) throw ApiError(400, "不能竞拍自己的拍品")
            if (pr.s("bidding_member_id") == u.s("id")) throw ApiError(400, "您已是最高出价者")
            val min = if (pr.i("bid_count") == 0) pr.dec("start_price") else pr.dec("current_price") + pr.dec("bid_price")
            if (price < min) throw ApiError(400, "出价不能低于¥${money(min)}")
            bids(pr.s("id")).forEach { it.put("bid_status", 0) }
            db.insert("bids", obj("member_id" to u.s("id"), "product_id" to pr.s("id"), "bid_price" to money(price), "bid_status" to 1,
                "nickname" to u.s("nickname"), "head_portrait" to u.s("head_portrait"), "live_room_list_id" to opt("live_room_list_id"), "is_delete" to 0))
            pr.put("current_price", money(price)).put("bid_count", pr.i("bid_count") + 1).put("bidding_member_id", u.s("id"))
                .put("bidding_num", bids(pr.s("id")).map { it.s("member_id") }.distinct().size)
            // A bid in the last bid_add_time seconds extends the auction by that much.
            val add = pr.l("bid_add_time")
            if (add > 0 && pr.l("end_date") - now() < add) pr.put("end_date", pr.l("end_date") + add).put("bid_add_count", pr.i("bid_add_count") + 1)
            roomEvent(pr.s("live_room_id"), MsgConst.AUCTION_BID_PRICE, roomMsg(pr).put("nickname", u.s("nickname")).put("headimg", u.s("head_portrait")).put("member_id", u.s("id")))
            null
        }
        on("api/v1/auction/product/bid-list") {
            val u = user()
            val want = opt("auction_type")
            val rows = bidProducts(u.s("id")).mapNotNull { db.find("products", it) }.filter { pr ->
                val st = auctionState(pr)
                when (want) { "1" -> st == 1; "2" -> st == 2 || st == 4; else -> true }
            }
            obj("product" to page(rows).map { pr ->
                val top = bids(pr.s("id")).first { it.s("member_id") == u.s("id") }
                val order = db.find("orders", pr.s("order_id"))
                auctionInfo(pr).put("id", top.s("id")).put("bid_price", top.s("bid_price")).put("bid_status", if (pr.s("bidding_member_id") == u.s("id")) 1 else 0)
                    .put("member_id", u.s("id")).put("auction_type", if (auctionState(pr) == 1) 1 else 2).put("order_id", pr.s("order_id"))
                    .put("pay_status", order?.s("pay_status") ?: "0").put("close_time", order?.l("close_time") ?: 0)
            })
        }
        on("api/v1/auction/product/footprint") {
            val u = user()
            obj("product" to list("footprints") { it.s("member_id") == u.s("id") }.mapNotNull { f -> db.find("products", f.s("product_id"))?.let { productView(it) } })
        }
        on("api/v1/auction/index/deposit-list") {
            val rows = list("bid_deposits") { it.s("member_id") == user().s("id") }
            obj("deposit_sum_1" to money(rows.filter { it.s("type") == "1" }.fold(BigDecimal.ZERO) { s, d -> s + d.dec("deposit_price") }),
                "deposit_sum_3" to money(rows.filter { it.s("type") == "3" }.fold(BigDecimal.ZERO) { s, d -> s + d.dec("deposit_price") }), "list" to rows)
        }
        on("api/v1/auction/merchant/deposit") {
            val rows = list("bid_deposits") { it.s("merchant_id") == myMerchant().s("id") }
            obj("deposit_sum_1" to money(rows.fold(BigDecimal.ZERO) { s, d -> s + d.dec("deposit_price") }), "deposit_sum_3" to "0.00", "list" to rows)
        }
        on("api/v1/auction/merchant/list") {
            val m = myMerchant()
            val want = opt("auction_type")
            arr(page(db.rows("products").filter { it.s("merchant_id") == m.s("id") && it.i("is_auction") == 1 && it.i("drafts_status") == 0 && it.i("product_status") == 1 }
                .onEach { settle(it) }.filter { want.isEmpty() || auctionState(it).toString() == want }).map { auctionInfo(it).put("state", it.i("state")) })
        }
        on("api/v1/auction/merchant/order") {
            val m = myMerchant()
            arr(list("orders") { it.s("merchant_id") == m.s("id") && it.l("is_auction") == 1L }.map { o ->
                val pr = db.find("products", lines(o)[0].s("product_id")) ?: JsonObject()
                auctionInfo(pr).put("order_id", o.s("id")).put("pay_status", o.s("pay_status")).put("close_time", o.l("close_time"))
                    .put("created_at", o.l("created_at")).put("winner_is_paid", if (o.i("order_status") > 0) "1" else "0")
            })
        }

        // 保证金
        on("api/v1/common/deposit-pay/create") {
            val u = user()
            val m = myMerchant()
            val fee = need("total_fee").toBigDecimalOrNull()?.takeIf { it.signum() > 0 } ?: throw ApiError(422, "金额有误")
            val payment = db.insert("payments", obj("group" to "deposit", "member_id" to u.s("id"), "merchant_id" to m.s("id"),
                "total_fee" to money(fee), "pay_type" to need("pay_type"), "status" to 0))
            pay(u, payment.s("id"), fee, opt("pay_type"), "保证金充值")
        }
        on("api/v1/common/deposit-pay/log-list") { obj("data" to list("deposit_logs") { it.s("merchant_id") == myMerchant().s("id") }) }

        // 直播（主播）
        on("api/v1/merchant/live/merchant-live-info") {
            val m = myMerchant()
            obj("merchant_id" to m.s("id"), "describable" to m.s("merchant_desc"), "host_head_url" to user().s("head_portrait"),
                "live_name" to db.rows("live_names").filter { it.s("merchant_id") == m.s("id") })
        }
        on("api/v1/merchant/live/check") {
            // A live sub-account (bound by bind-admin) is answered with the rooms of the shop it assists.
            val m = db.find("merchants", user().s("live_merchant_id")) ?: myMerchant()
            val rooms = db.rows("live_rooms").filter { it.s("merchant_id") == m.s("id") }
            val live = rooms.firstOrNull { it.i("live_status") in listOf(0, 1) }
            obj("check_status" to if (m.s("authentication") == "1") 1 else 0, "show_submit" to 0, "live" to live?.let { liveView(it) },
                "notice_live" to rooms.firstOrNull { it.i("live_status") == 2 }?.let { liveView(it) }, "live_status" to (live?.i("live_status") ?: 0),
                "list" to JsonArray(), "main_message" to obj("message" to ""), "error_info" to obj("rule" to "", "message" to ""), "redirect_url" to "")
        }
        on("api/v1/merchant/live/submit") { db.insert("live_applies", fromForm().put("merchant_id", myMerchant().s("id"))); null }
        on("api/v1/merchant/live/create") {
            val m = myMerchant()
            need("title")
            val start = opt("start_time").toLongOrNull() ?: 0
            val r = fromForm(JsonObject(), setOf("products_item"))
            val id = db.nextId()
            r.put("id", id).put("merchant_id", m.s("id")).put("live_status", if (start > now()) 2 else 0).put("start_time", if (start > 0) start else now())
                .put("cover_url", opt("cover_url").ifEmpty { m.s("cover") }).put("im_group_id", "live_$id").put("visit_num", 0).put("praise", 0)
                .put("play_url", obj("upd" to "${server.url}live/$id.flv")).put("url", "${server.url}live/$id.flv").put("push_url", "rtmp://127.0.0.1/live/$id")
                .put("direction", opt("direction").toIntOrNull() ?: 1).put("fans_name", m.s("title") + "粉丝团").put("room_forbidden", false)
                .put("share", obj("title" to opt("title"), "head" to m.s("cover"), "merchantTitle" to m.s("title"), "img_url" to m.s("cover"),
                    "share_url" to "${server.url}h5/live?id=$id", "share_path" to "pages/live/index?id=$id", "description" to opt("describable"), "city" to opt("city")))
            db.insert("live_rooms", r)
            opt("products_item").takeIf { it.startsWith("[") }?.let { s ->
                putInRoom(id, JsonParser.parseString(s).asJsonArray.map { e -> if (e.isJsonObject) e.asJsonObject.s("id").ifEmpty { e.asJsonObject.s("product_id") } else e.asString })
            }
            liveView(r)
        }
        on("api/v1/merchant/live/open") {
            val r = get("live_rooms", need("live_room_id"))
            if (!mine(r)) throw ApiError(403, "不是您的直播间")
            if (r.i("live_status") == 3) throw ApiError(400, "直播已结束")
            liveView(r.put("live_status", 1).put("start_time", now()))
        }
        on("api/v1/merchant/live/close") {
            val r = get("live_rooms", need("live_room_id"))
            if (!mine(r)) throw ApiError(403, "不是您的直播间")
            r.put("live_status", 3).put("finishTime", now())
            // The viewers get the end page; LiveFinishView formats now_time as ms.
            roomEvent(r.s("id"), MsgConst.LIVE_ROOM_CLOSE_INFO, obj("now_time" to now() * 1000))
            null
        }
        on("api/v1/merchant/live/live-order-list") {
            val r = get("live_rooms", need("live_room_id"))
            val rows = list("orders", setOf("live_room_id")) { it.s("live_room_list_id") == r.s("id") }.map { o ->
                val l = lines(o)[0]
                obj("product_id" to l.s("product_id"), "name" to l.s("product_name"), "picture" to l.s("product_picture"),
                    "order_money" to o.s("pay_money"), "pya_status" to o.i("pay_status"), "commission_proportion" to 0)
            }
            obj("duration" to now() - r.l("start_time"), "page" to (opt("page").toIntOrNull() ?: 1), "page_size" to (opt("page_size").toIntOrNull() ?: 10), "list" to rows)
        }
        on("api/v1/merchant/live/live-statistics") {
            val rooms = list("live_rooms") { it.s("merchant_id") == myMerchant().s("id") }
            obj("page" to (opt("page").toIntOrNull() ?: 1), "page_size" to (opt("page_size").toIntOrNull() ?: 10), "duration" to 0, "list" to rooms.map { r ->
                // live_start_time in ms, as LiveDataStatisticsAdapter formats it
                val orders = db.rows("orders").filter { it.s("live_room_list_id") == r.s("id") && it.i("order_status") > 0 }
                obj("live_room_list_id" to r.s("id"), "title" to r.s("title"), "live_start_time" to r.l("start_time") * 1000,
                    "duration" to (r.l("finishTime").takeIf { it > 0 } ?: now()) - r.l("start_time"), "visit_num" to r.i("visit_num"),
                    "order_count" to orders.size, "order_money" to money(orders.fold(BigDecimal.ZERO) { s, o -> s + o.dec("pay_money") }))
            })
        }
        on("api/v1/merchant/live/products", "api/v1/member/live/products") { roomGoods(need("live_room_id")) }
        on("api/v1/live/merchant/product-list") { roomGoods(need("live_room_list_id")) }
        on("api/v1/merchant/live/del-product") {
            val pr = ownProduct(need("product_id"))
            val room = pr.s("live_room_id")
            pr.put("live_room_id", "").put("is_top", 0)
            roomEvent(room, MsgConst.ONE_PRICE_DEL, roomMsg(pr))
            null
        }
        on("api/v1/live/merchant/top-product") {
            val room = need("live_room_list_id")
            val pr = ownProduct(need("product_id"))
            if (pr.s("live_room_id") != room) throw ApiError(400, "商品不在该直播间")
            db.rows("products").filter { it.s("live_room_id") == room }.forEach { it.put("is_top", 0) }
            pr.put("is_top", 1)
            null
        }
        on("api/v1/live/merchant/create-auction") {
            val room = get("live_rooms", need("live_room_list_id"))
            if (!mine(room)) throw ApiError(403, "不是您的直播间")
            need("start_price")
            val length = opt("delay_time").toLongOrNull()?.takeIf { it > 0 } ?: 300
            val r = saveProduct(null, obj("is_auction" to 1, "current_price" to opt("start_price"), "price" to opt("start_price"), "stock" to 1,
                "start_date" to now(), "end_date" to now() + length, "live_room_id" to room.s("id"), "winner_member_id" to "",
                "bidding_member_id" to "", "winner_is_paid" to 0))
            roomEvent(room.s("id"), MsgConst.AUCTION_CREATE, roomMsg(r))
            productView(r)
        }
        on("api/v1/live/merchant/get-winner-member") {
            val pr = ownProduct(need("product_id"))
            if (pr.l("end_date") > now()) pr.put("end_date", now())
            settle(pr)
            null
        }
        on("api/v1/live/merchant/live-product-show") {
            db.rows("products").filter { it.s("live_room_id") == need("live_room_list_id") && it.i("is_seckill") == 1 }.forEach { it.put("is_seckill", 0) }
            null
        }
        for ((path, mute) in listOf("api/v1/live/message/forbidden" to true, "api/v1/live/message/cancel-forbidden" to false)) {
            on(path) {
                val r = get("live_rooms", need("live_room_id"))
                if (!mine(r)) throw ApiError(403, "不是您的直播间")
                val member = opt("member_id")
                if (member.isEmpty()) r.put("room_forbidden", mute)
                else {
                    db.rows("mutes").removeAll { it.s("live_room_id") == r.s("id") && it.s("member_id") == member }
                    if (mute) db.insert("mutes", obj("live_room_id" to r.s("id"), "member_id" to get("users", member).s("id")))
                }
                // type 1: the whole room, 2: one member.
                roomEvent(r.s("id"), MsgConst.BAN_CHAT, obj("type" to if (member.isEmpty()) 1 else 2, "member_id" to member,
                    "action" to if (mute) "forbidden" else "cancel_forbidden"))
                null
            }
        }
        on("api/v1/live/admin/bind-admin") {
            val m = myMerchant()
            val mobile = need("mobile")
            checkSms(mobile, need("code"))
            val child = users().firstOrNull { it.s("mobile") == mobile } ?: throw ApiError(404, "该手机号未注册")
            child.put("live_member_id", user().s("id")).put("live_merchant_id", m.s("id"))
            null
        }

        // 直播（观众）
        on("api/v1/member/live/live-info") {
            val r = get("live_rooms", need("live_room_id"))
            r.put("visit_num", r.i("visit_num") + 1)
            roomEvent(r.s("id"), MsgConst.LIVE_ROOM_NUM_INFO, obj("visit_num" to r.i("visit_num")))
            liveView(r)
        }
        on("api/v1/member/live/next-live") {
            val first = db.find("live_rooms", opt("live_room_id"))
            arr((listOfNotNull(first) + db.rows("live_rooms").filter { it.i("live_status") == 1 && it !== first }).map { liveView(it) })
        }
        on("api/v1/live/message/get-chat-message") { arr(db.rows("chat_messages").filter { it.s("live_room_list_id") == need("live_room_list_id") }.take(50).reversed()) }
        on("api/v1/live/message/save-chat-message") {
            val u = user()
            val r = get("live_rooms", need("live_room_list_id"))
            if (r.l("room_forbidden") == 1L && !mine(r) || db.rows("mutes").any { it.s("live_room_id") == r.s("id") && it.s("member_id") == u.s("id") })
                throw ApiError(400, "您已被禁言")
            db.insert("chat_messages", obj("live_room_list_id" to r.s("id"), "member_id" to u.s("id"), "im_account_id" to "u" + u.s("id"),
                "nickname" to u.s("nickname"), "head_portrait" to u.s("head_portrait"), "message" to need("message"),
                "is_anchor" to if (mine(r)) 1 else 0, "time" to now()))
            null
        }
        on("api/v1/live/member/praise") {
            val r = get("live_rooms", need("live_room_list_id"))
            r.put("praise", r.i("praise") + (opt("praise").toIntOrNull() ?: 1))
            roomEvent(r.s("id"), MsgConst.LIVE_ROOM_PRAISE, obj("praise" to r.i("praise")))
            null
        }
        on("api/v1/live/message/phrase-list") { arr(list("phrases")) }

        // 聊天
        on("api/v1/chat/member/group-info") {
            val u = user()
            val merchant = opt("merchant_id")
            chatGroup(merchant, opt("buyer_id").ifEmpty { u.s("id") }, opt("im_group_id"))
        }
        on("api/v1/member/member/tim-get-info") { chatGroup(opt("merchant_id"), opt("buyer_id").ifEmpty { user().s("id") }, opt("im_group_id")) }
        on("api/v1/chat/member/save-message") {
            val u = user()
            val g = db.rows("chat_groups").firstOrNull { it.s("im_group_id") == need("im_group_id") } ?: throw ApiError(404, "会话不存在")
            g.put("last_msg_time", now())
            db.insert("chat_group_messages", obj("im_group_id" to g.s("im_group_id"), "member_id" to u.s("id"), "message" to need("message")))
            null
        }
        on("api/v1/member/member/order-list") {
            val u = user()
            val m = get("merchants", need("merchant_id"))
            arr(db.rows("orders").filter { it.s("merchant_id") == m.s("id") && (it.s("buyer_id") == u.s("id") || m.s("id") == u.s("merchant_id")) }.map { o ->
                val l = lines(o)[0]
                obj("id" to o.s("id"), "order_sn" to o.s("order_sn"), "product_name" to l.s("product_name"), "product_picture" to l.s("product_picture"),
                    "product_money" to o.s("pay_money"), "order_status" to o.i("order_status"), "is_auction" to o.l("is_auction"),
                    "created_at" to dateTime(o.l("created_at")), "refund_status" to l.i("refund_status"))
            })
        }

        // 福袋
        on("api/v1/packet/index/create-red-packet") {
            val m = myMerchant()
            val total = need("red_money").toBigDecimalOrNull()?.takeIf { it.signum() > 0 } ?: throw ApiError(422, "红包金额有误")
            val num = need("red_num").toIntOrNull()?.takeIf { it > 0 } ?: throw ApiError(422, "红包个数有误")
            val bag = db.insert("lucky_bags", fromForm(obj("merchant_id" to m.s("id"), "pay_state" to "0", "status" to "0", "received_money" to "0.00",
                "received_num" to "0", "direct_count" to "0", "refund_money" to "0.00", "red_start_time" to now().toString(),
                "red_end_time" to (now() + 86400L * (opt("red_valid_day").toIntOrNull() ?: 1)).toString(),
                "merchant" to obj("logo" to m.s("logo"), "cover" to m.s("cover"), "title" to m.s("title")))))
            bag.put("red_num", num.toString()).put("red_money", money(total)).put("share_url", "${server.url}h5/luckyBag?id=${bag.s("id")}")
            // The fans' share is part of the total: the total is what is paid.
            obj("red_packet_id" to bag.s("id"), "await_pay_money" to money(total))
        }
        on("api/v1/packet/index/get-preview-pay-config") {
            val u = user()
            val bag = get("lucky_bags", need("red_packet_id"))
            if (bag.s("pay_state") == "1") throw ApiError(400, "福袋已支付")
            val amount = bag.dec("red_money")
            val type = if (opt("is_use_balance") == "1" && account(u).dec("user_money") >= amount) "5" else need("pay_type")
            pay(u, bag.s("id"), amount, type, "福袋支付", configAsString = type == "2")
        }
        on("api/v1/packet/index/red-info") {
            val bag = get("lucky_bags", need("red_packet_id"))
            val u = userOrNull
            val logs = db.rows("lucky_bag_logs").filter { it.s("red_packet_id") == bag.s("id") }
            // Someone other than the owner opening a paid, unexpired bag with shares left claims one share.
            if (u != null && u.s("merchant_id") != bag.s("merchant_id") && bag.s("pay_state") == "1" && bag.l("red_end_time") > now() &&
                logs.none { it.s("member_id") == u.s("id") } && bag.i("received_num") < bag.i("red_num")) {
                val left = bag.dec("red_money") - bag.dec("received_money")
                val share = if (bag.i("red_num") - bag.i("received_num") == 1) left else left.divide((bag.i("red_num") - bag.i("received_num")).toBigDecimal(), 2, java.math.RoundingMode.DOWN)
                addMoney(u, share, "领取福袋", "lucky_bag", bag.s("id"))
                db.insert("lucky_bag_logs", obj("red_packet_id" to bag.s("id"), "merchant_id" to bag.s("merchant_id"), "member_id" to u.s("id"),
                    "nickname" to u.s("nickname"), "head_portrait" to u.s("head_portrait"), "red_money" to money(share), "red_type" to bag.s("red_type"),
                    "type" to "1", "change_type" to "2", "status" to "1", "remark" to "领取福袋", "target_id" to u.s("id")))
                bag.put("received_num", (bag.i("received_num") + 1).toString()).put("received_money", money(bag.dec("received_money") + share))
            }
            val mine = u?.let { me -> db.rows("lucky_bag_logs").firstOrNull { it.s("red_packet_id") == bag.s("id") && it.s("member_id") == me.s("id") } }
            obj("item" to bag.deepCopy().put("log", db.rows("lucky_bag_logs").filter { it.s("red_packet_id") == bag.s("id") })
                .put("is_received_money", if (mine != null) "1" else "0").put("my_received_money", mine?.s("red_money") ?: "0.00"))
        }
        on("api/v1/packet/index/red-log") { get("lucky_bags", need("red_packet_id")); obj("list" to list("lucky_bag_logs")) }
        on("api/v1/packet/merchant/red-list") {
            obj("list" to list("lucky_bags") { it.s("merchant_id") == myMerchant().s("id") }
                .map { it.deepCopy().put("time", dateTime(it.l("created_at"))) })
        }
        on("api/v1/packet/merchant/red-log") { obj("list" to list("money_logs") { it.s("member_id") == user().s("id") && it.s("type") in listOf("pay", "lucky_bag") }) }

        // 提现与银行卡
        on("api/v1/merchant/withdrawal/get-bind-info") { bankCard(user()) }
        on("api/v1/merchant/withdrawal/withdraw-bind-info") {
            val u = user()
            val card = bankCard(u)
            obj("jzb_withdraw_bind_status" to if (card != null) 1 else 0, "pay_password_status" to u.i("pay_password_status"),
                "withdraw_bind_status" to if (card != null) 1 else 0, "withdraw_bind_info" to (card?.let { c -> obj("id" to c.s("id"),
                    "merchant_id" to u.s("merchant_id"), "account_type" to "bank", "account_number" to c.s("acct_id"), "realname" to c.s("cust_name"),
                    "bank_name" to c.s("bank_name")) } ?: JsonObject()), "jzb_withdraw_bind_info" to obj("id" to (card?.s("id") ?: "")))
        }
        on("api/v1/merchant/withdrawal/get-withdraw-bind-info") { personAuth(user()) }
        on("api/v1/merchant/withdrawal/get-name-by-code") {
            val acct = need("acct_id")
            val bank = db.rows("banks").firstOrNull { acct.startsWith(it.s("prefix")) } ?: throw ApiError(404, "无法识别的银行卡号")
            obj("id" to bank.s("id"), "acct_id" to acct, "bank_name" to bank.s("bank_name"))
        }
        on("api/v1/merchant/withdrawal/get-bind-code") {
            val u = user()
            for (k in listOf("acct_id", "cust_name", "id_code", "mobile_phone")) need(k)
            val bank = db.rows("banks").firstOrNull { opt("acct_id").startsWith(it.s("prefix")) } ?: throw ApiError(404, "无法识别的银行卡号")
            val code = (100000..999999).random().toString()
            server.smsCodes[opt("mobile_phone")] = code
            server.log("sms ${opt("mobile_phone")} $code")
            db.rows("registrations").removeAll { it.s("bank_member_id") == u.s("id") }
            db.insert("registrations", fromForm().put("bank_member_id", u.s("id")).put("bank_name", bank.s("bank_name")))
            obj("id" to bank.s("id"), "acct_id" to opt("acct_id"), "bank_name" to bank.s("bank_name"))
        }
        on("api/v1/merchant/withdrawal/set-bind-code", "api/v1/merchant/withdrawal/jzb-withdraw-bind", "api/v1/merchant/withdrawal/withdraw-bind") {
            val u = user()
            val pending = db.rows("registrations").firstOrNull { it.s("bank_member_id") == u.s("id") } ?: throw ApiError(400, "请先获取验证码")
            checkSms(pending.s("mobile_phone"), need("code"))
            delete("registrations", pending)
            db.rows("bank_cards").removeAll { it.s("member_id") == u.s("id") }
            db.insert("bank_cards", obj("member_id" to u.s("id"), "merchant_id" to u.s("merchant_id"), "acct_id" to pending.s("acct_id"),
                "bank_name" to pending.s("bank_name"), "cust_name" to pending.s("cust_name"), "mobile_phone" to pending.s("mobile_phone")))
            null
        }
        on("api/v1/merchant/withdrawal/unbind-bank-card") {
            val card = bankCard(user()) ?: throw ApiError(404, "未绑定银行卡")
            need("password")
            delete("bank_cards", card)
            null
        }
        on("api/v1/merchant/withdrawal/jzb-deposit-apply", "api/v1/merchant/withdrawal/deposit-apply") { withdraw("deposit") }
        on("api/v1/merchant/withdrawal/jzb-balance-apply") { withdraw("balance") }
        on("api/v1/merchant/withdrawal/jzb-commission-apply") { withdraw("commission") }
        on("api/v1/merchant/withdrawal/jzb-deposit-apply-detail") { withdrawDetail("deposit") }
        on("api/v1/merchant/withdrawal/jzb-balance-apply-detail") { withdrawDetail("balance") }
        on("api/v1/merchant/withdrawal/jzb-commission-apply-detail") { withdrawDetail("commission") }
        on("api/v1/merchant/withdrawal/jzb-cancel-deposit-apply") {
            val u = user()
            val w = db.rows("withdrawals").firstOrNull { it.s("member_id") == u.s("id") && it.s("kind") == "deposit" && it.i("state") == 0 } ?: throw ApiError(404, "没有审核中的提现")
            w.put("state", -1)
            val m = myMerchant()
            m.put("deposit_money", money(m.dec("deposit_money") + w.dec("applyMoney")))
            account(u).let { it.put("frozen_money", money(it.dec("frozen_money") - w.dec("applyMoney"))) }
            null
        }

        // 实名与商家认证
        on("api/v1/member/ali-person-auth/auth-info") { personAuth(user()) }
        on("api/v1/member/ali-person-auth/old-auth-info") { personAuth(user())?.let { obj("certName" to it.s("cert_name"), "certNo" to it.s("cert_no")) } }
        on("api/v1/member/ali-person-auth/init-smart-verify") {
            val u = user()
            val certify = "cert" + UUID.randomUUID().toString().replace("-", "").take(16)
            val a = personAuth(u) ?: db.insert("person_auth", obj("member_id" to u.s("id"), "passed" to 0, "passed_score" to 0))
            a.put("cert_name", need("certName")).put("cert_no", need("certNo")).put("certify_id", certify)
            obj("resultObject" to obj("certifyId" to certify), "requestId" to UUID.randomUUID().toString())
        }
        on("api/v1/member/ali-person-auth/describe-smart-verify") {
            val a = personAuth(user())?.takeIf { it.s("certify_id") == need("certifyId") } ?: throw ApiError(404, "认证记录不存在")
            // The face check itself is done by the (stand-in) verification SDK; the server records the pass.
            a.put("passed", 1).put("passed_score", 99)
            user().put("realname", a.s("cert_name"))
            null
        }
        on("api/v1/merchant/auth/get-card-type") { arr(list("card_types")) }
        on("api/v1/merchant/auth/get-info") {
            val u = user()
            val min = db.find("categories", merchantOf(u)?.s("cate_id"))?.dec("min_deposit_price") ?: BigDecimal.ZERO
            // Still to pay: the category's minimum deposit less the deposit the store holds.
            val surplus = (min - (merchantOf(u)?.dec("deposit_money") ?: BigDecimal.ZERO)).max(BigDecimal.ZERO)
            db.rows("merchant_auth").firstOrNull { it.s("member_id") == u.s("id") }?.deepCopy()
                ?.put("min_deposit_price", money(min))?.put("surplus_deposit", money(surplus))
                ?.put("is_need_deposit", if (surplus.signum() > 0) 1 else 2)
        }
        on("api/v1/merchant/auth/view") { db.rows("merchant_auth").firstOrNull { it.s("member_id") == user().s("id") } }
        on("api/v1/merchant/auth/create", "api/v1/merchant/auth/create-new") {
            val u = user()
            for (k in listOf("real_name", "id_card", "mobile")) need(k)
            val old = db.rows("merchant_auth").firstOrNull { it.s("member_id") == u.s("id") }
            if (old != null && old.i("status") in 0..1) throw ApiError(400, "认证资料已提交")
            val r = fromForm(old ?: obj("member_id" to u.s("id"), "merchant_id" to u.s("merchant_id")), setOf("id"))
            r.put("status", -2).put("auth_type", opt("auth_type").toIntOrNull() ?: 1).put("merchant_name", opt("title"))
            if (old == null) db.insert("merchant_auth", r)
            opt("cate_id").takeIf { it.isNotEmpty() }?.let { c -> merchantOf(u)?.put("cate_id", get("categories", c).s("id")) }
            r
        }
        on("api/v1/merchant/auth/confirm") {
            val r = get("merchant_auth", need("id"))
            if (r.s("member_id") != user().s("id")) throw ApiError(403, "不是您的认证资料")
            r.put("status", 0)
            null
        }

        // 优惠券、上传
        on("api/v1/common/coupon/coupon-list") { obj("list" to list("coupons") { it.s("member_id") == user().s("id") }) }
        on("api/v1/common/file/images", "api/v1/common/file/videos") {
            val f = uploads.firstOrNull() ?: throw ApiError(422, "缺少上传文件")
            val id = db.nextId()
            val name = f.fileName.ifEmpty { "file" }.replace(Regex("[^\\w.-]"), "_")
            server.files["$id/$name"] = f.type to f.bytes
            obj("id" to id, "guid" to id, "url" to "${server.url}files/$id/$name", "name" to f.fileName, "size" to f.bytes.size.toString(),
                "formatter_size" to "${f.bytes.size / 1024}KB", "type" to f.type, "upload_type" to if (path.endsWith("videos")) "videos" else "images",
                "extension" to name.substringAfterLast('.', ""), "width" to "0", "height" to "0", "merge" to false)
        }
    }

    private fun Ctx.applyCoupons(o: JsonObject, ids: String) {
        val u = get("users", o.s("buyer_id"))
        db.rows("coupons").filter { it.s("order_id") == o.s("id") }.forEach { it.put("state", 1).put("order_id", "") }
        val chosen = ids.split(',').filter { it.isNotEmpty() }.map { id ->
            get("coupons", id).also {
                if (it.s("member_id") != u.s("id") || it.i("state") != 1) throw ApiError(400, "优惠券不可用")
                if (o.dec("product_money") < it.dec("at_least")) throw ApiError(400, "未达到优惠券使用门槛")
            }
        }
        chosen.forEach { it.put("state", 2).put("order_id", o.s("id")) }
        val off = chosen.fold(BigDecimal.ZERO) { s, c -> s + c.dec("money") }
        val pay = (o.dec("product_money") + o.dec("shipping_money") - off).max(BigDecimal.ZERO)
        o.put("coupon_money", money(off)).put("pay_money", money(pay)).put("coupon_arr", chosen.map { it.s("id") }).put("coupon_count", chosen.size)
    }

    /** An unpaid order closed: stock and coupons go back. */
    private fun Ctx.closeOrder(o: JsonObject) {
        o.put("order_status", -4)
        lines(o).forEach { l ->
            val (prod, sku) = skuOf(l.s("sku_id"))
            (sku ?: prod).let { it.put("stock", it.i("stock") + l.i("num")) }
            if (sku != null) prod.put("stock", prod.i("stock") + l.i("num"))
        }
        db.rows("coupons").filter { it.s("order_id") == o.s("id") }.forEach { it.put("state", 1).put("order_id", "") }
    }
}
