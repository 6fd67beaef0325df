/*
 * Confirms that a product was published and offers one button that moves on to RealNameActivity;
 * other screens open it through the static start method.
 */
package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.setSingClick
import android.app.Activity
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R

class PublishSuccessActivity : BaseActivity() {
    override val layoutId = R.layout.activity_publish_success

    override fun initView() {
        setTitle("发布成功")
        // finish is not called here, so this screen stays on the back stack under
        // RealNameActivity.
        findViewById<RTextView>(R.id.tv_confirm)?.setSingClick {
            RealNameActivity.start(getAct())
        }
    }

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, PublishSuccessActivity::class.java))
        }
    }
}
