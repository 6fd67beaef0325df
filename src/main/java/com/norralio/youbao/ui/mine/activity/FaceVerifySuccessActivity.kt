/*
 * Shows a face-verification success screen whose confirm button opens StoreAuthAct.
 */
package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.setSingClick
import android.app.Activity
import com.norralio.youbao.R
import com.norralio.youbao.ui.store.activity.StoreAuthAct
import kotlinx.android.synthetic.main.layout_face_verify_success.*

class FaceVerifySuccessActivity : BaseActivity() {


    override val layoutId = R.layout.layout_face_verify_success

    override fun initView() {
        setTitle("认证成功")
        tv_confirm?.setSingClick {
            StoreAuthAct.start(this)
            // Closing this screen means pressing back from StoreAuthAct does not return to it.
            finish()
        }
    }


    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, FaceVerifySuccessActivity::class.java))
        }
    }
}
