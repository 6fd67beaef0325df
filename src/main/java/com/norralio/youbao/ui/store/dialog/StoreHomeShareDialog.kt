/*
 * Builds a share popup for a store page that slides up from the bottom. The constructor encodes
 * the share URL into a QR bitmap and, through the content view held in view, attaches tap handlers
 * to the cancel, moments, WeChat, copy-link and close controls. The moments and WeChat handlers
 * log the share through RecordBiz and report 0 or 1 to the callback. That callback is read at tap
 * time, so it can be set through setSaveImageListener at any point before the tap. The show and
 * dismiss animations move the content by its own height over 200 ms.
 */
package com.norralio.youbao.ui.store.dialog

import a.tlib.utils.AppUtil
import a.tlib.utils.AutoSizeUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.setSingClick
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.norralio.youbao.R
import com.norralio.youbao.bean.ParamsShare
import com.norralio.youbao.biz.RecordBiz
import com.norralio.youbao.biz.UserBiz
import razerdp.basepopup.BasePopupWindow

/**
 * data supplies the URL that is encoded in the QR and copied to the clipboard, plus the title sent
 * with each share record.
 */
class StoreHomeShareDialog(context: Context, data: ParamsShare) :
    BasePopupWindow(context) {
    companion object {
        @JvmStatic
        fun instance(
            context: Context,
            data: ParamsShare
        ): StoreHomeShareDialog {
            return StoreHomeShareDialog(context, data)
        }
    }

    /**
     * Receives 0 from the moments control and 1 from the WeChat control; while it is null, those
     * taps still record and toast.
     */
    var listener: ((Int) -> Unit)? = null
    /**
     * Holds the layout stored by onCreateContentView; every lookup in init runs only when this is
     * non-null.
     */
    var view: View? = null

    init {
        // Encodes the URL as a square black QR bitmap whose side is 230 dp converted to pixels.
        val qr = QRCodeEncoder.syncEncodeQRCode(
            data.url,
            AutoSizeUtil.dp2px(230f),
            Color.BLACK
        )
        view?.let {
            it.findViewById<ImageView>(R.id.iv_qr)?.setImageBitmap(qr)
        }
        view?.let {
            it.findViewById<TextView>(R.id.tv_cancel)?.apply {
                setSingClick {
                    dismiss()
                }
            }
        }
        view?.let {
            it.findViewById<TextView>(R.id.tv_moments)?.apply {
                setSingClick {
                    // Moments invokes the listener before recording the share, then closes the
                    // popup.
                    listener?.invoke(0)
                    RecordBiz.shareClick(
                        ""
                        ,
                        "",
                        "店铺分享",
                        data.url,
                        data.title,
                        UserBiz.getUserLevel()
                    )
                    ToastUtil.normal("正在分享")
                    dismiss()
                }
            }
        }
        view?.let {
            it.findViewById<TextView>(R.id.tv_wechat)?.apply {
                setSingClick {
                    RecordBiz.shareClick(
                        ""
                        ,
                        "",
                        "店铺分享",
                        data.url,
                        data.title,
                        UserBiz.getUserLevel()
                    )
                    // Unlike moments, WeChat records first, invokes the listener with 1
                    // afterwards, and leaves the popup open.
                    listener?.invoke(1)
                    ToastUtil.normal("文案复制中，正在分享")
                }
            }
        }
        view?.let {
            it.findViewById<TextView>(R.id.tv_copy_link)?.apply {
                setSingClick {
                    // Copies the URL and keeps the popup open, so the user can still pick a share
                    // target.
                    AppUtil.setCopy(data.url)
                    ToastUtil.normal("链接复制成功")
                }
            }
        }
        view?.let {
            it.findViewById<ImageView>(R.id.iv_close)?.apply {
                setSingClick {
                    dismiss()
                }
            }
        }
    }

    /**
     * Has the same effect as assigning listener directly.
     */
    fun setSaveImageListener(l: ((Int) -> Unit)) {
        this.listener = l
    }

    override fun onCreateContentView(): View {
        // Inflates the layout whose ids init looks up and keeps a reference to it in view.
        val view = createPopupById(R.layout.dialog_share_store_home)
        this.view = view
        return view
    }


    override fun onCreateShowAnimation(): Animation {
        // With RELATIVE_TO_SELF, Y going from 1f to 0f starts the content one full height of
        // itself lower and slides it up to its laid-out place.
        val show =
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f,
                Animation.RELATIVE_TO_SELF,
                0f
            )
        show.setDuration(200)
        return show
    }


    override fun onCreateDismissAnimation(): Animation {
        // Reverses the show animation: Y goes from 0f to 1f, so the content drops by its own
        // height in 200 ms.
        val dismiss =
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f
            )
        dismiss.setDuration(200)
        return dismiss
    }

}
