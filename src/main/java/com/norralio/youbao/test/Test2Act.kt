/*
 * Test screen reached by the ARouter path /test/Test2Act. start sends key3 and an Abc object, the
 * injector fills the fields from the intent, and onCreate toasts them joined.
 */
package com.norralio.youbao.test

import a.tlib.utils.open
import a.tlib.utils.showSuccessToast

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.norralio.youbao.R

@Route(path = "/test/Test2Act")
class Test2Act : AppCompatActivity() {
    @JvmField
    @Autowired
    var key3: String = ""

    /**
     * Stays null when the intent has no usable "abc" value or no SerializationService exists, so
     * the toast then shows "null".
     */
    @JvmField
    @Autowired
    var abc: Abc? = null

    companion object {
        @JvmStatic
        fun start(abc: Abc) {
            // withObject hands abc to ARouter, which turns it into a string extra read back by the
            // injector.
            open("/test/Test2Act") {
                withString("key3", "888")
                withObject("abc", abc)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before the toast reads key3 and abc; for "888" and name "x" the toast reads
        // "888x".
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_test2)
        "$key3${abc?.name}".showSuccessToast()
    }
}
