/*
 * Collects feedback text plus up to three uploaded images and submits them. imageList is the
 * shared state: uploaded entries have imageType 1, and at most one add slot of type 0 sits at the
 * end. Tapping that slot opens the picture selector, and onActivityResult uploads the chosen file
 * into the slot's index. The commit handler then sends the text and the image URLs as a JSON
 * array.
 */
package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.setSingClick
import a.tlib.utils.gson.GsonUtil
import a.tlib.utils.retrofit.RequestMultipartBody
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent

import androidx.recyclerview.widget.GridLayoutManager

import com.luck.picture.lib.PictureSelector
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.FeedbackBean
import com.norralio.youbao.biz.PictureSelectorBiz
import com.norralio.youbao.ui.mine.adapter.FeedbackAdapter_v202

import kotlinx.android.synthetic.main.activity_feedback.*

import okhttp3.MultipartBody

import java.io.File

class FeedbackActivity : BaseActivity() {
    private var adapter: FeedbackAdapter_v202? = null
    /**
     * Backs the grid in the order images were added; the add slot, when present, is always the
     * last entry.
     */
    private val imageList : ArrayList<FeedbackBean> = ArrayList()

    override var layoutId: Int = R.layout.activity_feedback

    override fun initView() {
        setTitle("意见反馈")
        adapter = FeedbackAdapter_v202()
        feedback_rv?.adapter = adapter
        feedback_rv?.layoutManager = GridLayoutManager(this, 3)
        loadListData()
        adapter?.setOnItemClickListener { _, _, position->
            if(position == imageList.size-1 && imageList[position].imageType != 1) {
                PictureSelectorBiz.getSinglePicture(this, 2)
            }
        }
        adapter?.setOnItemChildClickListener { _, view, position->
            if(view.id == R.id.iv_remove) {
                // Removing an image from a full list of three leaves no add slot, so the check
                // below puts one back at the end.
                imageList.removeAt(position)
                // 列表中没有添加位时补回一个
                if(imageList.none { it.imageType != 1 }) {
                    imageList.add(FeedbackBean("", 0))
                }
                // The grid is refreshed with setList after every change to imageList.
                adapter!!.setList(imageList)
            }
        }
        tv_commit?.setSingClick {
            // An empty text stops the submit before any images are collected or a request is sent.
            if(et_feedback.text.toString().isEmpty()) {
                ToastUtil.normal("反馈内容不能为空")
                return@setSingClick
            }
            val imgList : ArrayList<String> = ArrayList()
            adapter?.data?.let {
                // A one-item list can only be the lone add slot, so no URLs are sent in that case.
                if(it != null && it.size > 1) {
                    // Every entry before the last is an image, because the slot only ever sits at
                    // the end.
                    for(i in 0..it.size-2) {
                        imgList.add(it[i].imageUrl)
                    }
                    // The last entry is an image only when three images fill the list and no slot
                    // remains.
                    if(it[it.size-1].imageType == 1) {
                        imgList.add(it[it.size-1].imageUrl)
                    }
                }
            }
            ProgressDiaUtil.show(this)
            normalApi.createFeedback(et_feedback.text.toString(), GsonUtil.toJson(imgList)).bindMain(this).normalSub(success = {
                ToastUtil.normal("反馈成功，感谢您的反馈！")
                ProgressDiaUtil.dismiss()
                finish()
            }, error = {
                ProgressDiaUtil.dismiss()
            })
        }
    }

    private fun loadListData() {
        imageList.add(FeedbackBean("", 0))
        adapter?.setList(imageList)
    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only the first selected media item is used.
            val listMedia = PictureSelector.obtainMultipleResult(data)
            if (listMedia.size > 0) {
                //优先使用压缩后的路径，没有时使用裁剪后的路径
                if (listMedia[0].compressPath == null) {
                    // The target index is the last position, which is the add slot that
                    // uploadPicture replaces.
                    uploadPicture(listMedia[0].cutPath,imageList.size -1)
                }else{
                    uploadPicture(listMedia[0].compressPath,imageList.size -1)
                }
            }
        }
    }

    private fun uploadPicture(url: String, index: Int) {
        ProgressDiaUtil.show(this)
        // The part's file name is the current milliseconds followed by the local path.
        val part: MultipartBody.Part = RequestMultipartBody.putSingleImg(
                "file",
                System.currentTimeMillis().toString() + url,
                File(url)
        )
        normalApi.uploadImage(part).bindMain(this).normalSub(success = {
            ProgressDiaUtil.dismiss()
            if (it?.data == null) return@normalSub
            imageList.removeAt(index)
            imageList.add(FeedbackBean(it.data!!.url,1))
            if(index < 2) {
                imageList.add(FeedbackBean("", 0))
            }
            adapter?.setList(imageList)
        }, error = {
            ProgressDiaUtil.dismiss()
        })
    }

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, FeedbackActivity::class.java))
        }
    }
}
