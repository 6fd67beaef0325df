/*
 * A comment input dialog anchored to the bottom of the screen. It shows the shop image as the
 * avatar. It watches the text field to turn the send button on or off and to report typing. On
 * send, it hands the text to the caller's listener and posts it to the comment API with the tid
 * and pid stored in its arguments. Callers should build it through newInstance so those arguments
 * exist when initView reads them. Both listeners are optional, and a null one is skipped.
 */
package com.norralio.youbao.ui.auction.dialog

import a.tlib.utils.IntentUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.abs.TTextWatcher
import a.tlib.utils.getString
import a.tlib.utils.glide.getUserCommonOptions
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import a.tlib.widget.dialog.baseDialog.BaseLDialog

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.biz.UserBiz

/**
 * 评论输入框弹窗
 */
class CommentBoxDia : BaseLDialog<CommentBoxDia>() {

    override var layoutId: Int = R.layout.dia_comment_box
    /**
     * Called with the current text just before the comment request starts, and again on the
     * keyboard send action, which makes no request.
     */
    private var sendLis:((String) -> Unit)? = null
    /**
     * Called with the whole text after every edit.
     */
    private var typingLis:((String) -> Unit)? = null
    fun setSendLis(lis: (String) -> Unit) { sendLis = lis }
    fun setTypingLis(lis: (String) -> Unit) { typingLis = lis }

    /**
     * Runs at construction, so the bottom placement, light background, keyboard target et_msg and
     * 135 pt height are set before initView.
     */
    init {
        setBottomStyle()
        setBackgroundLight()
        setNeedKeyboardEditTextId(R.id.et_msg)
        setHeightPt(135F)
    }

    override fun initView(view: View) {

        // tid must be present, and the !! throws if the dialog was created without it. A missing
        // pid reads as 0.
        val tid = requireArguments().getString(TID)!!
        val pid = requireArguments().getInt(PID)

        val shopImage = UserBiz.getShopImage()
        GlideUtil.load(this,shopImage,getView()?.findViewById<ImageView>(R.id.iv_comment_avatar),getUserCommonOptions())

        requireView().findViewById<View>(R.id.tv_send_msg).setSingClick {
            // Empty text does nothing, so neither the listener nor the API ever gets a blank
            // comment.
            if (requireView().findViewById<TextView>(R.id.et_msg).getString().isEmpty()) return@setSingClick
            sendLis?.invoke(requireView().findViewById<TextView>(R.id.et_msg).getString())
            // Clicks are blocked before the request so a second tap cannot send the same comment
            // again. They are never turned back on because complete closes the dialog.
            requireView().findViewById<RTextView>(R.id.tv_send_msg).isClickable = false
            // A loading indicator shows while the call runs. complete dismisses the dialog after
            // either success or the failure toast.
            getNormalApi().saveComment(1,tid,pid,requireView().findViewById<TextView>(R.id.et_msg).getString())
                .bindMain(this).normalSub(success = {
                    it.data?.run {
                        // A non-null response body is posted on the refresh_comment channel for
                        // any observers. A null body posts nothing.
                        LiveEventBus.get<Any>("refresh_comment").post(this)
                    }
                }, fail = {
                    ToastUtil.error("发送失败，请重发")
                }, complete = {
                    dismiss()
                }, showLoading = true)
        }

        requireView().findViewById<EditText>(R.id.et_msg).addTextChangedListener(object : TTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Send is enabled only while there is text. For example, typing "a" enables it and
                // deleting it disables it again.
                requireView().findViewById<RTextView>(R.id.tv_send_msg).isEnabled = s.isNotEmpty()
                typingLis?.invoke(s.toString())
            }
        })

        requireView().findViewById<EditText>(R.id.et_msg).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The keyboard send path calls sendLis, clears the field and closes, but sends no
                // saveComment request. Returning false leaves the action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (requireView().findViewById<TextView>(R.id.et_msg).getString().isEmpty()) return false
                    sendLis?.invoke(requireView().findViewById<TextView>(R.id.et_msg).getString())
                    requireView().findViewById<EditText>(R.id.et_msg).setText("")
                    dismiss()
                }
                return false
            }

        })

        // Back closes the dialog, and returning false lets the key event go on to default
        // handling.
        getDialog()?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
            }
            false
        }

        // Only on API level 30, the soft input is toggled with HIDE_NOT_ALWAYS during setup.
        if (Build.VERSION.SDK_INT == 30) {
            val imm =
                context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }

    }

    companion object{
        private const val TID = "tid"
        private const val PID = "pid"

        @JvmStatic
        fun newInstance(tid:String,pid:Int): CommentBoxDia = CommentBoxDia().apply {
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(bundle, arrayOf(TID to tid, PID to pid))
            arguments = bundle
        }
    }
}
