/*
 * Scans a QR code with the live camera or from a picked image and returns the decoded text to the
 * screen that launched it. onStart starts the camera preview and scanning, onStop stops it, and
 * onDestroy releases the scanner view. A gallery pick comes back in onActivityResult, where the
 * chosen file path is handed to the same scanner view. A non-empty result is put under "extra_key"
 * with RESULT_OK and the activity finishes. Two light icons swap visibility to switch the
 * flashlight on and off.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.setSingClick
import a.tlib.utils.hide
import a.tlib.utils.show
import a.tlib.utils.glide.GlideEngine1
import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.norralio.youbao.R

//扫一扫
class ScanAct : BaseActivity(), QRCodeView.Delegate {
    companion object {
        /**
         * Used both as the request code that start launches this screen with and as the gallery
         * request code here; ReturnRefundActivity also checks for 10.
         */
        private const val picCode = 10;

        @JvmStatic
        fun start(act: Activity) {
            IntentUtil.internalStartActivityForResult(
                act,
                ScanAct::class.java,
                picCode,
                arrayOf(),
                true
            )
        }
    }

    override val layoutId = R.layout.act_scan

    override fun initView() {
        setTitle("扫一扫")

        // Registers this activity to receive the scan callbacks, both for camera frames and for
        // the file decode in onActivityResult.
        findViewById<ZXingView>(R.id.zxingview).setDelegate(this)

        val iv_img: ImageView = findViewById(R.id.iv_img)
        iv_img.setSingClick {
            // Opens a single-image picker that also lets the user take a photo, compresses at
            // quality 80, and returns right after one selection under picCode.
            PictureSelector.create(getAct())
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine1.createGlideEngine())
                .isCamera(true)
                .isCompress(true)
                .compressQuality(80)
                .selectionMode(PictureConfig.SINGLE)
                .isCompress(true)
                .isPreviewImage(true)
                .isSingleDirectReturn(true)
                .forResult(picCode)
        }

        // Turning the flash on hides this icon and shows iv_light2, whose handler turns it off and
        // swaps them back.
        findViewById<ImageView>(R.id.iv_light1)!!.setSingClick {
            findViewById<ZXingView>(R.id.zxingview).openFlashlight() // 打开闪光灯
            findViewById<ImageView>(R.id.iv_light1).hide()
            findViewById<ImageView>(R.id.iv_light2).show()
        }
        findViewById<ImageView>(R.id.iv_light2)!!.setSingClick {
            findViewById<ZXingView>(R.id.zxingview).closeFlashlight() // 关闭闪光灯
            findViewById<ImageView>(R.id.iv_light2).hide()
            findViewById<ImageView>(R.id.iv_light1).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A cancelled pick gives null data, so nothing is decoded and the preview keeps
            // running.
            picCode -> data?.apply {
                val images = PictureSelector.obtainMultipleResult(data)
                if (images.size > 0) {
                    // The cropped file is preferred when one exists; otherwise the original file
                    // path is used.
                    val path = images[0].cutPath ?: images[0].realPath
                    // The compressed file is decoded when compression ran; otherwise the cut path
                    // is used, or the original file when nothing was cropped.
                    val photoPath: String = if (images[0].isCompressed) {
                        images[0].compressPath
                    } else path
                    //返回来的即为路径
                    findViewById<ZXingView>(R.id.zxingview).decodeQRCode(photoPath)//识别二维码
                }
            }
        }
    }


    override fun onScanQRCodeSuccess(result: String?) {
        val intent = Intent()
        // An empty or failed decode returns early, so the screen stays open and the user can scan
        // again.
        if(result.isNullOrEmpty()){
            return
        }
        // ReturnRefundActivity reads this same "extra_key" to fill its tracking number field.
        intent.putExtra("extra_key", result as String)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onScanQRCodeOpenCameraError() {

    }

    /**
     * Runs each time the screen becomes visible, so the preview and scanning restart after
     * returning from the image picker.
     */
    override fun onStart() {
        super.onStart()
        findViewById<ZXingView>(R.id.zxingview).startCamera() // 打开后置摄像头开始预览，但是并未开始识别
        findViewById<ZXingView>(R.id.zxingview).startSpotAndShowRect()
    }

    override fun onStop() {
        // Pairs with startCamera in onStart so the camera is released whenever the screen is
        // hidden.
        findViewById<ZXingView>(R.id.zxingview).stopCamera() // 关闭摄像头预览，并且隐藏扫描框

        super.onStop()
    }

    override fun onDestroy() {
        findViewById<ZXingView>(R.id.zxingview).onDestroy() // 销毁二维码扫描控件
        super.onDestroy()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }
}
