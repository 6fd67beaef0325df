/*
 * Hosts a CommonWebFragment in fl_webView. Key presses go to the fragment first. Activity results
 * pass through the base handling and then go to ProductUploadBiz.
 */
package com.norralio.youbao.ui.main

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent

import com.norralio.youbao.R
import com.norralio.youbao.biz.ProductUploadBiz
import com.norralio.youbao.ui.store.fragment.CommonWebFragment

/**
 *
 * 对于自定义的WebViewFragment，需要添加的其它设置可以在这里添加
 *
 */

class WebViewActivity : BaseActivity() {

    /**
     * Lazy, so the instance committed in initView is the same one queried in onKeyDown.
     */
    private val webViewFragment: CommonWebFragment by lazy { CommonWebFragment.newInstance() }
    override val layoutId = R.layout.activity_webview

    override fun initView() {

        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_webView, webViewFragment)
            .commit()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A true return means the fragment consumed the key, so the default handling, which can
        // finish the activity on back, is skipped.
        if (webViewFragment.onKeyListener(keyCode, event)) {
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    companion object {

        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(
                IntentUtil.createIntent(
                    act, WebViewActivity::class.java
                )
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ProductUploadBiz.start(this, requestCode, resultCode, data)
    }
}
