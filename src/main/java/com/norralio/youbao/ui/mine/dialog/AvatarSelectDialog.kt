/*
 * Bottom popup offering gallery, camera, an optional shop entry and cancel. Tapping gallery,
 * camera or shop runs its stored callback and then closes the popup. Callbacks are read at tap
 * time, so the setters may be called after construction, and an unset callback simply closes it.
 */
package com.norralio.youbao.ui.mine.dialog

import a.tlib.utils.gone
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView
import com.norralio.youbao.R
import razerdp.basepopup.BasePopupWindow

/**
 * 选择图片
 */
class AvatarSelectDialog(context: Context, showShop: Boolean) : BasePopupWindow(context) {
    companion object {
        /**
         * The shop row stays hidden unless showShop is passed as true.
         */
        @JvmStatic
        fun instance(context: Context, showShop: Boolean = false) = AvatarSelectDialog(context, showShop)
    }

    var view: View? = null

    //相册回调
    var picListener: (() -> Unit)? = null

    //拍照回调
    var camListener: (() -> Unit)? = null

    //商店回调
    var grapListener: (() -> Unit)? = null

    init {
        // Lookups use safe calls, so a missing view skips its listener rather than throwing.
        view?.findViewById<TextView>(R.id.tv_pic)?.setSingClick {
            picListener?.invoke()
            dismiss()
        }
        view?.findViewById<TextView>(R.id.tv_camera)?.setSingClick {
            camListener?.invoke()
            dismiss()
        }
        view?.findViewById<TextView>(R.id.tv_cancel)?.setSingClick {
            dismiss()
        }
        view?.findViewById<TextView>(R.id.tv_shop)?.setSingClick {
            grapListener?.invoke()
            dismiss()
        }
        // showShop decides only the visibility of the shop row; its tap handler is attached either
        // way.
        view?.findViewById<LinearLayout>(R.id.ll_shop)?.apply {
            if (showShop) show() else gone()
        }

    }

    /**
     * Each setter replaces any earlier callback of its kind.
     */
    fun setGalleryListener(listener: () -> Unit) {
        picListener = listener
    }

    fun setCameraListener(listener: () -> Unit) {
        camListener = listener
    }

    fun setShopGrapListener(listener: () -> Unit) {
        grapListener = listener
    }

    override fun onCreateContentView(): View {
        view = createPopupById(R.layout.dialog_avatar_select)
        return view!!
    }

    /**
     * Slides up from one own height below over 200 ms; the dismiss animation mirrors it downward.
     */
    override fun onCreateShowAnimation(): Animation {
        var translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f
        )
        translateAnimation.duration = 200
        return translateAnimation
    }

    override fun onCreateDismissAnimation(): Animation {
        var translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f
        )
        translateAnimation.duration = 200
        return translateAnimation
    }
}
