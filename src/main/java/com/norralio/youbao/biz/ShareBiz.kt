/*
 * Sends content to WeChat through its OpenSDK: launching a mini program, requesting user
 * authorization, and sharing mini-program cards, web links and images to a chat or the timeline.
 * Each share has a Context overload that loads a remote image with Glide and, once the bitmap is
 * ready, calls the Bitmap overload. That overload checks that WeChat is installed, shrinks and
 * encodes the image, builds a WXMediaMessage and sends it. Most requests go through the lazily
 * created wxapi handle that the object shares.
 */
package com.norralio.youbao.biz

import a.tlib.LibApp
import a.tlib.logger.YLog
import a.tlib.utils.ToastUtil

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.norralio.youbao.R
import com.norralio.youbao.api.HostConfig

import java.io.ByteArrayOutputStream

object ShareBiz {

    /**
     * Created on first access with the application context, so every caller that uses wxapi shares
     * one IWXAPI instance.
     */
    val wxapi : IWXAPI by lazy {
        WXAPIFactory.createWXAPI(LibApp.app, "WX_APP_ID_PLACEHOLDER", true)
    }

    @JvmStatic
    fun hanInstallWX(): Boolean {
        // Scans every installed package for WeChat's package name; it returns false if none
        // matches, including when the list is empty.
        val list = LibApp.app.packageManager.getInstalledPackages(0)
        for (info in list) {
            if (info.packageName == "com.tencent.mm") {
                return true
            }
        }
        return false
    }

    /**
     * Launches the mini program whose original id is miniIDName at the given page path; the
     * test-environment flag picks the preview build, otherwise the release build.
     */
    @JvmStatic
    fun goMini(miniIDName :String,path:String){
        val req = WXLaunchMiniProgram.Req()
        req.userName = miniIDName // 填小程序原始id
        req.path = path                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // 可选打开，开发版，体验版和正式版
        req.miniprogramType = if (HostConfig.isTestEnvironment) WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW else WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        wxapi.sendReq(req)
    }
    /**
     * Asks WeChat for user-info authorization; the state value comes back with the auth response,
     * letting the response handler recognise this request.
     */
    fun wxAuthor() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state =  "app_wechat"
        wxapi.sendReq(req)
    }
    /** --- 分享小程序 API --- */
    @JvmStatic
    fun shareWXMiniProgram(context :Context,webpageurl:String,path:String,title:String,imgurl :String = "",miniIDName :String = "MINI_PROGRAM_ID_PLACEHOLDER"){

        // With an image URL the thumbnail is fetched asynchronously, and the share runs only when
        // Glide delivers the bitmap; with an empty URL a bundled drawable is decoded and shared
        // immediately.
        if (imgurl.isNotEmpty()){
            Glide.with(context) //缓存小程序缩略图用
                .asBitmap()
                .load(imgurl).into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        shareWXMiniProgram(webpageurl,miniIDName,path,title,resource)
                    }
                })
        }else{
            val bitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.auction_anime3)
            shareWXMiniProgram(webpageurl,miniIDName,path,title,bitmap)
        }

    }


    @JvmStatic
    fun shareWXMiniProgram(webpageurl:String,miniIDName :String,path:String,title:String,bmp: Bitmap) {
        // Without WeChat the user sees an error toast and nothing is sent.
        if (!hanInstallWX()) {
            ToastUtil.error("您还没有安装微信")
            return
        }

        // 初始化一个WXMiniProgramObject 填写webpageUrl和正在开发中的小程序的"用户名"
        var libApp = WXMiniProgramObject()
        libApp.webpageUrl = webpageurl // 兼容低版本的网页链接 webpageUrl
        // 支持微信开放平台审核通过并已发布的小程序
        libApp.miniprogramType = if (HostConfig.isTestEnvironment) WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW else WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
        libApp.userName = miniIDName       //  小程序原始id
        libApp.path = path                   // 小程序页面路径

        // 用WXMiniProgramObject对象初始化一个WXMediaMessage对象，填写标题、描述
        var msg = WXMediaMessage(libApp)
        msg.title = title          // 小程序消息title
        msg.description = "听说只有长得好看的人才能看到这条分享哦~"     // 小程序消息desc
        // Large bitmaps are shrunk before encoding: above 3 MiB both sides scale by 0.7, and above
        // 1.5 MiB by 0.8. For example, an 800x600 ARGB_8888 bitmap holds 1,920,000 bytes, which
        // lies between 1,572,864 and 3,145,728, so it becomes 640x480.
        var h = bmp.height
        var w = bmp.width
        YLog.d("初始KB"+(bmp.byteCount/1024))
        if (bmp.byteCount > 1024 * 1024 * 3) {
            //大于3M
            h = (h * 0.7).toInt()
            w = (w * 0.7).toInt()
        } else if (bmp.byteCount > 1024 * 1024 * 1.5f) {
            h = (h * 0.8).toInt()
            w = (w * 0.8).toInt()
        }

        val bitmap = Bitmap.createScaledBitmap(bmp, w, h, true)

        var quality = 100
        var baos: ByteArrayOutputStream? = null
        try {
            baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)  //这里压缩options%，把压缩后的数据存放到baos中

            // Re-encodes at 5 points lower quality each pass until the JPEG fits in 128 KiB
            // (131,072 bytes); e.g. if quality 100 and 95 are too large but 90 fits, two passes
            // run and 90 is kept.
            while (baos.toByteArray().size > 1024 * 128 && quality >= 0) {
                baos.reset() // 重置baos即清空baos
                quality -= 5 // 每次都减少5
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos) //这里压缩options%，把压缩后的数据存放到baos中
            }

            // The thumbnail bytes are captured before the scaled bitmap is recycled, since a
            // recycled bitmap can no longer be compressed.
            msg.thumbData = baos.toByteArray()
            if (!bitmap.isRecycled) {
                // 判断位图是否销毁
                bitmap.recycle()
            }
            YLog.d("最终"+(msg.thumbData.size / 1024))
            baos.close()

        } catch (e: Exception) {
            // Any failure during encoding is reported to Bugly, and the share still goes out,
            // possibly without thumbData.
            CrashReport.postCatchedException(e)
        }


        val req = SendMessageToWX.Req()
        // The current time in milliseconds serves as the transaction id, so separate shares get
        // distinct ids unless they are sent within the same millisecond.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg        ///小于128k
        // Mini-program cards are sent to a chat session only.
        req.scene = SendMessageToWX.Req.WXSceneSession  //目前只支持会话

        val api = WXAPIFactory.createWXAPI(LibApp.app, "WX_APP_ID_PLACEHOLDER", true)
        api.sendReq(req)
    }


    //--- 分享给朋友或朋友圈 API
    @JvmStatic
    fun shareWXWebFriend(context :Context,webUrl:String, title:String,content:String,imgurl :String,isfriend :Boolean){
        Glide.with(context)
            .asBitmap()
            .load(imgurl).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Glide results are cut to 100x100 here; a 100x100 ARGB_8888 bitmap is 40,000
                    // bytes, far below 1.5 MiB, so the size-based scaling in the Bitmap overload
                    // is skipped on this path.
                    var bmp = Bitmap.createScaledBitmap(resource, 100, 100, true)
                    shareWXWebFriend(webUrl, title, content,bmp ,isfriend)
                }
            })
    }


    @JvmStatic
    fun shareWXWebFriend(webUrl:String, title:String,content:String,bmp: Bitmap,isfriend :Boolean) {
        if (!hanInstallWX()) {
            ToastUtil.error("您还没有安装微信")
            return
        }
        val webpage = WXWebpageObject()
        webpage.webpageUrl = webUrl
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = content

        // Uses the same size thresholds as the mini-program share but stronger factors, 0.6 above
        // 3 MiB and 0.7 above 1.5 MiB, followed by a single JPEG pass at quality 80 with no size
        // loop.
        var h = bmp.height
        var w = bmp.width
        if (bmp.byteCount > 1024 * 1024 * 3) {
            //大于3M
            h = (h * 0.6).toInt()
            w = (w * 0.6).toInt()
        } else if (bmp.byteCount > 1024 * 1024 * 1.5f) {
            h = (h * 0.7).toInt()
            w = (w * 0.7).toInt()
        }
        val bitmap = Bitmap.createScaledBitmap(bmp, w, h, true)

        try {
            val output = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, output)
            YLog.d(output.toByteArray().size)
            msg.thumbData = output.toByteArray()
            output.close()

        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }

        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        // When isfriend is true the message goes to a chat; when false it is posted to the
        // timeline.
        if (isfriend) {
            req.scene = SendMessageToWX.Req.WXSceneSession //分享到朋友会话
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline //分享到朋友圈
        }
        wxapi.sendReq(req)
    }


    @JvmStatic
    fun shareWXImgFriend(context :Context, imgurl :String, isfriend :Boolean){
        Glide.with(context)
            .asBitmap()
            .load(imgurl).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    shareWXImgFriend(resource,isfriend)
                }
            })
    }

    @JvmStatic
    fun shareWXImgFriend(bitmap: Bitmap, isfriend :Boolean){
        if (!hanInstallWX()) {
            ToastUtil.error("您还没有安装微信")
            return
        }
        // The full bitmap is re-encoded through zipImage and shared as the image itself; no
        // thumbnail is set.
        val webpage = WXImageObject(zipImage(bitmap))
        val msg = WXMediaMessage()
        msg.mediaObject = webpage

        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        if (isfriend) {
            req.scene = SendMessageToWX.Req.WXSceneSession //分享到朋友会话
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline //分享到朋友圈
        }
        wxapi.sendReq(req)
    }

  /**
   * Reduces detail rather than dimensions: it encodes the bitmap to JPEG at quality 25 and decodes
   * the bytes back, so the returned bitmap keeps the same width and height but carries JPEG
   * artifacts.
   */
  private fun zipImage(bitmap: Bitmap): Bitmap {
        val baos = ByteArrayOutputStream()
        // 质量压缩方法，这里25表示压缩质量，把压缩后的数据存放到baos中
        bitmap.compress(Bitmap.CompressFormat.JPEG, 25, baos)
        val data = baos.toByteArray()

        // 把压缩后的数据重新解码为位图
        val bmp = BitmapFactory.decodeByteArray(data, 0, data.size)
      return bmp
    }
}
