/*
 * Opened when a push notification is tapped. It reads a payload string, first from the intent's
 * data URI and, if that is empty, from the "JMessageExtra" extra. It logs the payload under the
 * PushBiz tag. Every path, with or without a payload, ends by calling MainActivity.start(this).
 */
package com.norralio.youbao.ui

import a.tlib.logger.YLog

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils

import com.norralio.youbao.ui.main.MainActivity

import org.json.JSONException

/**
 * 推送通知点击后打开的Activity
 */
class JGActivity : Activity() {
    val TAG = "PushBiz"
    private val KEY_MSGID = "msg_id"
    private val KEY_WHICH_PUSH_SDK = "rom_type"
    private val KEY_TITLE = "n_title"
    private val KEY_CONTENT = "n_content"
    private val KEY_EXTRAS = "n_extras"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var uri: String? = null
        if (intent.data != null) {
            uri = intent.data!!.toString()
            YLog.t(TAG).d(uri)
        }
        // Runs only when the data URI gave nothing, so a non-empty data URI takes precedence over
        // the extra.
        if (TextUtils.isEmpty(uri) && intent.extras != null) {
            uri = intent.extras?.getString("JMessageExtra")
            YLog.t(TAG).d(uri)
        }

        // A missing or empty payload goes straight to MainActivity without entering the try block.
        if (uri.isNullOrEmpty()) {
            MainActivity.start(this)
            return
        }
        try {
            MainActivity.start(this)
        } catch (e: JSONException) {
            MainActivity.start(this)
        }
    }

}
