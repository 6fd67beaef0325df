package com.norralio.youbao.ui.main

import a.tlib.LibApp
import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.gone
import a.tlib.utils.retrofit.ResWrapper
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.encrypt.MD5Util
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import androidx.fragment.app.Fragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.HomePagePopupBean
import com.norralio.youbao.biz.IMBiz
import com.norralio.youbao.biz.RecordBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.commodity.fragment.CommoditySortFragment
import com.norralio.youbao.ui.home.dialog.HomeDialog_v184
import com.norralio.youbao.ui.home.fragment.HomeFragment
import com.norralio.youbao.ui.live.fans.activity.AbsPlayAct
import com.norralio.youbao.ui.message.fragment.MessageFragment
import com.norralio.youbao.ui.mine.fragment.MineFragment
import com.norralio.youbao.utils.HardInfoUtils
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 首页：首页、分类、消息、我的 四个 tab。
 */
class MainActivity : BaseActivity() {
    override val layoutId = R.layout.activity_main

    private val fragments: List<Fragment> by lazy {
        listOf(HomeFragment.newInstance(), CommoditySortFragment.newInstance(), MessageFragment.newInstance(), MineFragment.newInstance())
    }
    private val tabs by lazy { listOf(tab_home, tab_sort, tab_msg, tab_mine) }
    private var current = -1

    /** HomeFragment 用触摸事件控制悬浮的“去支付”按钮 */
    private var touchListener: ((MotionEvent) -> Unit)? = null

    override fun initView() {
        tabs.forEachIndexed { index, tab ->
            tab.setSingClick {
                // 再次点击首页 tab 时刷新首页并回到顶部
                if (index == 0 && current == 0) LiveEventBus.get("HomePageRefresh", Boolean::class.java).post(true)
                switchTab(index)
            }
        }
        switchTab(0)
        // WebViewBiz 打开首页后要求回到首页 tab
        LiveEventBus.get<Any>("HomePageBack").observe(this) { switchTab(0) }
        // 从直播间去商品详情、下单时带出直播间小窗
        LiveEventBus.get("small_live", String::class.java).observe(this) { roomId -> showSmallLive(roomId) }
        getHomePopup()
        // 已登录（登录后或带着已存的用户启动）就登录 IM，直播间等处不必先打开消息 tab
        if (UserBiz.isLogin()) IMBiz.loginIm(this) {}
    }

    fun setListener(lis: (MotionEvent) -> Unit) {
        touchListener = lis
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        touchListener?.invoke(ev)
        return super.dispatchTouchEvent(ev)
    }

    private fun switchTab(index: Int) {
        if (index == current) return
        val transaction = supportFragmentManager.beginTransaction()
        if (current >= 0) transaction.hide(fragments[current])
        val show = fragments[index]
        if (show.isAdded) transaction.show(show) else transaction.add(R.id.fl_main, show)
        transaction.commitAllowingStateLoss()
        current = index
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
    }

    /** 直播间小窗：点击回到直播间，点 × 关闭 */
    private fun showSmallLive(roomId: String?) {
        if (roomId.isNullOrEmpty()) return
        ll_small_live.show()
        ll_small_live.setSingClick {
            ll_small_live.gone()
            AbsPlayAct.startPlaySlideAct(this, roomId)
        }
        iv_small_live_close.setSingClick { ll_small_live.gone() }
    }

    //首页弹窗
    private fun getHomePopup() {
        val map = LinkedHashMap<String, String>()
        map["imei"] = HardInfoUtils.getImei(LibApp.app)
        map["androidid"] = MD5Util.encode(HardInfoUtils.getAndroidId(LibApp.app))
        map["oaid"] = RecordBiz.oaid
        map["mac"] = HardInfoUtils.conveterMacAddress(LibApp.app)
        map["position"] = "home_index"
        normalApi.getHomePagepopup(map).bindMain(this).normalSub(
            success = {
                if (it.data != null) {
                    @Suppress("UNCHECKED_CAST")
                    HomeDialog_v184.instance(this, it as ResWrapper<HomePagePopupBean>).showPopupWindow()
                }
            }
        )
    }

    companion object {
        @JvmStatic
        fun start(act: Context) {
            act.startActivity(IntentUtil.createIntent(act, MainActivity::class.java))
        }

        /** 登录、退出登录后重新打开首页，清空任务栈 */
        @JvmStatic
        fun startClean(act: Activity) {
            val intent = IntentUtil.createIntent(act, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            act.startActivity(intent)
        }
    }
}
