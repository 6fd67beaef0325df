/*
 * Turns messages posted from H5 pages inside an X5WebView into native actions: opening screens,
 * paying, sharing, WeChat authorization and login. handleJS runs on the main thread and drops any
 * bridge name other than YBAPPJSBridge. It parses the JSON once into WebBean to read the action
 * name, then parses the same string again into an action-specific bean when it needs more fields.
 * Replies go back to the page through loadH5Function, which runs a named page function with one
 * quoted string. A weak map remembers which web views already observe the WeChat authorization
 * event.
 */
package com.norralio.youbao.biz

import a.tlib.logger.YLog
import a.tlib.utils.AppUtil
import a.tlib.utils.FileUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.gson.GsonUtil
import android.webkit.WebSettings
import androidx.fragment.app.FragmentActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ycbjie.webviewlib.view.X5WebView
import com.norralio.youbao.bean.OrderBean
import com.norralio.youbao.bean.ShareBean
import com.norralio.youbao.bean.ShareMiniBean
import com.norralio.youbao.bean.ShopBean
import com.norralio.youbao.bean.TypeAliPayBean
import com.norralio.youbao.bean.TypeStateBean
import com.norralio.youbao.bean.TypeTextBean
import com.norralio.youbao.bean.TypeWechatPayBean
import com.norralio.youbao.bean.WebBean
import com.norralio.youbao.bean.WithdrawalBean
import com.norralio.youbao.ui.auction.activity.AuctionDetailAct
import com.norralio.youbao.ui.commodity.activity.ProductDetailActivity
import com.norralio.youbao.ui.live.fans.activity.AbsPlayAct
import com.norralio.youbao.ui.live.fans.activity.NoticeAct
import com.norralio.youbao.ui.login.activity.LoginSelectAct
import com.norralio.youbao.ui.main.MainActivity
import com.norralio.youbao.ui.mine.activity.AuditResultActivity
import com.norralio.youbao.ui.mine.activity.BindingBankActivity
import com.norralio.youbao.ui.mine.activity.RealNameActivity
import com.norralio.youbao.ui.mine.activity.WithdrawalApplyActivity
import com.norralio.youbao.ui.mine.activity.WithdrawalExamineActivity
import com.norralio.youbao.ui.order.activity.MerchantOrderDetailActivity
import com.norralio.youbao.ui.order.activity.MyOrderDetailActivity
import com.norralio.youbao.ui.order.activity.MyOrdersActivity
import com.norralio.youbao.ui.store.activity.StoreAuthAct
import com.norralio.youbao.ui.store.activity.StoreHomeAct
import com.norralio.youbao.ui.store.activity.StorePayRecognizanceActivity
import com.norralio.youbao.ui.store.activity.StoreRecognizanceWithdrawActivity
import com.norralio.youbao.ui.store.dialog.WebShareDialog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.WeakHashMap

/**
 * A singleton whose only state is wxAuthorWebViews, which every page and activity shares.
 */
object WebViewBiz {

    /**
     * Keys are weak, so a web view that is no longer referenced drops out without any removal
     * call; the Boolean is only a marker.
     */
    private val wxAuthorWebViews = WeakHashMap<X5WebView, Boolean>()


    /**
     * 拦截js调用app方法
     */
    @JvmStatic
    fun handleJS(
        activity: FragmentActivity,
        webView: X5WebView,type: String,data: String,needReloadHomePage: Boolean = false) {
        // The whole dispatch runs on the main thread because it touches the web view and starts
        // activities.
        activity.runOnUiThread {
            // Messages from any other bridge name are ignored before any parsing.
            if (type != "YBAPPJSBridge") return@runOnUiThread

            // WebBean carries only the common fields. type selects the branch, and params supplies
            // id and downImageUrl to the branches that read gsonObj directly. An action name with
            // no branch does nothing.
            val gsonObj = GsonUtil.gson.fromJson(data, WebBean::class.java)
            val action = gsonObj.type

            when(action){

                /**
                 * goodsDetail-商品详情
                 */
                "goodsDetail"->{
                    val bean = GsonUtil.gson.fromJson(data, TypeTextBean::class.java)
                    val params = bean.params
                    // For example, params {type:"auction"} opens the auction detail; any other
                    // type, null included, opens the ordinary product detail with the same id.
                    if (params.type == "auction") {
                        AuctionDetailAct.startAct(activity,params.id)
                    } else {
                        ProductDetailActivity.startAct(activity,params.id)
                    }
                }


                /**
                 * orderList-订单列表-全部
                  */
                "orderList"->{
                    MyOrdersActivity.start(activity, 1)
                }

                "back"->{
                    // The cache is disabled before going back, so the previous page is loaded
                    // fresh and not shown from cache.
                    webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                    webView.goBack()
                }

                "close" -> {
                    // close follows the caller's needReloadHomePage flag, while home below always
                    // passes true.
                    closePage(activity,needReloadHomePage)
                }

                "home" -> {
                    closePage(activity,true)
                }

                /**
                 * orderDetail-订单详情
                 */
                "orderDetail"->{
                    val bean = GsonUtil.gson.fromJson(data, OrderBean::class.java)
                    val params = bean.params
                    val state = params.isMerchant
                    // isMerchant values other than 0 or 1 open nothing.
                    when(state){
                        0 ->{
                            MyOrderDetailActivity.start(activity, params.orderId)
                        }
                        1 ->{
                            MerchantOrderDetailActivity.start(activity, params.orderId)
                        }
                    }
                }

                "token"->{
                    // loadH5Function puts the value between single quotes, so the "','" separator
                    // closes the first argument and opens a second. The page receives
                    // ocToJsWithPrams('<token>','<versionName>').
                    loadH5Function(webView,"ocToJsWithPrams",UserBiz.token+"','"+ AppUtil.getVersionName() )
                }

                "copy"->{
                    val bean = GsonUtil.gson.fromJson(data, TypeTextBean::class.java)
                    val params = bean.params
                    AppUtil.setCopy(params.text)
                    ToastUtil.normal("复制成功!")
                }

                "shopAuth"->{
                    StoreAuthAct.start(activity)
                }

                "userAuth"->{//实名认证
                    RealNameActivity.start(activity,true)
                }


                /**
                 * getWechat-静默微信授权认证
                 */
                "getWechat"->{
                    // Without WeChat only a toast is shown, but the observer below is still
                    // registered.
                    if(PayBiz.hanInstallWX()){
                        ShareBiz.wxAuthor()
                    }else{
                        ToastUtil.normal("您还未安装微信，请先下载应用后再尝试登录~")
                    }
                    // put returns null only the first time a web view is stored, so the WXAuthor
                    // observer is added once per web view even if getWechat fires repeatedly. The
                    // observer is bound to the activity's lifecycle and forwards each posted map
                    // to backWechatFn as JSON.
                    if (wxAuthorWebViews.put(webView, true) == null) {
                        LiveEventBus.get("WXAuthor", Map::class.java).observe(activity) { map ->
                            loadH5Function(webView,"backWechatFn", GsonUtil.toJson(map as MutableMap<String, Any>))
                        }
                    }
                }

                "pay" -> {
                    // Parsing and the payment SDK calls run in a GlobalScope coroutine on a
                    // background dispatcher, not tied to the activity's lifecycle.
                    GlobalScope.launch {
                        val bean = GsonUtil.gson.fromJson(data, TypeStateBean::class.java)
                        val params = bean.params
                        val type = params.pay_type
                        // pay_type "1" re-parses the data as a WeChat payload and "2" as an Alipay
                        // payload, whose config is nested one level deeper; any other value does
                        // nothing.
                        if(type == "1"){
                            val bean = GsonUtil.gson.fromJson(data, TypeWechatPayBean::class.java)
                            PayBiz.payWX(bean.params.config)
                        }
                        if(type == "2"){
                            val bean = GsonUtil.gson.fromJson(data, TypeAliPayBean::class.java)
                            PayBiz.payZFB(activity,bean.params.config.config)
                        }
                    }
                }

                "picShare", "share" -> {
                    // Picture sharing and link sharing use the same ShareBean and the same dialog.
                    val bean = GsonUtil.gson.fromJson(data, ShareBean::class.java)
                    val params = bean.params
                    WebShareDialog.instance(activity,params).showPopupWindow()
                }

                "deposit" -> {
                    StorePayRecognizanceActivity.start(activity)
                }

                "goShop" -> { // 跳店铺首页
                    val bean = GsonUtil.gson.fromJson(data, ShopBean::class.java)
                    val params = bean.params
                    StoreHomeAct.start(activity,params.id)
                }

                "goMini" -> { // 跳小程序
                    val bean = GsonUtil.gson.fromJson(data, ShareMiniBean::class.java)
                    val params = bean.params
                    ShareBiz.goMini(params.ghId,params.path)
                }

                "isMerchant" -> {
                    currentUserIsMerchant(activity)
                }

                "withdrawal" -> {
                    val bean = GsonUtil.gson.fromJson(data, WithdrawalBean::class.java)
                    // Type "1" uses the store withdraw and examine screens, while "2" and "3"
                    // share the withdrawal screens with isCommission false and true. In each case
                    // isApply "0" starts an application and any other value shows the review
                    // status; an unknown type opens nothing.
                    when(bean.params.type){
                        "1" ->{
                            if(bean.params.isApply == "0"){//开始申请
                                StoreRecognizanceWithdrawActivity.start(activity)
                            }else{
                                WithdrawalExamineActivity.start(activity)//审核状态
                            }
                        }
                        "2" ->{
                            if(bean.params.isApply == "0"){//开始申请
                                WithdrawalApplyActivity.start(activity, isCommission = false)
                            }else{
                                AuditResultActivity.start(activity, isCommission = false)//审核状态
                            }
                        }
                        "3" ->{
                            if(bean.params.isApply == "0"){//开始申请
                                WithdrawalApplyActivity.start(activity, isCommission = true)
                            }else{
                                AuditResultActivity.start(activity, isCommission = true)//审核状态
                            }
                        }
                    }
                }

                "liveRoom" -> {
                    // The map is emptied before the slide player starts, so the player begins with
                    // no recorded room joins.
                    RecordBiz.joinRoomMap.clear()
                    AbsPlayAct.startPlaySlideAct(activity,gsonObj.params.id)
                }

                "liveRoomPreview"->{
                    NoticeAct.start(activity, gsonObj.params.id)
                }

                "customerService" -> {
                    QiYuServiceBiz.startQiyuServiceChat(activity, null)
                }

                "downloadImg"->{
                    FileUtil.saveImageUrlToGallery(activity, gsonObj.params.downImageUrl)
                }

                "bindCard" -> { // 绑定银行卡
                    BindingBankActivity.start(activity)
                }
                "login"->{
                    // Stored user info is cleared first, so the login screen does not start with
                    // the old session.
                    UserBiz.cleanUserInfo()
                    LoginSelectAct.start(activity)
                }

            }
        }
    }

    /**
     * 与js交互的方法
     * @param function js方法名
     * @param value js方法参数
     */
    @JvmStatic
    fun loadH5Function(webView: X5WebView,function: String,value :String){
        // The value goes between single quotes unchanged, so any quote inside it ends the
        // JavaScript string; the token branch relies on this to pass two arguments.
        val url = "javascript:$function('$value')"
        webView.loadUrl(url)
        SensorsDataAutoTrackHelper.loadUrl2(webView, url)

    }

    /**
     * H5返回按钮事件
     * @param home 是否直接返回首页
     */
    @JvmStatic
    private fun closePage(activity: FragmentActivity,home: Boolean = false) {
        // When called from handleJS this is already on the main thread, where runOnUiThread runs
        // the block at once.
        activity.runOnUiThread {
            if (home) {
                MainActivity.start(activity)
                // The HomePageBack event is posted with a null payload after MainActivity starts;
                // in this branch the current activity is not finished here.
                LiveEventBus.get<Any>("HomePageBack").post(null)
            } else {
                activity.finish()
            }
        }

    }

    /**
     * When UserBiz.isMerchantPage is false the user is sent to login selection; otherwise nothing
     * happens and no result is sent back to the page.
     */
    @JvmStatic
    private fun currentUserIsMerchant(activity: FragmentActivity) {
        YLog.d("currentUserIsMerchant")
        if (!UserBiz.isMerchantPage()) {
            LoginSelectAct.start(activity)
        }
    }
}
