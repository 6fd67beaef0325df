/*
 * Shows a share dialog for a live room. newInstance packs a LiveBean.Share and a fans flag into
 * the arguments, and initView reads them back to fill the cover, avatar, texts, an optional city
 * label and a QR code of the share URL. Two share buttons log a click through RecordBiz and then
 * call ShareBiz, one button saves an image of the card, and one copies the URL. Create the dialog
 * through newInstance, because initView needs the share bean to be present.
 */
package com.norralio.youbao.ui.live.fans.dialog

import a.tlib.utils.AppUtil
import a.tlib.utils.AutoSizeUtil
import a.tlib.utils.BitmapUtil
import a.tlib.utils.FileUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getBooleanArgument
import a.tlib.utils.getSerializableArgument
import a.tlib.utils.glide.getUserCommonOptions
import a.tlib.utils.load
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.showSuccessToast
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.bean.LiveBean
import com.norralio.youbao.biz.RecordBiz
import com.norralio.youbao.biz.ShareBiz
import com.norralio.youbao.biz.UserBiz

class ShareLiveRoomDia : BaseLDialog<ShareLiveRoomDia>() {

    companion object {
        val SHARE_BEAN = "shareBean"
        val IS_FANS = "isFans"

        @JvmStatic
        fun newInstance(shareBean: LiveBean.Share, isFans: Boolean): ShareLiveRoomDia {
            val dialog = ShareLiveRoomDia()
            val bundle = Bundle()
            // These keys must match the ones initView reads, or the bean lookup there returns
            // null.
            IntentUtil.fillBundleArguments(bundle, arrayOf(SHARE_BEAN to shareBean, IS_FANS to isFans))
            dialog.arguments = bundle
            return dialog
        }
    }

    init {
        setBottomStyle()
        setBackgroundDrawableRes(0)
    }

    override var layoutId: Int = R.layout.dia_share_live_room


    override fun initView(view: View) {
        // The !! throws when the dialog was built without a share bean, for example by calling the
        // constructor directly.
        val shareBean = getSerializableArgument<LiveBean.Share>(SHARE_BEAN)!!
        // A missing flag counts as false, so the share click is then logged with
        // UserBiz.shopLevel.
        val isFans = getBooleanArgument(IS_FANS, false)

        view.findViewById<ImageView>(R.id.iv_cover).load(this, shareBean.img_url)
        view.findViewById<ImageView>(R.id.iv_head).load(this, shareBean.head, getUserCommonOptions())
        view.findViewById<TextView>(R.id.tv_title2).text = shareBean.title
        view.findViewById<TextView>(R.id.tv_title3).text = shareBean.merchantTitle
        view.findViewById<TextView>(R.id.tv_msg).text = shareBean.description
        // The QR code is encoded synchronously: 230 pt is converted to pixels for its size, and it
        // is drawn in black.
        val codeBitmap = QRCodeEncoder.syncEncodeQRCode(shareBean.share_url, AutoSizeUtil.pt2px(230f), Color.BLACK)
        view.findViewById<ImageView>(R.id.iv_code).load(this, codeBitmap)

        val city = shareBean.city
        // The address label is only filled and shown for a non-empty city; otherwise it keeps the
        // state the layout gives it.
        if (!city.isNullOrEmpty()) {
            view.findViewById<RTextView>(R.id.tv_address).text = city.toString()
            view.findViewById<View>(R.id.tv_address).show()
        }

        view.findViewById<View>(R.id.tv_friend).setSingClick {
            // Both share buttons log the click the same way before sharing and then close the
            // dialog.
            RecordBiz.shareClick("", "", "直播间分享", shareBean.share_url, shareBean.title, if (isFans) UserBiz.userLevel else UserBiz.shopLevel)
            ShareBiz.shareWXMiniProgram(act, shareBean.share_url, shareBean.share_path.orEmpty(), shareBean.title, shareBean.img_url)
            dismiss()
        }

        view.findViewById<View>(R.id.tv_friends).setSingClick {
            RecordBiz.shareClick("", "", "直播间分享", shareBean.share_url, shareBean.title, if (isFans) UserBiz.userLevel else UserBiz.shopLevel)
            ShareBiz.shareWXWebFriend(act, shareBean.share_url, shareBean.title, shareBean.description, shareBean.img_url, false)
            dismiss()
        }

        view.findViewById<View>(R.id.tv_down).setSingClick {
            showSuccessToast("保存到相册成功")
            // The bitmap is drawn from ll_share at click time, so it captures the card as
            // displayed, QR code included; this button leaves the dialog open.
            BitmapUtil.saveBitmapToDir(act, FileUtil.fileType, FileUtil.fileNameprefix, BitmapUtil.createBitmapFromView(view.findViewById<View>(R.id.ll_share)), true) {
            }
        }

        view.findViewById<View>(R.id.tv_copy).setSingClick {
            AppUtil.setCopy(shareBean.share_url)
            ToastUtil.success("复制成功!")
            dismiss()
        }

    }

}
