/*
 * Shows a scheduled live-stream notice for the LiveBean passed in through start: its cover,
 * merchant, title, description, city and a countdown to the start time. Each action reads the same
 * bean, which initView loads from the intent: sharing, opening the merchant's store, cancelling
 * the notice through the API, and, once camera and microphone permissions are granted, going to
 * LiveAct. On destroy it posts a RefreshRoomList event on LiveEventBus.
 */
package com.norralio.youbao.ui.live.anchor.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.TCountDownTimer
import a.tlib.utils.ToastUtil
import a.tlib.utils.getSerializableExtra
import a.tlib.utils.gone
import a.tlib.utils.load
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.showSuccessToast
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RImageView
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.LiveBean
import com.norralio.youbao.biz.PermissionInterceptor
import com.norralio.youbao.ui.live.fans.dialog.ShareLiveRoomDia
import com.norralio.youbao.ui.store.activity.StoreHomeAct

class CreateNoticeAct : BaseActivity() {
    override var layoutId = R.layout.act_create_notice
    /**
     * Assigned in initView from the intent extra, so it must not be read before initView runs.
     */
    lateinit var data: LiveBean

    companion object {
        private const val DATA = "data"
        @JvmStatic
        fun start(act: Activity, data: LiveBean) {
            act.startActivity(IntentUtil.createIntent(act, CreateNoticeAct::class.java,
                    arrayOf(
                            DATA to data)))
        }
    }

    override fun initView() {
        setTitle("我的预告")
        // The !! throws if the activity was started without the extra, so launch it only through
        // start.
        data = getSerializableExtra(DATA)!!

        findViewById<RImageView>(R.id.iv_cover).load(this, data.cover_url)
        findViewById<RImageView>(R.id.iv_head).load(this, data.merchant.logo)
        findViewById<TextView>(R.id.tv_name).text = data.merchant.title
        findViewById<TextView>(R.id.tv_title2).text = data.title
        findViewById<TextView>(R.id.tv_sub).text = data.describable
        // The address view is shown only for a non-null, non-empty city; otherwise it keeps its
        // layout visibility.
        if (!data.city.isNullOrEmpty()) {
            findViewById<RTextView>(R.id.tv_address).show()
            findViewById<RTextView>(R.id.tv_address).text = data.city
        }

        findViewById<RTextView>(R.id.tv_share).setSingClick {
            // The bean's own share object is filled with merchant title, logo and city, so
            // data.share handed to the dialog carries these fields.
            val share = data.share
            share.merchantTitle = data.merchant.title
            share.head = data.merchant.logo
            share.city = data.city
            ShareLiveRoomDia.newInstance(data.share, false).show(supportFragmentManager)
        }

        findViewById<RTextView>(R.id.tv_open).setSingClick {

            XXPermissions.with(getAct())
                    .permission(Permission.CAMERA)
                    .permission(Permission.RECORD_AUDIO)
                    .interceptor(PermissionInterceptor())
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                            // Only a full grant of both permissions opens the live screen; a
                            // partial grant does nothing. Finishing keeps this notice screen off
                            // the back stack.
                            if (all) {
                                LiveAct.start(getAct(), data)
                                finish()
                            }
                        }

                        override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                            ToastUtil.normal("权限不足")
                        }
                    })


        }
        findViewById<CardView>(R.id.cv_store).setSingClick {
            StoreHomeAct.start(getAct(), data.merchant_id)
        }
        findViewById<RTextView>(R.id.tv_cancel).setSingClick {
            // On success the notice screen finishes, which triggers the refresh event in
            // onDestroy.
            normalApi.closeNotice(data.live_room_id)
                    .bindMain(this)
                    .normalSub() {
                        showSuccessToast("取消成功")
                        finish()
                    }
        }

        // Count down to the scheduled start; days are folded into the hour field
        TCountDownTimer.newInstance(this, data.start_time * 1000 - DateUtil.getCurrentMillisecond()).let {
            // Remaining time is start_time, taken as seconds and multiplied by 1000, minus the
            // current time in milliseconds.
            it.setCountDownLis {
                val timeMap = DateUtil.secondToTimeMap(it / 1000)
                // With days folded in, 90061 seconds left gives 1 day, 1 hour, 1 minute and 1
                // second, so the hour field shows 25. Values are not zero-padded.
                findViewById<TextView>(R.id.tv_hour).text = "${(timeMap["hour"]!! + timeMap["day"]!! * 24)}"
                findViewById<TextView>(R.id.tv_min).text = "${timeMap["minute"]!!}"
                findViewById<TextView>(R.id.tv_second).text = "${timeMap["second"]!!}"
            }
            // When the countdown ends, the timer row is hidden and the can-start text is shown
            // instead.
            it.setFinishLis {
                findViewById<TextView>(R.id.tv_can_start).show()
                findViewById<LinearLayout>(R.id.ll_down_time).gone()
            }
            it.start()
        }
    }

    override fun onDestroy() {
        // Posted on every exit path (cancel, opening the live screen or back) before
        // super.onDestroy.
        LiveEventBus.get<Any>("RefreshRoomList").post(null)
        super.onDestroy()
    }
}
