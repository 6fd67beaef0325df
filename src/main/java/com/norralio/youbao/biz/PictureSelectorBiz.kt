/*
 * Opens the PictureSelector gallery or camera with preset options for different screens, most of
 * the time after first asking for storage or camera permission through XXPermissions. Each method
 * builds its own request chain and ends with forResult. The picked media comes back to the calling
 * Activity or Fragment in onActivityResult under the request code that was passed in, so the
 * caller must match that code there. The object keeps no state between calls and every method is
 * @JvmStatic, so Java can call it too. When permission is refused, a toast is shown and no picker
 * opens.
 */
package com.norralio.youbao.biz

import a.tlib.utils.ToastUtil
import a.tlib.utils.getcolor
import a.tlib.utils.glide.GlideEngine1
import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.norralio.youbao.R

/**
 * Stateless holder of picker launchers; every method is independent and may be called in any
 * order.
 */
object PictureSelectorBiz {

    /**
     * Public request-code constants for callers; the methods below take their codes as parameters
     * (or use 188 in setImage) instead of reading these.
     */
    const val REQUEST_CODE_SELECT = 100
    const val REQUEST_CODE_OK = 200

    /**
     * Asks for read storage and camera together, then hands off to setImage for the round
     * head-image cropper. The result therefore arrives under the fixed code 188, not a code chosen
     * by the caller.
     */
    @JvmStatic
    fun setUserHead(activity: FragmentActivity) {
        XXPermissions.with(activity)
            // 申请多个权限
            .permission(Permission.READ_EXTERNAL_STORAGE)
            .permission(Permission.CAMERA)
            // 设置权限请求拦截器（局部设置）
            .interceptor(PermissionInterceptor())
            .request(object : OnPermissionCallback {

                // all is true only when both permissions were granted; a partial grant opens
                // nothing and shows no message.
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        // setImage opens no permission request of its own, so this callback is
                        // where access is ensured before it runs.
                        setImage(activity)
                    }
                }

                // Runs when any of the two permissions is refused; never is true when the user
                // blocked it permanently, but both cases show the same toast.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    ToastUtil.normal("请开启读取相册的权限")
                }
            })
    }


    /**
     * Opens the gallery directly, with no permission request, for exactly one image cropped to a
     * caller-chosen x:y ratio. For example, x=16 and y=9 start a wide frame, while 1 and 1 start a
     * square. freeStyleCropEnabled lets the user resize the crop frame by hand.
     */
    @JvmStatic
    fun openCreateLivePhone(act: Activity, x: Int, y: Int , resCode :Int) {

        // Locked to portrait; SINGLE mode together with max and min of 1 means one image only, and
        // isSingleDirectReturn sends it back right after the crop without a confirm step.
        PictureSelector.create(act)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine1.createGlideEngine()) // 外部传入图片加载引擎。必传项。
            .isCamera(true)
            .isCompress(true) //压缩图片
            .compressQuality(80)
            .maxSelectNum(1) //最大照片
            .minSelectNum(1) //最小照片
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) //竖向
            .selectionMode(PictureConfig.SINGLE)
            .isEnableCrop(true) //裁剪
            .isCompress(true)
            .isPreviewImage(true)
            .withAspectRatio(x, y) //长宽比
            .freeStyleCropEnabled(true)
            .isSingleDirectReturn(true)
            .forResult(resCode)
    }


    /**
     * 圆的图片选择
     */
    @JvmStatic
    fun setImage(activity: Activity) {

        // Round head-image picker: a 1:1 crop under a black circular dimmed overlay, with the crop
        // frame and grid hidden and the bottom crop controls hidden. It always uses request code
        // 188, so onActivityResult must test for 188. Callers must already hold storage and camera
        // access, as setUserHead ensures.
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine1.createGlideEngine()) // 外部传入图片加载引擎。必传项。
            .isCamera(true)
            .isCompress(true) //压缩图片
            .compressQuality(80)
            .isEnableCrop(true) //裁剪
            .circleDimmedLayer(true)
            .setCircleDimmedColor(getcolor(R.color.black))
            .showCropFrame(false)
            .showCropGrid(false)
            .freeStyleCropEnabled(false)
            .isDragFrame(true)
            .withAspectRatio(1, 1)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .isPreviewImage(true)
            .hideBottomControls(true)
            .forResult(188)
    }


    /**
     * 多图
     */
    @JvmStatic
    fun getMultiplePictureFromHomePage(activity: Activity, resCode: Int) {

        // Requests write and read storage, then opens a multi-select image gallery with no camera
        // entry and no cropping; images are compressed at quality 80. No maxSelectNum is set here,
        // so the cap is whatever the library uses by default.
        XXPermissions.with(activity)
            // 申请多个权限
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            // 设置权限请求拦截器（局部设置）
            .interceptor(PermissionInterceptor())
            .request(object : OnPermissionCallback {

                // A partial grant goes to the else branch and shows a toast, so the user always
                // gets feedback when the picker does not open.
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        // MULTIPLE mode returns a list of results under resCode; isCamera(false)
                        // is the only option that differs from getMultiplePicture.
                        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                                .imageEngine(GlideEngine1.createGlideEngine()) // 外部传入图片加载引擎。必传项。
                                .isCamera(false)
                                .isCompress(true) //压缩图片
                                .compressQuality(80)
                                .isEnableCrop(false) //裁剪
                                .circleDimmedLayer(false)
                                .showCropFrame(false)
                                .showCropGrid(false)
                                .freeStyleCropEnabled(false)
                                .isDragFrame(true)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .isPreviewImage(true)
                                .hideBottomControls(true)
                                .forResult(resCode)
                    } else {
                        // Reached when onGranted reports only some of the two storage permissions.
                        ToastUtil.normal("权限不足")
                    }
                }

                // Covers outright refusal, including the permanent case where never is true.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    ToastUtil.normal("没有读取相册的权限，无法选取图片")
                }
            })
    }


    /**
     * 多图
     */
    @JvmStatic
    fun getMultiplePicture(activity: Activity, resCode: Int) {

        // Same permission flow and picker as getMultiplePictureFromHomePage, except that
        // isCamera(true) adds a take-photo entry to the grid.
        XXPermissions.with(activity)
            // 申请多个权限
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            // 设置权限请求拦截器（局部设置）
            .interceptor(PermissionInterceptor())
            .request(object : OnPermissionCallback {

                // Both storage permissions must be granted (all true) before the picker opens.
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                                .imageEngine(GlideEngine1.createGlideEngine()) // 外部传入图片加载引擎。必传项。
                                .isCamera(true)
                                .isCompress(true) //压缩图片
                                .compressQuality(80)
                                .isEnableCrop(false) //裁剪
                                .circleDimmedLayer(false)
                                .showCropFrame(false)
                                .showCropGrid(false)
                                .freeStyleCropEnabled(false)
                                .isDragFrame(true)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .isPreviewImage(true)
                                .hideBottomControls(true)
                                .forResult(resCode)
                    } else {
                        ToastUtil.normal("权限不足")
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    ToastUtil.normal("没有读取相册的权限，无法选取图片")
                }
            })
    }

    /**
     * Asks only for read storage. With a single permission, onGranted is only reached once that
     * one is granted, so all is not checked.
     */
    @JvmStatic
    fun getSinglePicture(activity: FragmentActivity, resCode: Int) {

        XXPermissions.with(activity)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            // 设置权限请求拦截器（局部设置）
            .interceptor(PermissionInterceptor())
            .request(object : OnPermissionCallback {

                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // One image, no crop, compressed at quality 80; the camera entry is shown in
                    // the grid.
                    PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                            .imageEngine(GlideEngine1.createGlideEngine()) // 外部传入图片加载引擎。必传项。
                            .isCamera(true)
                            .isCompress(true) //压缩图片
                            .compressQuality(80)
                            .isEnableCrop(false) //裁剪
                            .circleDimmedLayer(false)
                            .showCropFrame(false)
                            .showCropGrid(false)
                            .freeStyleCropEnabled(false)
                            .isDragFrame(true)
                            .selectionMode(PictureConfig.SINGLE)
                            .isPreviewImage(true)
                            .hideBottomControls(true)
                            .forResult(resCode)
                }

                // Refusal of the single read permission ends here with a toast and no picker.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    ToastUtil.normal("无法获取读取相册的权限")
                }
            })
    }

    /**
     * Fragment overload. Permission is requested through the fragment's host activity, but the
     * picker is created from the fragment, so the result goes to the fragment's onActivityResult.
     * Call it only while the fragment is attached, since fra.activity is read here.
     */
    @JvmStatic
    fun getSinglePicture(fra: Fragment, resCode: Int) {

        XXPermissions.with(fra.activity)
            // 申请多个权限
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            // 设置权限请求拦截器（局部设置）
            .interceptor(PermissionInterceptor())
            .request(object : OnPermissionCallback {

                // Unlike the activity overload, this one also sets max and min of 1 and
                // isSingleDirectReturn, so tapping one image returns it at once.
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    PictureSelector.create(fra).openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine1.createGlideEngine()) // 外部传入图片加载引擎。必传项。
                        .isCamera(true)
                        .isCompress(true) //压缩图片
                        .compressQuality(80)
                        .isEnableCrop(false) //裁剪
                        .circleDimmedLayer(false)
                        .showCropFrame(false)
                        .showCropGrid(false)
                        .freeStyleCropEnabled(false)
                        .isDragFrame(true)
                        .maxSelectNum(1) //最大照片
                        .minSelectNum(1) //最小照片
                        .selectionMode(PictureConfig.SINGLE)
                        .isPreviewImage(true)
                        .hideBottomControls(true)
                        .isSingleDirectReturn(true)
                        .forResult(resCode)
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    ToastUtil.normal("无法获取读取相册的权限")
                }
            })
    }



    /**
     * Requests write and read storage, then opens a video-only gallery for one clip.
     * videoMinSecond 10 and videoMaxSecond 30 bound the clips that can be chosen. For example, a
     * 20 s clip qualifies, while an 8 s or a 45 s clip does not.
     */
    @JvmStatic
    fun getSingleVideo(activity: Activity, resCode: Int) {

        XXPermissions.with(activity)
            // 申请多个权限
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            // 设置权限请求拦截器（局部设置）
            .interceptor(PermissionInterceptor())
            .request(object : OnPermissionCallback {

                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // previewVideo lets the user play a clip before choosing it; the chosen clip
                    // comes back under resCode.
                    PictureSelector.create(activity).openGallery(PictureMimeType.ofVideo())
                        .imageEngine(GlideEngine1.createGlideEngine()) // 外部传入图片加载引擎。必传项。
                        .videoMaxSecond(30)
                        .videoMinSecond(10)
                        .previewVideo(true) //预览视频
                        .compressQuality(80)
                        .selectionMode(PictureConfig.SINGLE)
                        .hideBottomControls(true)
                        .forResult(resCode)
                }

                // Shown for any refusal; the picker is not opened.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    ToastUtil.normal("无法获取读取相册的权限")
                }
            })
    }

    /**
     * Same read-only permission request and the same picker chain as the FragmentActivity overload
     * of getSinglePicture.
     */
    @JvmStatic
    fun getSingleReadPicture(activity: FragmentActivity, resCode: Int) {

        XXPermissions.with(activity)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            // 设置权限请求拦截器（局部设置）
            .interceptor(PermissionInterceptor())
            .request(object : OnPermissionCallback {

                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // Single image with the camera entry shown, no crop, and compression at
                    // quality 80.
                    PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                            .imageEngine(GlideEngine1.createGlideEngine()) // 外部传入图片加载引擎。必传项。
                            .isCamera(true)
                            .isCompress(true) //压缩图片
                            .compressQuality(80)
                            .isEnableCrop(false) //裁剪
                            .circleDimmedLayer(false)
                            .showCropFrame(false)
                            .showCropGrid(false)
                            .freeStyleCropEnabled(false)
                            .isDragFrame(true)
                            .selectionMode(PictureConfig.SINGLE)
                            .isPreviewImage(true)
                            .hideBottomControls(true)
                            .forResult(resCode)
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    ToastUtil.normal("无法获取读取相册的权限")
                }
            })
    }

    /**
     * Same video picker as getSingleVideo, but only read storage is requested beforehand.
     */
    @JvmStatic
    fun getSingleReadVideo(activity: Activity, resCode: Int) {

        XXPermissions.with(activity)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            // 设置权限请求拦截器（局部设置）
            .interceptor(PermissionInterceptor())
            .request(object : OnPermissionCallback {

                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // The 10 to 30 second bounds and SINGLE mode match getSingleVideo.
                    PictureSelector.create(activity).openGallery(PictureMimeType.ofVideo())
                        .imageEngine(GlideEngine1.createGlideEngine()) // 外部传入图片加载引擎。必传项。
                        .videoMaxSecond(30)
                        .videoMinSecond(10)
                        .previewVideo(true) //预览视频
                        .compressQuality(80)
                        .selectionMode(PictureConfig.SINGLE)
                        .hideBottomControls(true)
                        .forResult(resCode)
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    ToastUtil.normal("无法获取读取相册的权限")
                }
            })
    }

    /**
     * 拍摄
     */
    @JvmStatic
    fun getCameraPicture(activity: FragmentActivity, isMulti: Boolean, resCode: Int) {

        // Asks for read storage and camera, then opens the camera directly instead of the gallery.
        XXPermissions.with(activity)
            // 申请多个权限
            .permission(Permission.READ_EXTERNAL_STORAGE)
            .permission(Permission.CAMERA)
            // 设置权限请求拦截器（局部设置）
            .interceptor(PermissionInterceptor())
            .request(object : OnPermissionCallback {

                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        // isMulti=true gives MULTIPLE, where maxSelectNum(9) caps the shots; false
                        // gives SINGLE with one shot.
                        val mult =
                            if (isMulti) PictureConfig.MULTIPLE else PictureConfig.SINGLE
                        // Camera capture with preview; the result returns under resCode.
                        PictureSelector.create(activity)
                            .openCamera(PictureMimeType.ofImage())
                            .imageEngine(GlideEngine1.createGlideEngine()) // 外部传入图片加载引擎。必传项。
                            .selectionMode(mult)
                            .maxSelectNum(9)
                            .isPreviewImage(true)
                            .forResult(resCode)
                        // The early return leaves the toast below for the partial-grant case only.
                        return
                    }
                    ToastUtil.normal("权限不足")
                }

                // Refusing either permission lands here.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    ToastUtil.normal("权限不足")
                }
            })
    }

    /**
     * 评论中照片
     */
    @JvmStatic
    fun openComment(act: Activity, maxSelectNum: Int, resCode: Int) {
        // Comment photos, opened without a permission request. maxSelectNum decides the mode. With
        // 1, SINGLE mode is used and the image returns directly after the tap. With 3, MULTIPLE
        // mode is used, capped at 3, with a confirm step. minSelectNum(1) requires at least one
        // pick.
        PictureSelector.create(act)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine1.createGlideEngine()) // 外部传入图片加载引擎。必传项。
            .isCamera(true)
            .isCompress(true) //压缩图片
            .compressQuality(80)
            .maxSelectNum(maxSelectNum) //最大照片
            .minSelectNum(1) //最小照片
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) //竖向
            .selectionMode(if (maxSelectNum == 1) PictureConfig.SINGLE else PictureConfig.MULTIPLE)
            .isEnableCrop(false) //裁剪
            .isCompress(true)
            .isPreviewImage(true)
            .isSingleDirectReturn(if (maxSelectNum == 1) true else false)
            .withAspectRatio(1,1) //长宽比
            .freeStyleCropEnabled(true)
        .forResult(resCode)
    }

    /**
     * Requests write and read storage, then opens a single-image picker that crops at a fixed
     * 475:300 ratio, about 1.58 wide for each 1 high. The crop frame and grid are shown so the
     * user can line the picture up before it returns under resCode.
     */
    @JvmStatic
    fun authPicture(activity: FragmentActivity, resCode: Int) {

        XXPermissions.with(activity)
            // 申请多个权限
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            // 设置权限请求拦截器（局部设置）
            .interceptor(PermissionInterceptor())
            .request(object : OnPermissionCallback {

                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // isSingleDirectReturn sends the cropped image back right after cropping;
                    // hideBottomControls removes the extra crop tool bar.
                    PictureSelector.create(activity)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine1.createGlideEngine()) // 外部传入图片加载引擎。必传项。
                        .isCamera(true)
                        .isCompress(true) //压缩图片
                        .compressQuality(80)
                        .isEnableCrop(true) //裁剪
                        .showCropFrame(true)
                        .showCropGrid(true)
                        .isDragFrame(true)
                        .selectionMode(PictureConfig.SINGLE)
                        .isSingleDirectReturn(true)
                        .isPreviewImage(true)
                        .withAspectRatio(475,300) //长宽比
                        .hideBottomControls(true)
                        .forResult(resCode)
                }

                // Refusing storage permission only shows a toast; nothing is returned to
                // onActivityResult.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    ToastUtil.normal("无法获取读取相册的权限")
                }
            })

    }

    /**
     * Same flow as authPicture, but 475:475 reduces to 1:1, so the crop is square.
     */
    @JvmStatic
    fun authPicture2(activity: FragmentActivity, resCode: Int) {

        XXPermissions.with(activity)
            // 申请多个权限
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            // 设置权限请求拦截器（局部设置）
            .interceptor(PermissionInterceptor())
            .request(object : OnPermissionCallback {

                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // Identical chain to authPicture apart from the withAspectRatio values.
                    PictureSelector.create(activity)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine1.createGlideEngine()) // 外部传入图片加载引擎。必传项。
                        .isCamera(true)
                        .isCompress(true) //压缩图片
                        .compressQuality(80)
                        .isEnableCrop(true) //裁剪
                        .showCropFrame(true)
                        .showCropGrid(true)
                        .isDragFrame(true)
                        .selectionMode(PictureConfig.SINGLE)
                        .isSingleDirectReturn(true)
                        .isPreviewImage(true)
                        .withAspectRatio(475,475) //长宽比
                        .hideBottomControls(true)
                        .forResult(resCode)
                }

                // Same refusal toast as authPicture; no picker opens.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    ToastUtil.normal("无法获取读取相册的权限")
                }
            })

    }

}
