/*
 * Displays the activity_safe layout under a title; start launches it with no extras, and initView
 * only sets that title.
 */
package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import android.app.Activity
import com.norralio.youbao.R

/**
 * @description 账户安全
 */
class SafeActivity : BaseActivity() {
    override var layoutId: Int = R.layout.activity_safe

    companion object{
        const val DATA = "data"
        @JvmStatic
        fun start(act:Activity){
            act.startActivity(IntentUtil.createIntent(act, SafeActivity::class.java))
        }

    }

    override fun initView() {
        setTitle("账户安全")
    }
}
