/*
 * Shows the preview page of a scheduled live room and lets the user reserve it, cancel the
 * reservation, share it or add a calendar reminder. The room id comes in through the intent and is
 * used for one room-info request, and every view and click handler is set up inside that request's
 * success callback. The reserve and reserved views are swapped after each successful collect or
 * uncollect call. A countdown to start_time updates the time fields each tick and shows the
 * can-start view when it ends.
 */
package com.norralio.youbao.ui.live.fans.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.TCountDownTimer
import a.tlib.utils.ToastUtil
import a.tlib.utils.CalendarReminderUtils
import a.tlib.utils.getStringExtra
import a.tlib.utils.gone
import a.tlib.utils.load
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.showNormalToast
import a.tlib.utils.showSuccessToast
import a.tlib.utils.toint
import a.tlib.utils.glide.userCommonOptions
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.widget.dialog.commonDialog.MsgDialog
import android.app.Activity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.PermissionInterceptor
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.live.fans.dialog.ShareLiveRoomDia
import com.norralio.youbao.ui.login.activity.LoginSelectAct
import com.norralio.youbao.ui.store.activity.StoreHomeAct
import kotlinx.android.synthetic.main.act_notice.*
import kotlin.jvm.JvmStatic

class NoticeAct : BaseActivity() {
    override val layoutId: Int = R.layout.act_notice

    companion object {
        private const val LIVE_ID = "live_id"
        @JvmStatic
        fun start(act: Activity, liveRoomId: String) {
            act.startActivity(IntentUtil.createIntent(act, NoticeAct::class.java, LIVE_ID to liveRoomId))
        }
    }

    var liveRoomId: String = ""
    override fun initView() {
        setTitle("直播预展")
        liveRoomId = getStringExtra(LIVE_ID).toString()
        // If the response carries no data, run is skipped, so no text is filled and no click or
        // countdown is set up.
        normalApi.getLiveRoomInfo(liveRoomId).bindMain(this).normalSub {
            it.data?.run {
                iv_cover.load(getAct(), cover_url)
                iv_head.load(getAct(), merchant.logo, userCommonOptions)
                tv_title2.text = title
                tv_name.text = merchant.title
                tv_sub.text = describable
                tv_num.text = "${collect_num.toint()}人已预约"
                // The address view is shown only when city is non-empty; otherwise it keeps its
                // layout state.
                if (!city.isNullOrEmpty()) {
                    tv_address.show()
                    tv_address.text = city
                }
                // Exactly one of the two reservation views is made visible here: a null myCollect
                // means the user has not reserved yet.
                if (myCollect == null) {
                    tv_subscribe.show()
                } else {
                    tv_has_subscribe.show()
                }
                setRightClick(R.drawable.notice_share2) {
                    ShareLiveRoomDia.newInstance(share.also { shareInfo ->
                        shareInfo.head = merchant.logo
                        shareInfo.merchantTitle = merchant.title
                        // it.data is the same response object this run block uses, so the share
                        // info gets that room's city.
                        shareInfo.city = it.data!!.city
                    }, true)
                        .show(supportFragmentManager)
                }
                tv_subscribe.setSingClick {
                    // A user who is not logged in is sent to login and no reservation request is
                    // made.
                    if (UserBiz.notLogin){
                        LoginSelectAct.start(getAct())
                        return@setSingClick
                    }
                    normalApi.collectionStore(liveRoomId, "room")
                        .bindMain(getAct()).normalSub {
                            ToastUtil.success("预约成功")
                            tv_subscribe.gone()
                            tv_has_subscribe.show()
                            // The calendar dialog appears only after the reservation call has
                            // succeeded, and permissions are requested only from its right button.
                            MsgDialog.init(supportFragmentManager).setTitle("已预约成功，是否同步至手机日历？")
                                .setLeft("不同步").setRight("同步至日历") {
                                    (XXPermissions.with(getAct())
                                        .permission(
                                            Permission.READ_CALENDAR,
                                            Permission.WRITE_CALENDAR
                                        )
                                        .interceptor(PermissionInterceptor())
                                        .request(object : OnPermissionCallback {
                                            override fun onGranted(
                                                granted: MutableList<String>?,
                                                all: Boolean
                                            ) {
                                                // The success toast is shown before the event is
                                                // added. start_time is in seconds and is turned into
                                                // milliseconds, so 1,000 becomes 1,000,000.
                                                showSuccessToast("成功添加到日历")
                                                //添加日历代码
                                                CalendarReminderUtils.addCalendarEvent(
                                                    getAct(),
                                                    "${merchant.title}直播间开播提醒", merchant.title,
                                                    start_time * 1000, 0
                                                )

                                            }

                                            // Only a toast is shown here and no calendar event is
                                            // written.
                                            override fun onDenied(
                                                granted: MutableList<String>?, all: Boolean
                                            ) {
                                                showNormalToast("权限不足")
                                            }
                                        }))
                                }.show()
                        }
                }
                tv_has_subscribe.setSingClick {
                    // Cancelling swaps the views back but does nothing to any calendar event added
                    // earlier.
                    normalApi.unCollectionStore2(liveRoomId, "room")
                        .bindMain(getAct()).normalSub {
                            ToastUtil.success("取消预约成功")
                            tv_has_subscribe.gone()
                            tv_subscribe.show()
                        }

                }
                cv_store.setSingClick {
                    StoreHomeAct.start(getAct(), merchant_id)
                }
                // The duration is the start time in milliseconds minus the current time: with
                // start_time 5,000 and a current time of 4,000,000 ms, the countdown runs for
                // 1,000,000 ms.
                val countDown = TCountDownTimer.newInstance(
                    getAct(),
                    start_time * 1000 - DateUtil.getCurrentMillisecond()
                )
                // Days are folded into the hour field, so 1 day and 2 hours shows as 26. Minutes
                // and seconds are shown without zero padding.
                countDown.countDownLis = { millisUntilFinished ->
                    val map = DateUtil.secondToTimeMap(millisUntilFinished / 1000)
                    tv_hour.text = (map["day"]!! * 24 + map["hour"]!!).toString()
                    tv_min.text = map["minute"]!!.toString()
                    tv_second.text = map["second"]!!.toString()
                }
                countDown.finishLis = {
                    tv_can_start.show()
                    ll_down_time.gone()
                }
                // Started only after both listeners are assigned, so no tick or finish callback is
                // missed.
                countDown.start()
            }
        }
    }
}
