/*
 * Shows a bottom-sheet card for a store. newInstance packs the store id and the current follow
 * state into the arguments, and initView reads them back, wires the buttons and loads the store
 * details. The follow button sends an unfollow or a follow request; on success it flips a local
 * flag, changes the shown fan count by one and reports the new state to the listener set through
 * setFollowLis. Opening the store page needs no login, while a complaint sends users who are not
 * logged in to login selection instead.
 */
package com.norralio.youbao.ui.live.fans.dialog

import a.tlib.utils.ToastUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.getBooleanArgument
import a.tlib.utils.getStringArgument
import a.tlib.utils.getString
import a.tlib.utils.load
import a.tlib.utils.setSingClick
import a.tlib.utils.toint
import a.tlib.utils.glide.getUserCommonOptions
import a.tlib.utils.retrofit.RequestMap
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.widget.dialog.baseDialog.BaseLDialog

import android.os.Bundle
import android.view.View

import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.login.activity.LoginSelectAct
import com.norralio.youbao.ui.message.activity.ComplaintActivity
import com.norralio.youbao.ui.store.activity.StoreHomeAct

import kotlinx.android.synthetic.main.dia_anchor_card.*

class AnchorCardDia : BaseLDialog<AnchorCardDia>() {
    override val layoutId: Int

    init {
        setBottomStyle()
        setBackgroundLight()
        setBackgroundDrawableRes(0)
        layoutId = R.layout.dia_anchor_card
    }


    private var followLis: ((isFollow: Boolean) -> Unit)? = null
    // Returns this so the call can be chained after newInstance; the listener fires only after a
    // follow or unfollow request succeeds.
    fun setFollowLis(followLis: (isFollow: Boolean) -> Unit): AnchorCardDia {
        this.followLis = followLis
        return this
    }

    override fun initView(view: View) {
        var id = getStringArgument(ID)
        // This local flag, captured by the click handler below, is the only follow state the
        // dialog keeps; it changes only in success callbacks, so a failed request leaves the
        // button and the count as they were.
        var isFollow = getBooleanArgument(ISFOLLOW, false)

        //初始化关注按钮
        tv_follow.apply {
            text = if (isFollow) "已关注" else "关注"
            isSelected = isFollow
        }
        tv_follow.setSingClick {
            if (isFollow) {
                getNormalApi().unCollectionStore2(id)
                    .bindMain(this)
                    .normalSub({
                        ToastUtil.success("取消关注成功")
                        isFollow = false
                        tv_follow.apply {
                            text = if (isFollow) "已关注" else "关注"
                            isSelected = isFollow
                        }
                        // The count is adjusted from the displayed text rather than fetched again,
                        // so a shown 12 becomes 11 here and 13 in the follow branch.
                        tv_fans_num.setText((tv_fans_num.getString().toint() - 1).toString())
                        followLis?.invoke(isFollow)
                    }, showLoading = true)
            } else {
                getNormalApi().collectionStore(id)
                    .bindMain(this)
                    .normalSub({
                        ToastUtil.success("关注成功")
                        isFollow = true
                        tv_fans_num.setText((tv_fans_num.getString().toint() + 1).toString())
                        tv_follow.apply {
                            text = if (isFollow) "已关注" else "关注"
                            isSelected = isFollow
                        }
                        followLis?.invoke(isFollow)
                    }, showLoading = true)
            }
        }

        //查看店铺
        tv_go_shop.setSingClick {
            StoreHomeAct.start(getAct(), id)
        }

        //投诉
        tv_complaint.setSingClick {
            if (UserBiz.isLogin()){
                ComplaintActivity.startChat(getAct(),id)
            }else{
                LoginSelectAct.start(getAct())
            }
        }


        // The store details are requested with the same id and page 1, and the response overwrites
        // the fan count text with the server value, even if a follow click has already adjusted
        // it.
        val req = RequestMap.create()
            .put("id", id)
            .put("page", 1)
            .build()
        getNormalApi().getStoreHomePageInfo(req)
            .bindMain(this)
            .normalSub({
                // If data is null nothing is filled, and the views keep whatever the layout gives
                // them.
                it.data?.let {
                    iv_head.load(context, it.cover, getUserCommonOptions())
                    tv_name.text = it.title
                    tv_earnest_money.text = it.deposit
                    tv_score.text = it.service_credit
                    tv_fans_num.text = it.collect
                    tv_des.text = it.merchant_desc
                }

            })


    }


    companion object {
        private val ID = "id"
        private val ISFOLLOW = "isFollow"

        @JvmStatic
        fun newInstance(id: String, isFollow: Boolean): AnchorCardDia {
            val fragment = AnchorCardDia()
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(bundle, arrayOf<Pair<String, Any?>>(ID to id, ISFOLLOW to isFollow))
            fragment.arguments = bundle
            return fragment
        }
    }


}
