/*
 * Shows a dialog of four resolution radio buttons and pre-checks the one matching the current
 * level passed in arguments. Picking a different button posts its level code on the
 * "ChangeDefinition" LiveEventBus channel and closes the dialog. The codes are 0, 1, 2 and 30, and
 * the same values are used both for reading the argument and for posting.
 */
package com.norralio.youbao.ui.live

import a.tlib.utils.IntentUtil
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.os.Bundle
import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norralio.youbao.R
import kotlinx.android.synthetic.main.dia_definition.*
import kotlin.jvm.JvmStatic

class DefinitionDia : BaseLDialog<DefinitionDia>() {

    override var layoutId: Int = R.layout.dia_definition

    init {
        setBottomStyle()
        setBackgroundLight()
        setBackgroundDrawableRes(R.drawable.dialog_bg_right_black)
    }


    override fun initView(view: View) {
        // A missing key falls back to 1, but arguments!! throws if the dialog was built without
        // newInstance.
        val definition = arguments!!.getInt(DEFINITION, 1)
        // A value outside 0, 1, 2 and 30 leaves no button checked.
        when(definition){
            0 ->{ rb_definition_360.isChecked = true }
            1 ->{ rb_definition_540.isChecked = true }
            2 ->{ rb_definition_720.isChecked = true }
            30 ->{ rb_definition_1080.isChecked = true }
        }
        // The listener is attached after the initial check, so pre-selecting the current level
        // posts nothing.
        rg_definition.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.rb_definition_360 -> LiveEventBus.get<Int>("ChangeDefinition").post(0)
                R.id.rb_definition_540 -> LiveEventBus.get<Int>("ChangeDefinition").post(1)
                R.id.rb_definition_720 -> LiveEventBus.get<Int>("ChangeDefinition").post(2)
                R.id.rb_definition_1080 -> LiveEventBus.get<Int>("ChangeDefinition").post(30)
            }
            // Runs for every checked change, including an id outside the four listed, which then
            // closes without posting.
            dismiss()
        }
    }
    companion object {
        val DEFINITION = "definition"
        @JvmStatic
        fun newInstance(definition: Int): DefinitionDia {
            val fragment = DefinitionDia()
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(bundle, arrayOf<Pair<String, Any?>>(DEFINITION to definition))
            fragment.arguments = bundle
            return fragment
        }
    }
}
