/*
 * Shows the current store's promotion card and lets the user share or save it as an image.
 * initView builds the request map, wires the share button and starts getStoreInfo. That request
 * fills the visible card with cover, name, fans, credit, deposit and a QR code of share_url. The
 * same response fills the shared data object that the share dialog reads. The dialog's callback
 * then either sends a bitmap of ll_root to WeChat or saves it to storage.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.AutoSizeUtil
import a.tlib.utils.BitmapUtil
import a.tlib.utils.FileUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.UnitConversionUtils
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getUserCommonOptions
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import android.app.Activity
import android.graphics.Color
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.ParamsShare
import com.norralio.youbao.biz.ShareBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.store.dialog.StoreHomeShareDialog
import kotlinx.android.synthetic.main.activity_store_generalize.*

//店铺推广页
class StoreGeneralizeActivity : BaseActivity(){
    override var layoutId: Int = R.layout.activity_store_generalize

    // Request body for getStoreHomePageInfo; id comes from UserBiz.getStoreId() and page is always
    // the fixed string "1".
    var map = mutableMapOf<String, Any>()
    // The share dialog gets this same object. Its fields are set only in the success callback of
    // getStoreInfo, so tapping share before the request succeeds opens the dialog with whatever
    // ParamsShare() starts with.
    private var data= ParamsShare()
    override fun initView() {
        setTitle("店铺推广")

        map.put("id", UserBiz.getStoreId())
        map.put("page","1")

        tv_share?.setSingClick {
            StoreHomeShareDialog.instance(this,data).apply {
                setSaveImageListener {
                   // A value of 0 shares to WeChat; every other value falls through to saving the
                   // image.
                   when(it){
                       0->{  //分享微信
                           // The bitmap is drawn from ll_root at tap time, so it only contains the
                           // avatar and QR code once the request has filled them in.
                           ShareBiz.shareWXImgFriend(BitmapUtil.createBitmapFromView(ll_root),false)
                       }
                       else->{ //保存图片
                           BitmapUtil.saveBitmapToDir(context as BaseActivity,
                               FileUtil.fileType, FileUtil.fileNameprefix,
                               BitmapUtil.createBitmapFromView(ll_root),true)
                       }
                   }
                }
            }.showPopupWindow()

        }

        getStoreInfo()
    }

    private fun getStoreInfo(){
        // Loading state flips to content on success and to error on failure; there is no retry
        // here.
        lv?.showLoading()
        normalApi
            .getStoreHomePageInfo(map)
            .bindMain(this)
            .normalSub({
                lv?.showContent()
                // If data is null the content view is still shown, but the card and the share data
                // stay unfilled.
                it.data?.apply {
                    GlideUtil.load(this@StoreGeneralizeActivity,this.cover,iv_avatar, getUserCommonOptions())
                    tv_name?.text=this.title
                    tv_fans?.text= UnitConversionUtils.unitTenThousand(this.fans_count, 2)
                    tv_grade?.text=this.service_credit
                    tv_recognizance?.text=UnitConversionUtils.unitTenThousand(this.deposit, 2)
                    // Encodes share_url as a black QR code sized 288dp converted to pixels.
                    val qrCodeBitmap =QRCodeEncoder.syncEncodeQRCode(this.share_url, AutoSizeUtil.dp2px(288f),Color.BLACK)
                    iv_qr_code?.setImageBitmap(qrCodeBitmap)

                    data.image= this.cover
                    data.title= this.title
                    data.url=this.share_url
                    // Fixed description text sent with every share, whatever the store.
                    data.desc="发现一家小店，各种古玩真不少"
                }

            },{
                lv?.showError()
            })
    }



    companion object {
        /**
         * Opens this screen without extras; the store id is read from UserBiz instead.
         */
        @JvmStatic  fun start(act: Activity){
            act.startActivity(
                IntentUtil.createIntent(act, StoreGeneralizeActivity::class.java)  )
        }
    }
}
