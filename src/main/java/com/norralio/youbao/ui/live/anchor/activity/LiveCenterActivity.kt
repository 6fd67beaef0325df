/*
 * Screen for an anchor's live-streaming hub. A header added to the list adapter holds two panels,
 * for applying and for going live. setRoomInfo shows exactly one of them, depending on the
 * server's check status. The main list pages through per-broadcast statistics using BaseRVAct's
 * page and loadSuccess flow. Every first-page load also reloads the room status, so the initial
 * load, pull-down and the RefreshRoomList event all update both. The header room list is backed by
 * two parallel lists, rooms for the data and roomAdapter for the rows, which must be filled in the
 * same order.
 */
package com.norralio.youbao.ui.live.anchor.activity

import a.tlib.base.BaseRVAct
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.TCountDownTimer
import a.tlib.utils.ToastUtil
import a.tlib.utils.getString
import a.tlib.utils.setSingClick
import a.tlib.utils.showGone
import a.tlib.utils.toint
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.widget.dialog.commonDialog.MsgDialog

import android.app.Activity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.CurrentLiveBean
import com.norralio.youbao.bean.LiveBean
import com.norralio.youbao.bean.LiveDataStatisticsBean
import com.norralio.youbao.bean.PlayerListBean
import com.norralio.youbao.biz.PermissionInterceptor
import com.norralio.youbao.ui.live.anchor.adapter.LiveApplyTipsListAdapter
import com.norralio.youbao.ui.live.anchor.adapter.LiveDataStatisticsAdapter
import com.norralio.youbao.ui.live.anchor.adapter.PlayerListAdpater

import kotlinx.android.synthetic.main.head_live_center.view.*

/**
 * 直播中心：未开通直播时提交直播申请；开通后创建直播、继续直播或开播预告、绑定子账号，
 * 列表为历次直播的数据统计，点开看该场直播的订单
 */
class LiveCenterActivity : BaseRVAct<LiveDataStatisticsBean, LiveDataStatisticsAdapter>() {

    override val layoutId: Int = R.layout.act_live_center
    override var adapter = LiveDataStatisticsAdapter()

    companion object {
        // 审核通过，可以开播
        private const val CHECK_PASS = 1

        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, LiveCenterActivity::class.java))
        }
    }

    // lateinit: assigned in onViewInited before any click handler or load uses it.
    private lateinit var headerView: View
    private val tipsAdapter = LiveApplyTipsListAdapter()
    // Rows are PlayerListBean objects built by toRoomItem, and row i maps to rooms[i].
    private val roomAdapter = PlayerListAdpater(mutableListOf())

    // 与 roomAdapter 的行一一对应：直播中的直播间、预告
    private val rooms = mutableListOf<LiveBean>()

    override fun onViewInited() {
        setTitle("直播中心")
        // Inflated with rv as parent but not attached, so the header gets the list's layout
        // params.
        headerView = layoutInflater.inflate(R.layout.head_live_center, rv, false)
        adapter.addHeaderView(headerView)
        headerView.rv_apply_tips.layoutManager = LinearLayoutManager(this)
        headerView.rv_apply_tips.adapter = tipsAdapter
        headerView.rv_room.layoutManager = LinearLayoutManager(this)
        headerView.rv_room.adapter = roomAdapter
        clickEvent()
        // 直播结束、预告页关闭后刷新
        LiveEventBus.get<Any>("RefreshRoomList").observe(this) {
            refresh()
        }
        // Goes through loadListData, which reloads the room status when on page 1.
        refresh()
    }

    private fun clickEvent() {
        headerView.tv_apply_submit.setSingClick {
            // On success the room status is reloaded, so the panel reflects the new application
            // state.
            normalApi.commitLiveApply(mutableMapOf()).bindMain(this).normalSub({
                ToastUtil.normal("申请已提交")
                loadRoomInfo()
            }, context = this, showLoading = true)
        }
        headerView.tv_create_live.setSingClick {
            CreateLiveAct.startAct(this)
        }
        headerView.tv_child_live.setSingClick {
            ChildLiveAct.start(this)
        }
        headerView.tv_child_code.setSingClick {
            val mobile = headerView.et_child_mobile.getString()
            // Only the length is checked: any 11-character input passes.
            if (mobile.length != 11) {
                ToastUtil.normal("请输入正确的手机号")
                return@setSingClick
            }
            // Disabled before the request so repeated taps cannot send several codes. It is
            // re-enabled here on failure, or by the countdown's finish after success.
            headerView.tv_child_code.isEnabled = false
            normalApi.sendSmsCode(mobile).bindMain(this).normalSub({
                ToastUtil.normal("验证码已发送")
                codeCountDown()
            }, {
                headerView.tv_child_code.isEnabled = true
            })
        }
        headerView.tv_child_bind.setSingClick {
            val mobile = headerView.et_child_mobile.getString()
            val code = headerView.et_child_code.getString()
            if (mobile.length != 11 || code.isEmpty()) {
                ToastUtil.normal("请输入子账号手机号和验证码")
                return@setSingClick
            }
            normalApi.bindChildAccount(mobile, code).bindMain(this).normalSub({
                ToastUtil.normal("绑定成功")
                // Fields are cleared only on success, so after a failure the user can correct them
                // and retry.
                headerView.et_child_mobile.setText("")
                headerView.et_child_code.setText("")
            }, context = this, showLoading = true)
        }
        //预告点开进预告页
        roomAdapter.setOnItemClickListener { _, _, position ->
            if (roomAdapter.getItem(position).state == 2) CreateNoticeAct.start(act, rooms[position])
        }
        roomAdapter.setOnItemChildClickListener { _, view, position ->
            val room = rooms[position]
            when (view.id) {
                // 继续直播 / 开始直播
                R.id.tv_live -> startLive(room)
                // The row's state decides whether closing ends the live or cancels the notice.
                R.id.iv_delete -> closeRoom(room, roomAdapter.getItem(position).state)
            }
        }
        //某场直播的订单
        adapter.setOnItemClickListener { _, _, position ->
            LiveOrderListActivity.startAct(this, adapter.getItem(position).live_room_list_id)
        }
    }

    override fun loadListData() {
        // 从第一页加载(进入、下拉刷新、收到刷新通知)时直播间状态一起刷新
        if (page == 1) loadRoomInfo()
        normalApi.getLiveDataStatistics(page, 10).bindMain(this)
            .normalSub({ loadSuccess(it.data?.list) }) { loadFailure(it) }
    }

    //主播直播间状态
    private fun loadRoomInfo() {
        normalApi.getCurrentRoomInfo().bindMain(this).normalSub({
            // A response without data leaves the header as it was.
            it.data?.let { data -> setRoomInfo(data) }
        })
    }

    private fun setRoomInfo(data: CurrentLiveBean) {
        // Only check_status equal to CHECK_PASS shows the live panel. Any other value shows the
        // application panel, so exactly one panel is visible.
        val pass = data.check_status == CHECK_PASS
        headerView.ll_apply.showGone(!pass)
        headerView.ll_live.showGone(pass)
        if (!pass) {
            //未开通：开通条件及未满足的原因
            headerView.tv_apply_msg.text = data.main_message.message
            headerView.tv_apply_msg.showGone(!data.main_message.message.isNullOrEmpty())
            tipsAdapter.setList(data.list)
            // Joins whichever of message and rule are non-empty with a newline, e.g. only a
            // message → just that line. When both are empty the text is empty and the view is
            // hidden below.
            headerView.tv_apply_error.text = listOf(data.error_info.message, data.error_info.rule).filter { it.isNotEmpty() }.joinToString("\n")
            headerView.tv_apply_error.showGone(headerView.tv_apply_error.text.isNotEmpty())
            // The submit button shows only when show_submit is 1.
            headerView.tv_apply_submit.showGone(data.show_submit == 1)
            return
        }
        // Cleared and rebuilt together with list so the indexes stay aligned: the live room first
        // if there is one, then the notice.
        rooms.clear()
        val list = mutableListOf<PlayerListBean>()
        data.live?.let {
            rooms.add(it)
            list.add(toRoomItem(it, 0))
        }
        data.notice_live?.let {
            rooms.add(it)
            list.add(toRoomItem(it, 2))
        }
        roomAdapter.setList(list)
        // The section title is hidden when there is neither a live room nor a notice.
        headerView.tv_room_title.showGone(list.isNotEmpty())
    }

    // state：0 直播中，2 预告
    private fun toRoomItem(live: LiveBean, state: Int): PlayerListBean = PlayerListBean().apply {
        id = live.id.toint()
        streamId = live.live_room_id
        cover = live.cover_url
        title = live.title
        this.state = state
        // start_time is in seconds and is multiplied by 1000 to get milliseconds for formatting.
        lv_s_ftime = DateUtil.dateSimpleFormat(live.start_time * 1000)
    }

    private fun startLive(room: LiveBean) {
        XXPermissions.with(this)
            .permission(Permission.CAMERA)
            .permission(Permission.RECORD_AUDIO)
            .interceptor(PermissionInterceptor())
            .request(object : OnPermissionCallback {
                // May also fire with all false when only some permissions were granted; in that
                // case nothing opens.
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // 相机、麦克风都授权才开播
                    if (all) LiveAct.start(act, room)
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    // Any denial only shows a toast.
                    ToastUtil.normal("权限不足")
                }
            })
    }

    // 直播中的结束直播，预告的取消预告
    private fun closeRoom(room: LiveBean, state: Int) {
        MsgDialog.init(supportFragmentManager)
            .setMsg(if (state == 0) "请确认是否结束本次直播" else "请确认是否取消本次预告")
            .setLeft("取消")
            .setRight("确定", {
                // The endpoint is chosen from the row state: 0 ends the live, any other value
                // cancels the notice.
                val single = if (state == 0) normalApi.closeLive(room.live_room_id) else normalApi.closeNotice(room.live_room_id)
                single.bindMain(this).normalSub({
                    ToastUtil.normal(if (state == 0) "直播已结束" else "取消成功")
                    // Reloads only the header; the statistics list is not refreshed here.
                    loadRoomInfo()
                })
            })
            .show()
    }

    // 验证码 60 秒后可重发
    private fun codeCountDown() {
        // Timer tied to this activity. Each tick shows whole seconds left, e.g. 59999 ms → "59s".
        TCountDownTimer.newInstance(this, 60 * 1000L).apply {
            setCountDownLis {
                headerView.tv_child_code.text = "${it / 1000}s"
            }
            setFinishLis {
                // Restores the label and re-enables the button that was disabled when the code was
                // requested.
                headerView.tv_child_code.text = "获取验证码"
                headerView.tv_child_code.isEnabled = true
            }
        }.start()
    }
}
