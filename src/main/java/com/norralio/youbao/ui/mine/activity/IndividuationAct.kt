/*
 * Shows two switches backed by SPUtil-delegated companion properties. Each toggle is written
 * straight back to its property, so the stored state is restored the next time the screen opens.
 */
package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.SPUtil
import android.app.Activity
import com.norralio.youbao.R
import kotlinx.android.synthetic.main.act_individuation.*

class IndividuationAct : BaseActivity() {
    override val layoutId: Int = R.layout.act_individuation

    override fun initView() {
        setTitle("个性化设置")

        // Initial states are applied before the listeners are attached, so restoring them does not
        // trigger a write.
        switch1.setChecked(switch1State)
        switch2.setChecked(switch2State)

        // Each change writes the new value immediately; there is no separate save step.
        switch1.setOnCheckedChangeListener { _, isChecked ->
            switch1State = isChecked
        }

        switch2.setOnCheckedChangeListener { _, isChecked ->
            switch2State = isChecked
        }


    }

    companion object {
        var switch1State by SPUtil("", false)
        var switch2State by SPUtil("", false)


        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, IndividuationAct::class.java))
        }
    }


}
