/*
 * Shows a popup that presents a product share card and lets the user share, copy or save it. The
 * card holds the picture, name, intro, price, a QR code of share_url and, for merchants, a
 * commission label. The init block fills the views held in `view`, which onCreateContentView
 * inflates from dialog_share, and binds the click handlers. The moments, WeChat, copy-link and
 * save actions each call shareCountUpload, show a toast and dismiss. Both cancel controls only
 * dismiss. Show and dismiss animations slide the popup vertically by its own height over 200 ms.
 */
package com.norralio.youbao.ui.commodity.dialog

import a.tlib.base.BaseActivity
import a.tlib.utils.AppUtil
import a.tlib.utils.AutoSizeUtil
import a.tlib.utils.BitmapUtil
import a.tlib.utils.FileUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.gone
import a.tlib.utils.setSingClick
import a.tlib.utils.zoomSmallFirst
import a.tlib.utils.zoomStart
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getGoodsCommonOptions
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.bean.ProductDetailBean
import com.norralio.youbao.biz.RecordBiz
import com.norralio.youbao.biz.ShareBiz
import com.norralio.youbao.biz.UserBiz
import razerdp.basepopup.BasePopupWindow

/**
 * When isEditEnter is true, the commission label is hidden and the tip text is replaced.
 */
class ShareDialog(context: Context, data: ProductDetailBean, isEditEnter: Boolean = false) : BasePopupWindow(context)
{
    companion object
    {
        // JvmStatic lets Java callers write ShareDialog.instance(...) without going through
        // Companion.
        @JvmStatic
        fun instance(context: Context, data: ProductDetailBean, isEditEnter: Boolean = false): ShareDialog
        {
            return ShareDialog(context, data, isEditEnter)
        }
    }

    /**
     * Root of the inflated layout, assigned by onCreateContentView. Every lookup in init goes
     * through ?., so a null root makes that step do nothing.
     */
    var view: View? = null

    init
    {
        // 佣金
        view?.findViewById<TextView>(R.id.tv_share_image_commission)?.apply {
            // The commission label stays visible only for a merchant who did not enter from edit
            // mode; in every other case it is gone.
            if (!UserBiz.isMerchant || isEditEnter)
            {
                gone()
            }
            else
            {
                text = ("立赚 ${data.commission_price}").zoomStart(2, 0.7f)
            }

            if (isEditEnter)
            {
                // This runs inside the commission label's apply block, so the tip changes only
                // when tv_share_image_commission exists in the layout.
                view?.findViewById<TextView>(R.id.tv_share_tips)?.text = "分享给好友，成交率平均提升37%"
            }
        }

        // 图片
        val picture = data.picture
        GlideUtil.load(context, picture, view?.findViewById<ImageView>(R.id.iv_image), getGoodsCommonOptions())

        // name
        view?.findViewById<TextView>(R.id.tv_share_image_name)?.text = data.name
        // 介绍
        view?.findViewById<TextView>(R.id.tv_content)?.text = data.intro_text
        // 价格
        view?.findViewById<TextView>(R.id.tv_product_price)?.text = "￥${data.price}".zoomSmallFirst()
        // qr code
        val ivQr = QRCodeEncoder.syncEncodeQRCode(data.share_url, AutoSizeUtil.dp2px(230f), Color.BLACK)
        // The QR bitmap is encoded from share_url at 230 dp converted to pixels.
        view?.apply {
            findViewById<ImageView>(R.id.iv_qr)?.setImageBitmap(ivQr)
        }
        // cancel
        view?.findViewById<TextView>(R.id.tv_cancel)?.setSingClick {
            dismiss()
        }
        // 朋友圈
        view?.findViewById<TextView>(R.id.tv_moments)?.setSingClick {
            // The click is recorded before the share call, under the source label 商详分享.
            RecordBiz.shareClick(data.id, data.name, "商详分享", data.share_url, data.name, UserBiz.userLevel)

            // 微信朋友圈
            ShareBiz.shareWXImgFriend(BitmapUtil.createBitmapFromView(view?.findViewById(R.id.cv_share)!!), false)

            // 接口记录
            shareCountUpload(data)
            ToastUtil.normal("正在分享")
            dismiss()
        }
        // 好友微信
        view?.findViewById<TextView>(R.id.tv_wechat)?.setSingClick {
            RecordBiz.shareClick(data.id, data.name, "商详分享", data.share_url, data.name, UserBiz.userLevel)
            // An empty share_path sends a web link share with title, intro and picture; otherwise
            // a mini program share is sent using share_path.
            if (data.share_path.isEmpty())
            {
                ShareBiz.shareWXWebFriend(context, data.share_url, data.name, data.intro_text, data.picture, true)
            }
            else
            {
                ShareBiz.shareWXMiniProgram(context, data.share_url, data.share_path, data.name, data.picture)
            }
            // 接口记录
            shareCountUpload(data)
            ToastUtil.normal("文案复制中，正在分享")
            dismiss()
        }
        // 复制链接
        view?.findViewById<TextView>(R.id.tv_copy_link)?.setSingClick {
            AppUtil.setCopy(data.share_url)
            // 接口记录
            shareCountUpload(data)
            ToastUtil.normal("链接复制成功")
            dismiss()
        }
        // 保存图片
        view?.findViewById<TextView>(R.id.tv_download_image)?.setSingClick {
            // The cast requires the popup to have been created with a BaseActivity context. The
            // same cv_share bitmap is saved with refreshAlbum set to true.
            BitmapUtil.saveBitmapToDir(context as BaseActivity, type = FileUtil.fileType, fileNamePre = FileUtil.fileNameprefix, bitmap = BitmapUtil.createBitmapFromView(view?.findViewById(R.id.cv_share)!!), refreshAlbum = true)
            // 接口记录
            shareCountUpload(data)
            ToastUtil.normal("保存成功")
            dismiss()
        }
        // cancel
        view?.findViewById<ImageView>(R.id.iv_cancel)?.setSingClick {
            dismiss()
        }
    }

    /**
     * Uploads one share count for the product id, bound through bindMain to the hosting
     * BaseActivity; this also needs context to be a BaseActivity.
     */
    private fun shareCountUpload(data: ProductDetailBean)
    {
        // 接口记录
        getNormalApi().uploadShareCount(data.id).bindMain(context as BaseActivity).normalSub()
    }

    override fun onCreateContentView(): View
    {
        // Stores the root so the lookups in init can reach it.
        view = createPopupById(R.layout.dialog_share)
        return view!!
    }

    /**
     * 动画过渡
     */
    override fun onCreateShowAnimation(): Animation
    {
        // The Y offset starts at 1f of the popup's own height and ends at 0, so the popup slides
        // up into place.
        val ta = TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f)
        ta.duration = 200
        return ta
    }

    override fun onCreateDismissAnimation(): Animation
    {
        // This reverses the show animation, moving Y from 0 to one full own height, so the popup
        // slides down out of view.
        val ta = TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f)
        ta.duration = 200
        return ta
    }
}
