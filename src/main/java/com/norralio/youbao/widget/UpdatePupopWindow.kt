/*
 * Popup that shows a version's update notes with an update button and an optional later button.
 * Its behaviour on update is supplied afterwards through updateListener. When the version requires
 * a forced upgrade, the later button is hidden and the popup can only be left by updating.
 */
package com.norralio.youbao.widget

import a.tlib.utils.hide
import a.tlib.utils.setSingClick
import android.content.Context
import android.view.View
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.bean.VersionBean
import razerdp.basepopup.BasePopupWindow

class UpdatePupopWindow(context: Context, bean: VersionBean) :
    BasePopupWindow(context) {
    companion object {
        fun newIntance(context: Context, versionBean: VersionBean): UpdatePupopWindow {
            return UpdatePupopWindow(context, versionBean)
        }
    }

    /**
     * These lookups read view, so they depend on onCreateContentView having assigned it before
     * this class's initializers run.
     */
    private var titleView: TextView? = view.findViewById<TextView>(R.id.tv_poptitle)
    private var contentView: TextView? = view.findViewById<TextView>(R.id.tv_description)
    private var tv_update: TextView? = view.findViewById<TextView>(R.id.tv_update)
    private var tv_later: TextView? = view.findViewById<TextView>(R.id.tv_later)
    /**
     * With no initializer, this declaration does not overwrite the value already set by
     * onCreateContentView.
     */
    lateinit var view: View
    private var listener: (() -> Unit)? = null

    init {
        titleView?.text = bean.version + "版本更新功能如下"
        contentView?.text = bean.content
        if(bean.forced_upgrade ==1){
            tv_later?.hide()
        }
        tv_later?.setSingClick { dismiss() }
        // Does nothing until updateListener is called, and it does not dismiss the popup.
        tv_update?.setSingClick { listener?.invoke() }
    }

    override fun onCreateContentView(): View {
        view = createPopupById(R.layout.dia_update)
        return view
    }

    fun updateListener(l: () -> Unit) {
        listener = l
    }
}
