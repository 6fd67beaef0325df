/*
 * Bottom popup for sharing a lucky bag. It draws a QR code of the bag's share_url and shows the
 * merchant's cover and title. Its buttons share to WeChat, copy the link, save a snapshot image or
 * close the popup. onCreateContentView inflates the layout into view, and init reads view for
 * every lookup, so any lookup through view? is skipped while view is null. The moments and
 * download buttons both turn the cv_share card into a bitmap, so the image shared or saved is
 * whatever that card shows when tapped.
 */
package com.norralio.youbao.ui.store.dialog

import a.tlib.utils.AppUtil
import a.tlib.utils.AutoSizeUtil
import a.tlib.utils.BitmapUtil
import a.tlib.utils.FileUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.setSingClick
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.userCommonOptions
import a.tlib.base.BaseActivity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.norralio.youbao.R
import com.norralio.youbao.api.HostConfig
import com.norralio.youbao.bean.LuckyBagBean
import com.norralio.youbao.biz.ShareBiz
import razerdp.basepopup.BasePopupWindow

/*
*  @description 商户转发 Dialog
*/
class ShareLuckyBagDialog(context: Context, data: LuckyBagBean) : BasePopupWindow(context) {
    companion object {
        @JvmStatic
        fun instance(context: Context, data: LuckyBagBean): ShareLuckyBagDialog {
            return ShareLuckyBagDialog(context, data)
        }
    }

    /**
     * Root of the inflated layout, set in onCreateContentView and null until then.
     */
    var view: View? = null

    init {
        // The QR bitmap is square, with a side of 230dp converted to pixels for the current
        // screen.
        val qrImage = QRCodeEncoder.syncEncodeQRCode(data.share_url, AutoSizeUtil.dp2px(230f), Color.BLACK)
        view?.findViewById<ImageView>(R.id.iv_code)?.setImageBitmap(qrImage)

        view?.findViewById<TextView>(R.id.tv_save)?.setSingClick {
            dismiss()
        }

        view?.findViewById<TextView>(R.id.tv_moments)?.setSingClick {
            // Snapshots cv_share as it is drawn at tap time; the !! throws if the layout has no
            // such card.
            ShareBiz.shareWXImgFriend(BitmapUtil.createBitmapFromView(view?.findViewById<CardView>(R.id.cv_share)!!), false)
            ToastUtil.normal("正在分享")
        }

        view?.findViewById<TextView>(R.id.tv_wechat)?.setSingClick {
            ShareBiz.shareWXWebFriend(
                    context,
                    data.share_url,
                    data.merchant.title,
                    "你有一个有宝的现金福袋等待领取，快点开看看！",
                    HostConfig.H5Host + "h5/src/assets/images/redBag.png",
                    true
            )
            // The toast is shown without checking the result of the share call.
            ToastUtil.normal("文案复制中，正在分享")
        }

        view?.findViewById<TextView>(R.id.tv_copy_link)?.setSingClick {
            AppUtil.setCopy(data.share_url)
            ToastUtil.normal("链接复制成功")
        }

        view?.findViewById<TextView>(R.id.tv_download_image)?.setSingClick {
            // Requires the popup's context to be a BaseActivity; any other Context makes this cast
            // throw ClassCastException.
            BitmapUtil.saveBitmapToDir((context as BaseActivity), FileUtil.fileType, FileUtil.fileNameprefix, BitmapUtil.createBitmapFromView(view?.findViewById<CardView>(R.id.cv_share)!!), true)
            // Shown unconditionally, whatever saveBitmapToDir did.
            ToastUtil.normal("保存成功")
        }

        view?.findViewById<ImageView>(R.id.iv_close)?.setSingClick {
            dismiss()
        }


        GlideUtil.load(context, data.merchant.cover, view?.findViewById<ImageView>(R.id.iv_store), userCommonOptions)
        view?.findViewById<TextView>(R.id.tv_store_name)?.text = data.merchant.title
    }

    override fun onCreateContentView(): View {
        view = createPopupById(R.layout.dialog_share_lucky_bag)
        return view as View
    }

    override fun onCreateShowAnimation(): Animation {
        // Slides up into place from one view height below (Y goes from 1f to 0f of its own height)
        // over 200 ms.
        val sh = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f)
        sh.duration = 200L
        return sh
    }

    override fun onCreateDismissAnimation(): Animation {
        // Mirror of the show animation: slides from its place down by its own height in 200 ms.
        val sh = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f)
        sh.duration = 200L
        return sh
    }
}
