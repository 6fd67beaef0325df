/*
 * Test screen that displays a fixed yuan-style price string in tv_asd, passing it through
 * zoomStartEnd with a 1.5 factor.
 */
package com.norralio.youbao.test

import a.tlib.base.BaseActivity
import a.tlib.utils.zoomStartEnd

import com.norralio.youbao.R

import kotlinx.android.synthetic.main.act_test1.*

class Test1Act : BaseActivity() {
    override val layoutId: Int get() {
        return R.layout.act_test1
    }

    override fun initView() {
        val s = "¥${"0123456789"}起"
        // For the 12-character string, start 1 and end s.length-1 = 11 bound the digits between
        // the ¥ at index 0 and 起 at index 11.
        tv_asd.text = s.zoomStartEnd(1, s.length-1, 1.5f)
    }

}
