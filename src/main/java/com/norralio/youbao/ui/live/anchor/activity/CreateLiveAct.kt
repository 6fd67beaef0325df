/*
 * Builds a live room from a form and opens either the live screen or a notice screen once the
 * server creates it. Request fields collect in a string-keyed map. Text watchers, observers on the
 * shared view model and createLiveRoom all write to it, and it is posted as-is to createLiveRoom.
 * Room defaults come from getCreateRoomInfo on start. Selected goods arrive through
 * onActivityResult into vm.selectGoodsList, whose observer serialises them into the map. startAct
 * is the entry point and opens the screen only after camera and microphone permissions are
 * granted.
 */
package com.norralio.youbao.ui.live.anchor.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.DateUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.afterTextChanged
import a.tlib.utils.gone
import a.tlib.utils.isEmpty
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.string
import a.tlib.utils.IntentUtil
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.userCommonOptions
import a.tlib.utils.gson.GsonUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.app.Activity
import android.content.Intent

import com.androidisland.vita.VitaOwner
import com.androidisland.vita.vita
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.ProductListBean
import com.norralio.youbao.biz.PermissionInterceptor
import com.norralio.youbao.ui.live.anchor.dialog.LiveAddressSelectDia
import com.norralio.youbao.ui.live.anchor.viewModel.CreateLiveVM
import com.norralio.youbao.widget.TimeSelectorDia

import kotlinx.android.synthetic.main.act_create_live.*

import java.text.SimpleDateFormat
import java.util.Calendar

class CreateLiveAct : BaseActivity() {
    override var layoutId: Int = R.layout.act_create_live

    /**
     * Request body for createLiveRoom; entries persist across attempts, so a failed submit leaves
     * earlier keys in place.
     */
    private val map = mutableMapOf<String, Any>()

    lateinit var vm: CreateLiveVM

    override fun initView() {
        setTitle("创建直播")
        vm = vita.with(VitaOwner.Multiple(this)).get()
        initDefaultValue()
        loadData()
        setClick()
        vmObserve()

    }

    private fun vmObserve() {
        // An empty notice time resets the view model's day, hour and minute to now and swaps the
        // delete icon for the arrow; any other text shows the delete icon.
        vm.noticeTimeStr.observe(this) {
            if (it.isEmpty()) {
                vm.currentDay = 0
                vm.currentHour = DateUtil.getCurrentHour()
                vm.currentMinute = DateUtil.getCurrentMinute()
                iv_del_add_time.gone()
                iv_right_add_time.show()
            } else {
                iv_del_add_time.show()
                iv_right_add_time.gone()
            }
            tv_add_time.text = it
        }
        vm.selectGoodsList.observe(this) {
            // The whole list is re-serialised on every change, so products_item always mirrors the
            // latest selection, including an empty list.
            map["products_item"] = GsonUtil.toJson(it)
            if (it.size == 0) {
                tv_select?.text = ""
            } else {
                tv_select?.text = "已选择${it.size}件商品"
            }
        }
    }

    private fun initDefaultValue() {
        map["direction"] = "1"
        map["live_type"] = 1
    }

    private fun loadData() {
        normalApi.getCreateRoomInfo()
            .bindMain(this)
            .normalSub({
                it.data?.let { data ->
                    vm.merchantLiveBean = data
                    et_description.setText(data.describable)
                    GlideUtil.load(
                        this,
                        data.host_head_url,
                        iv_avatar,
                        userCommonOptions
                    )
                    // Only the first entry of live_name is used; with an empty list, neither
                    // live_name_id nor the host label is set.
                    if (data.live_name.size > 0) {
                        map["live_name_id"] = data.live_name[0].id
                        tv_room_host?.text = data.live_name[0].name
                    }
                }
            })
    }


    private fun setClick() {
        rl_add_goods.setSingClick {
            // Goods can only be picked after loadData has stored a bean with a non-empty
            // merchant_id; the list is split into is_auction == 0 items and all others, and
            // value!! requires selectGoodsList to already hold a list.
            if (!vm.merchantLiveBean?.merchant_id.isNullOrEmpty()) {
                val goods = vm.selectGoodsList.value!!
                AddLiveGoodsAct.start(this, goods.filter { it.is_auction == 0 }, goods.filter { it.is_auction != 0 })
            }
        }

        tv_create_live.setSingClick {
            createLiveRoom()
        }
        fl_trailer.setSingClick {
            TimeSelectorDia.newInstance().show(supportFragmentManager)
        }
        // et_name and et_description share the tv_num counter, so it shows the length of whichever
        // field changed last.
        et_name.afterTextChanged {
            tv_num?.text = "${it.length}/300"
            map["title"] = it
        }
        et_description.afterTextChanged {
            tv_num?.text = "${it.length}/300"
            map["describable"] = it
        }
        rl_add_address.setSingClick {
            LiveAddressSelectDia.instance(this).apply {
                selectOK {
                    vm.addressData = it
                    tv_add_address.text = "${it.province} ${it.city}"
                    iv_del_add_address.show()
                    iv_right_add_address.gone()
                }
            }.showPopupWindow()
        }
        iv_del_add_time.setSingClick {
            // Setting an empty string drives the observer's reset branch rather than clearing the
            // views here.
            vm.noticeTimeStr.value = ""
        }
        iv_del_add_address.setSingClick {
            vm.addressData = null
            tv_add_address.text = ""
            iv_del_add_address.gone()
            iv_right_add_address.show()
        }
    }

    private fun createLiveRoom() {
        // The checks read et_topic, et_name and the describable entry filled by its text watcher.
        // title is replaced with et_topic's text only after the checks pass.
        if (!isEnableCreate()) return
        map["title"] = et_topic.string
        map["host_name"] = et_name.string
        // An empty time label means an immediate broadcast (live_type 1); otherwise it is a notice
        // with start_time in epoch seconds.
        if (tv_add_time.isEmpty()) {
            //立即直播
            map["live_type"] = 1
        } else {
            //预告
            map["live_type"] = 2
            map["start_time"] = pareLivetime(tv_add_time.string)
        }
        vm.addressData?.let {
            map["province"] = it.province
            map["city"] = it.city
        }
        normalApi.createLiveRoom(map)
            .bindMain(this)
            .normalSub({
                it.data?.let {
                    // The map holds Any, so this is an equals check that matches only the Int 2
                    // stored above.
                    if (map["live_type"] == 2) {
                        CreateNoticeAct.start(act, it)
                    } else {
                        LiveAct.start(this, it)
                    }
                    finish()
                }
            }, context = act)
    }

    private fun isEnableCreate(): Boolean {
        if (et_topic.isEmpty()) {
            ToastUtil.normal("直播间名称不能为空")
            return false
        }
        // This uses the same toast text as the et_topic check.
        if (et_name.isEmpty()) {
            ToastUtil.normal("直播间名称不能为空")
            return false
        }
        // This entry exists only after the description watcher has fired once; a field that was
        // typed in and then cleared holds an empty string and passes.
        if (map["describable"] == null) {
            ToastUtil.normal("直播间介绍不能为空")
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                10 -> {
                    // A RESULT_OK with a null Intent would throw here.
                    val onePriceList: String? = data!!.getStringExtra("onePriceList")
                    // The new list holds the one-price items first, followed by the auction items,
                    // and it replaces the previous selection.
                    val totalNumber = data.getIntExtra("totalNumber", 0)
                    // 一口价与拍品一起作为已选商品
                    vm.selectGoodsList.value = GsonUtil.toMutableList(onePriceList, ProductListBean::class.java)
                        .apply { addAll(GsonUtil.toMutableList(data.getStringExtra("auctionList"), ProductListBean::class.java)) }
                }
            }
        }
    }

    /**
     * Parses a label in the 月日 时分 pattern by prefixing the current year and returns epoch seconds;
     * if the time plus ten days is still before now, it is taken as next year. For example, a time
     * 11 days ago moves to next year, while one 3 days ago stays in this year.
     */
    fun pareLivetime(dateStr: String): Long {
        var nianfen = Calendar.getInstance().get(Calendar.YEAR).toString()
        val parse = SimpleDateFormat("yyyy年MM月dd日 HH时mm分").parse(
            "${nianfen}年${dateStr}"
        )
        // 10 * 24 * 3600000 is 864,000,000 ms, which fits in Int without overflow.
        val s = parse.time + 10 * 24 * 3600000
        return if (s < System.currentTimeMillis()) {//如果早于当前时间 说明是明年
            nianfen = (Calendar.getInstance().get(Calendar.YEAR) + 1).toString()
            SimpleDateFormat("yyyy年MM月dd日 HH时mm分").parse("${nianfen}年${dateStr}")!!.time / 1000
        } else {
            parse.time / 1000
        }
    }

    companion object {
        @JvmStatic
        fun startAct(act: Activity) {
            // Both permissions are requested together through the shared interceptor.
            XXPermissions.with(act)
                .permission(Permission.CAMERA)
                .permission(Permission.RECORD_AUDIO)
                .interceptor(PermissionInterceptor())
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                        // A partial grant starts nothing and shows no toast; only a full grant
                        // opens the screen.
                        if (allGranted) {
                            act.startActivity(
                                IntentUtil.createIntent(
                                    act,
                                    CreateLiveAct::class.java
                                )
                            )
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                        // onDenied shows the same toast whether or not doNotAskAgain is set.
                        ToastUtil.normal("权限不足")
                    }
                })
        }
    }

}
