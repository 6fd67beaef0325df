/*
 * Lets the user edit a profile description with a live character counter. Tapping the confirm view
 * sends the text as "desc" to updateProfile. On success it shows a toast, posts UPDATE_USER_INFO
 * on LiveEventBus and closes the screen.
 */
package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.afterTextChanged
import a.tlib.utils.getString
import a.tlib.utils.setSingClick
import a.tlib.utils.showSuccessToast
import a.tlib.utils.retrofit.RequestMap
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.consts.BusConst
import kotlinx.android.synthetic.main.act_home_introduced.*

//主页介绍
class HomeIntroducedAct : BaseActivity() {
    override val layoutId: Int = R.layout.act_home_introduced

    override fun initView() {
        setTitle("主页介绍")

        et_comment.afterTextChanged {
            // The counter only displays the current length against 100, so 37 characters shows
            // "37/100字".
            tv_num.text = "${it.length}/100字"
        }

        tv_ok.setSingClick {
            bindMain(getNormalApi().updateProfile(
                RequestMap.create().put("desc", et_comment.getString()).build()
            ), this).normalSub {
                showSuccessToast("保存成功!")

                //通知
                LiveEventBus.get<Any>(BusConst.UPDATE_USER_INFO).post(null)
                // finish is called inside the normalSub callback, after the toast and the bus
                // post.
                finish()
            }
        }

    }

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, HomeIntroducedAct::class.java))
        }
    }


}
