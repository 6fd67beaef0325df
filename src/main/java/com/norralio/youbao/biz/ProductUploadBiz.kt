/*
 * Uploads picked images one at a time and opens ReleaseProductActivity with the URLs the server
 * returns. start turns a picker result into local file paths, clears the shared imageUrlList,
 * shows a progress dialog and calls uploadPicture at index 0. Each uploadPicture call starts the
 * next one from its callback, so requests run strictly in sequence. imageUrlList lives on the
 * singleton and is shared across calls.
 */
package com.norralio.youbao.biz

import a.tlib.base.BaseActivity
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.retrofit.RequestMultipartBody
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import android.content.Intent
import com.luck.picture.lib.PictureSelector
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.store.activity.ReleaseProductActivity
import java.io.File

object ProductUploadBiz {

    /**
     * Holds server URLs in upload order. start clears it before each chain, and it is passed to
     * ReleaseProductActivity.start once the last file finishes.
     */
    var imageUrlList = mutableListOf<String>()


    @JvmStatic
    fun start(activity: BaseActivity, requestCode: Int, resultCode: Int, data: Intent?, isAuction: Boolean = false) {


        if (resultCode == Activity.RESULT_OK) {

            when (requestCode) {
                2 -> {

                    val result1 = PictureSelector.obtainMultipleResult(data)
                    // A null or empty result starts no upload and shows no dialog.
                    if (!result1.isNullOrEmpty() && result1.size > 0) {
                        val list = ArrayList<String>()
                        result1.forEach {

                            // Takes the first non-empty of compressPath, cutPath and realPath,
                            // falling back to path. For example, an item with no compressPath but
                            // a cutPath uploads the cropped file.
                            if (!it.compressPath.isNullOrEmpty()) {
                                list.add(it.compressPath)
                            } else if (!it.cutPath.isNullOrEmpty()) {
                                list.add(it.cutPath)
                            } else if (!it.realPath.isNullOrEmpty()) {
                                list.add(it.realPath)
                            } else {
                                list.add(it.path)
                            }
                        }

                        ProgressDiaUtil.show(activity, "正在上传")
                        imageUrlList.clear()
                        // list[0] exists because list gets one entry per item of a non-empty
                        // result.
                        uploadPicture(activity, list, list[0], 0, isAuction)

                    }

                }
                1 -> {
                    val result1 = PictureSelector.obtainMultipleResult(data)
                    if (!result1.isNullOrEmpty() && result1.size > 0) {

                        val list = ArrayList<String>()

                        result1.forEach {

                            // This branch never uses compressed or cropped paths, only realPath or
                            // path.
                            if (!it.realPath.isNullOrEmpty()) {
                                list.add(it.realPath)
                            } else {
                                list.add(it.path)
                            }


                        }

                        ProgressDiaUtil.show(activity, "正在上传")
                        imageUrlList.clear()
                        uploadPicture(activity, list, list[0], 0, isAuction)
                    }

                }
            }

        }
    }

    /**
     * url is expected to equal urllist[position]. A position at or past the end of the list does
     * nothing.
     */
    fun uploadPicture(activity: BaseActivity, urllist: List<String>, url: String, position: Int, isAuction: Boolean) {

        if (position < urllist.size) {
            // The part's file name is the current time in milliseconds followed by the full local
            // path.
            val multipartBody = RequestMultipartBody.putSingleImg("file", "${System.currentTimeMillis()}$url", File(url))
            normalApi.uploadImage(multipartBody).bindMain(activity).normalSub({

                // A response without data adds no URL, so imageUrlList can end up shorter than
                // urllist.
                it.data?.let { it1 ->
                    imageUrlList.add(it1.url)
                }
                ProgressDiaUtil.show(activity, "正在上传 ${position + 1}/${urllist.size}")
                // With three files, success at position 2 gives 3 == size, which ends the chain.
                // Otherwise the call recurses with position + 1.
                if (position + 1 == urllist.size) {
                    ProgressDiaUtil.dismiss()
                    ToastUtil.normal("图片上传成功")
                    ReleaseProductActivity.start(activity, imageUrlList, isAuction = isAuction)
                } else {
                    uploadPicture(activity, urllist, urllist[position + 1], position + 1, isAuction)
                }


            }, {
                // A failed image is skipped and the upload continues with the next one
                ProgressDiaUtil.show(activity, "正在上传 ${position + 1}/${urllist.size}")
                if (position + 1 == urllist.size) {
                    ToastUtil.normal("图片上传成功")
                    ProgressDiaUtil.dismiss()
                    ReleaseProductActivity.start(activity, imageUrlList, isAuction = isAuction)
                } else {
                    uploadPicture(activity, urllist, urllist[position + 1], position + 1, isAuction)
                }
            })


        }


    }


}
