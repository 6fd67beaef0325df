/*
 * A message popup built on BasePopupWindow showing a title, a message, an optional sub-message and
 * either a left/right button pair or one single button. onCreateContentView inflates the layout
 * into `view`, the button fields are looked up from it during construction, and the constructor
 * then binds click handlers that run the stored listener and dismiss when the matching flag is
 * set. The setters only store text, color, listener and flag, so they can be called in any order
 * once the popup is constructed.
 */
package com.norralio.youbao.widget

import a.tlib.utils.gone
import a.tlib.utils.show
import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.norralio.youbao.R
import razerdp.basepopup.BasePopupWindow

class MsgPupopWindow :BasePopupWindow{
    constructor(context: Context):super(context){
        // Kotlin runs the property initializers, including the button lookups below, before this
        // body, so the handlers attach to buttons already found; each handler reads its listener
        // and dismiss flag at click time, so later setter calls need no rebinding.
        leftView?.setOnClickListener {
            leftClickListener?.invoke()
            if (leftDismis) {
                dismiss()
            }
        }
        rightView?.setOnClickListener {
            rightClickListener?.invoke()
            if (rightDismis) {
                dismiss()
            }
        }
        singleView?.setOnClickListener {
            singeClickListener?.invoke()
            if (singeDismis) {
                dismiss()
            }
        }
    }

    /**
     * Assigned only in onCreateContentView; every setter reads the views from it.
     */
    lateinit  var  view:View
    override fun onCreateContentView(): View {
        view =  createPopupById(R.layout.pupop_msg)
        return view
    }

    private var titleText:CharSequence = "温馨提示"
    private var msgSubText :CharSequence = ""
    private var isShowSinge:Boolean = false

    fun setTitle(title:CharSequence){
        view!!.findViewById<TextView>(R.id.tv_title).setText(title)
    }

    fun setMsg(msg: CharSequence){
        // This id comes from the tencent uikit R class, not the app's R.
        var view = view!!.findViewById<TextView>(com.tencent.qcloud.tim.uikit.R.id.tv_msg)
        view?.run {
            // LinkMovementMethod lets clickable spans inside msg react to taps.
            movementMethod = LinkMovementMethod.getInstance()
            setText(msg)
        }

    }
    fun setTitleGone(){
        view!!.findViewById<View>(R.id.tv_title).gone()
    }
    fun setMsgGone(){
        view!!.findViewById<View>(com.tencent.qcloud.tim.uikit.R.id.tv_msg).gone()
    }

    fun setMsgSub(msg:CharSequence){
        // The sub-message view is made visible before its text is set, so one call both shows and
        // fills it.
        view!!.findViewById<View>(R.id.tv_msg_sub).show()
        view!!.findViewById<TextView>(R.id.tv_msg_sub).setText(msg)
    }



    private var leftClickListener:(()->Unit)? = null
    private var rightClickListener:(()->Unit)? = null
    private var singeClickListener:(()->Unit)? = null
    /**
     * The flags default to true, so a button closes the popup after its listener runs unless a
     * setter passes dismis = false.
     */
    private var leftDismis = true
    private var rightDismis  = true
    private var singeDismis = true


    /**
     * These lookups need `view` to be assigned by the time the initializers run; a null result
     * leaves the field null and every `?.` call on it does nothing.
     */
    private var leftView:Button? = view!!.findViewById<Button>(R.id.mb_left)
    private var rightView:Button?  = view!!.findViewById<Button>(R.id.mb_right)
    private var singleView:Button?  = view!!.findViewById<Button>(R.id.mb_singe)

    /**
     * A null color keeps the button's current text color; a null listener makes the click only
     * dismiss, and only when dismis is true.
     */
    fun setLeft( text: CharSequence, listener: (() -> Unit)? = null, dismis:Boolean = true,color:Int?=null) {
        leftView?.text = text
        if (color!=null){
            leftView?.setTextColor(color)
        }
        leftClickListener = listener
        leftDismis = dismis
    }

    fun setRight(text: CharSequence, listener: (() -> Unit)? = null, dismis:Boolean = true,color:Int?=null){
        rightView?.text = text
        rightClickListener = listener
        if (color!=null){
            rightView?.setTextColor(color)
        }
        rightDismis = dismis
    }

    fun setSinge(text: CharSequence, listener: (() -> Unit)? = null, dismis:Boolean = true,color:Int?=null){
        // Nothing in this class shows ll_double again, so once called the popup stays in
        // single-button mode.
        view.findViewById<LinearLayout>(R.id.ll_double)?.gone()
        singleView?.show()
        isShowSinge = true
        singleView?.text = text
        singeClickListener = listener
        if (color!=null){
            singleView?.setTextColor(color)
        }
        singeDismis = dismis
    }
    /**
     * Java has no Kotlin default arguments, so these overloads give Java callers the short forms,
     * passing dismis = true and no color.
     */
    fun setLeft(text: CharSequence) {
        setLeft(text,null,true,null)
    }
    fun setLeft(text: CharSequence, function: (() -> Unit)?) {
        setLeft(text,function,true,null)
    }
    fun setLeft(text: CharSequence, function: (() -> Unit)?,dismis:Boolean) {
        setLeft(text,function,dismis,null)
    }
    fun setRight(text: CharSequence){
        setRight(text,null,true,null)
    }
    fun setRight(text: CharSequence,function: (() -> Unit)?){
        setRight(text,function,true,null)
    }
    fun setRight(text: CharSequence,function: (() -> Unit)?,dismis:Boolean){
        setRight(text,function,dismis,null)
    }
    fun setSinge(text: CharSequence){
        setSinge(text,null,true,null)
    }
    fun setSinge(text: CharSequence,function: (() -> Unit)?){
        setSinge(text,function,true,null)
    }
    fun setSinge(text: CharSequence,function: (() -> Unit)?,dismis:Boolean){
        setSinge(text,function,dismis,null)
    }




}
