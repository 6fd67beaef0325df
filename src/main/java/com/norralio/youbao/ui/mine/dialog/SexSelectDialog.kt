/*
 * Shows a popup offering two mutually exclusive options and reports the choice through a callback
 * when it is confirmed. The constructor's sex argument only chooses which option starts selected.
 * Each option's click sets its own view selected and the other unselected, so one option is on at
 * a time.
 */
package com.norralio.youbao.ui.mine.dialog

import a.tlib.utils.setSingClick
import android.content.Context
import android.view.View
import android.widget.TextView
import com.norralio.youbao.R
import razerdp.basepopup.BasePopupWindow

class SexSelectDialog(context: Context, sex: Int = 0) : BasePopupWindow(context) {


    companion object {
        @JvmStatic
        fun instance(context: Context, sex: Int = 0) =
            SexSelectDialog(context,sex)
    }

    var sexListener: ((sex: Int) -> Unit)? = null
    var view: View? = null
    var maleView: TextView? = null
    var femaleView: TextView? = null

    init {
        maleView = view?.findViewById(R.id.tv_male)
        femaleView = view?.findViewById(R.id.tv_female)
        // Only 0 preselects tv_male; any other value, including 1 or 2, preselects tv_female.
        if (sex == 0){
            maleView?.isSelected = true
            femaleView?.isSelected = false
        }else{
            maleView?.isSelected = false
            femaleView?.isSelected = true
        }
        maleView?.setSingClick {
            maleView?.isSelected = true
            femaleView?.isSelected = false
        }
        femaleView?.setSingClick {
            maleView?.isSelected = false
            femaleView?.isSelected = true
        }
        view?.findViewById<TextView>(R.id.tv_cancel)?.setSingClick {
            this@SexSelectDialog.dismiss()
        }
        view?.findViewById<TextView>(R.id.tv_sure)?.setSingClick {
            // Reports 1 when tv_male is selected and 2 otherwise, which is a different encoding
            // from the constructor argument, where 0 means tv_male.
            sexListener?.invoke(if (maleView!!.isSelected) 1 else 2)
            this@SexSelectDialog.dismiss()
        }
    }

    fun setSure(listener: ((sex: Int) -> Unit)) {
        this.sexListener = listener
    }

    override fun onCreateContentView(): View {
        view =  createPopupById(R.layout.dialog_sex_select)
        return  view!!
    }

}
