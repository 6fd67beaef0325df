/*
 * Builds a popup for sharing a web page, showing an optional downloadable image, a QR code of the
 * share URL, and buttons for WeChat moments, WeChat chat or mini program, copying the link and
 * saving the image. Child views are found through the stored content view, and every lookup is
 * null-safe, so nothing is wired while view is null. Every button, including both cancel controls,
 * closes the popup after its action. Showing and closing use 200 ms vertical slides.
 */
package com.norralio.youbao.ui.store.dialog

import a.tlib.base.BaseActivity
import a.tlib.utils.AppUtil
import a.tlib.utils.AutoSizeUtil
import a.tlib.utils.FileUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.gone
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.goodsCommonOptions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.norralio.youbao.R
import com.norralio.youbao.bean.ParamsShare
import com.norralio.youbao.biz.ShareBiz

import razerdp.basepopup.BasePopupWindow

class WebShareDialog(context: Context, data: ParamsShare) : BasePopupWindow(context) {

    companion object {
        /**
         * JvmStatic lets Java callers write WebShareDialog.instance(...); it only wraps the
         * constructor.
         */
        @JvmStatic
        fun instance(context: Context, data: ParamsShare): WebShareDialog {
            return WebShareDialog(context, data)
        }
    }

    /**
     * Set by onCreateContentView; init reads its children through it.
     */
    var view: View? = null

    init {
        // Captured once so the Glide callback below can resize this same view later.
        var image = view?.findViewById<ImageView>(R.id.iv_image)
        // With no download image URL, the image view is hidden and no request is made.
        if(data.downImageUrl.isNullOrEmpty()){
            view?.findViewById<ImageView>(R.id.iv_image)?.gone()
        }else{
            // Size the image to 70% of the screen width, keeping its aspect ratio
            Glide.with(context).asBitmap().load(data.downImageUrl).into(object : SimpleTarget<Bitmap>(){
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val ratio_height: Int = resource.height
                    val ratio_width: Int = resource.width
                    // Integer math runs before the 0.7 factor: with a 1080 px screen and a 600x800
                    // bitmap, 1080*800/600 = 1440, then 1440*0.7 = 1008 px high and 756 px wide.
                    val dstHeight = AppUtil.getScreenWidth() * ratio_height / ratio_width * 0.7
                    val layoutParams =  image?.getLayoutParams()
                    layoutParams?.height = dstHeight.toInt()
                    layoutParams?.width = (AppUtil.getScreenWidth() * 0.7).toInt()
                    image?.setLayoutParams(layoutParams)
                    // The first request's bitmap is used only for its dimensions; the image shown
                    // comes from this second load with goodsCommonOptions.
                    GlideUtil.load(context, data.downImageUrl, view?.findViewById<ImageView>(R.id.iv_image), goodsCommonOptions)
                }
            })

        }

        // Encoded synchronously while the popup is constructed, with the side set to 230 dp in
        // pixels and black modules.
        val qrCode = QRCodeEncoder.syncEncodeQRCode(data.url, AutoSizeUtil.dp2px(230F), Color.BLACK)
        view?.findViewById<ImageView>(R.id.iv_qr)?.setImageBitmap(qrCode)


        view?.findViewById<TextView>(R.id.tv_cancel)?.setSingClick { dismiss() }
        // Passes false as the last flag, where the chat button passes true.
        view?.findViewById<TextView>(R.id.tv_moments)?.setSingClick {
            ShareBiz.shareWXWebFriend(
                context,
                data.url,
                data.title,
                data.desc,
                data.image,
                false
            )
            ToastUtil.normal("正在分享")
            dismiss()
        }
        view?.findViewById<TextView>(R.id.tv_wechat)?.setSingClick {
            // A non-empty share_path switches to a mini program share, which still passes
            // data.url.
            if (data.share_path.isEmpty()) {
                ShareBiz.shareWXWebFriend(
                    context,
                    data.url,
                    data.title,
                    data.desc,
                    data.image,
                    true
                )
            } else {
                ShareBiz.shareWXMiniProgram(context, data.url, data.share_path, data.title, data.image);
            }
            ToastUtil.normal("文案复制中，正在分享")
            dismiss()
        }
        view?.findViewById<TextView>(R.id.tv_copy_link)?.setSingClick {
            AppUtil.setCopy(data.url)
            ToastUtil.normal("链接复制成功")
            dismiss()
        }
        view?.findViewById<TextView>(R.id.tv_download_image)?.apply {
            if (data.downImageUrl.isNullOrEmpty()) {
                gone()
            } else {
                show()
                setSingClick {
                    // The context must be a BaseActivity, or this cast throws when tapped.
                    FileUtil.saveImageUrlToGallery(context as BaseActivity, data.downImageUrl);
                    dismiss()
                }
            }
            dismiss()
        }

        view?.findViewById<ImageView>(R.id.iv_cancel)?.setSingClick {
            dismiss()
        }
    }

    override fun onCreateContentView(): View {
        // Inflates the popup layout and keeps it so other code can find its children.
        view = createPopupById(R.layout.dialog_share_web)
        return view!!
    }

    override fun onCreateShowAnimation(): Animation {
        // Moves from one own height below to its resting place, so the popup slides up into view.
        val mAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            1f,
            Animation.RELATIVE_TO_SELF,
            0f
        )
        mAnimation.duration = 200
        return mAnimation
    }

    override fun onCreateDismissAnimation(): Animation? {
        // The reverse of the show slide, moving down by its own height while it closes.
        val mAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            1f
        )
        mAnimation.duration = 200
        return mAnimation
    }
}
