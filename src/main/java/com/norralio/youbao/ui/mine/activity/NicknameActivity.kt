/*
 * Asks for a nickname and returns it to the caller as an activity result. start passes the screen
 * title and the request code. The right-side 保存 action rejects empty input with a toast. Otherwise
 * it returns the text under NAME with RESULT_OK and closes.
 */
package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getStringExtra
import android.app.Activity
import android.content.Intent
import com.norralio.youbao.R
import kotlinx.android.synthetic.main.activity_nickname.*

class NicknameActivity : BaseActivity() {
    override var layoutId = R.layout.activity_nickname

    override fun initView() {
        setTitle(getStringExtra(TITLE))
        setRightClick("保存"){
            // isNullOrEmpty catches a missing view or empty text, but whitespace-only input still
            // passes.
            if(et_nick_name?.text.isNullOrEmpty()){
                ToastUtil.info("昵称不能为空!")
            }else{
                // Callers read the nickname from the result Intent with the NAME key.
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra(NAME, et_nick_name.text.toString())
                })
                finish()
            }
        }

    }

    companion object {
        const val TITLE = "title"
        const val NAME = "name"

        @JvmStatic
        fun start(act: Activity, title: String, requestCode: Int) {
            // TITLE carries the title that initView reads back through getStringExtra.
            IntentUtil.internalStartActivityForResult(act, NicknameActivity::class.java, requestCode, arrayOf(
                TITLE to title), true)
        }
    }
}
