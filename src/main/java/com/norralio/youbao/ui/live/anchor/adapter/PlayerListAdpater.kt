/*
 * Binds one video card in the player list. Each bind first hides the live and renew buttons, the
 * state badge, the message label and the push-link button. It then loads the cover, title and
 * time, and branches on state (0 live, 1 replay, 2 preview) to show only the views that state
 * needs. Taps on delete, live, renew and push-link are registered as child clicks, so the base
 * adapter passes them to its child click listener instead of handling them here.
 */
package com.norralio.youbao.ui.live.anchor.adapter

import a.tlib.utils.getcolor
import a.tlib.utils.RxTextTool
import a.tlib.utils.hide
import a.tlib.utils.show
import a.tlib.utils.glide.GlideUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.bean.PlayerListBean

class PlayerListAdpater(list: MutableList<PlayerListBean>) :
    BaseQuickAdapter<PlayerListBean, BaseViewHolder>(R.layout.item_my_video, list) {

    init {
        // Registering these ids once in init makes the base adapter forward taps on them from
        // every row.
        addChildClickViewIds(R.id.iv_delete, R.id.tv_live, R.id.tv_renew, R.id.tv_push_link)
    }

    override fun convert(helper: BaseViewHolder, item: PlayerListBean) {
        var tvRenew:RTextView = helper.getView(R.id.tv_renew)
        var tvLive:RTextView = helper.getView(R.id.tv_live)
        var tvState:RTextView = helper.getView(R.id.tv_state)
        var tvMsg:RTextView = helper.getView(R.id.tv_msg)
        // Hiding everything before the branch keeps recycled rows clean; a state other than 0, 1
        // or 2 leaves all of these hidden and the state text untouched.
        tvLive.hide()
        tvRenew.hide()
        tvState.hide()
        tvMsg.hide()
        helper.setGone(R.id.tv_push_link, true)
//视频封面
        GlideUtil.load(context, item.cover, helper.getView(R.id.iv_live_bg))
//视频名
        helper.setText(R.id.tv_name, item.title)
//时间
        helper.setText(R.id.tv_time, item.lv_s_ftime)
//        直播中0，回放1，预告2
        if (item.state == 0) {
            tvLive.show()
            tvState.show()
            tvLive.setText("继续直播")
            helper.setText(R.id.tv_state, "直播中")
            // The push-link button appears only for live or preview items whose media_format is 2;
            // every other format keeps it gone.
            if(item.media_format==2){
                helper.setGone(R.id.tv_push_link, false)
            }
        } else if(item.state == 1){
            tvMsg.show()
            helper.setText(R.id.tv_state, "回放")
            if(item.is_forbidden==1){
                tvMsg.setText("违规失效").run {
                    tvMsg.setTextColor(getcolor(R.color.color_6c))
                }
            }else{
                // This check runs only for replays that are not forbidden; expire_days of zero or
                // less shows the expired text in color_6c. The state badge stays hidden here, as
                // it does for forbidden replays.
                if (item.expire_days <= 0) {
                    tvMsg.setText("已失效").run {
                        tvMsg.setTextColor(getcolor(R.color.color_6c))
                    }
                } else {
                    // With days left, for example expire_days = 5, the message reads 剩余5天 with the
                    // 5 in color_ff8, the badge shows 回放, and the renew button appears only when
                    // is_renewfee is 1.
                    if(item.is_renewfee==1){
                        tvRenew.show()
                    }
                    tvState.show()
                    RxTextTool.getBuilder("剩余")
                        .append(item.expire_days.toString()).setTextColor(
                            getcolor(R.color.color_ff8)
                        ).append("天")
                        .into(tvMsg)
                }
            }
        }else if(item.state == 2){
            tvState.show()
            tvLive.show()
            tvLive.setText("开始直播")
            if(item.media_format==2){
                helper.setGone(R.id.tv_push_link, false)
            }
            helper.setText(R.id.tv_state, "预告")
        }
    }

}
