/*
 * Collects the shared product material (images, one video, title, description and category) into
 * one ReleaseProductDataBean and hands it to either the fixed-price or the auction setting page.
 * Images and videos are picked through PictureSelectorBiz and come back in onActivityResult. They
 * are then uploaded, and their server URLs are stored in releaseData, after which refreshPictures
 * rebuilds the grid from releaseData. When the page is opened with an existing product,
 * setEditData preloads releaseData and the text fields, and loadSortList later resolves the
 * category name from its id.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getBooleanExtra
import a.tlib.utils.getListExtra
import a.tlib.utils.getSerializableExtra
import a.tlib.utils.getString
import a.tlib.utils.setSingClick
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub

import android.app.Activity
import android.content.Intent
import android.util.ArrayMap

import androidx.recyclerview.widget.GridLayoutManager

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.AuctionTypeBean
import com.norralio.youbao.bean.PictureSelectBean
import com.norralio.youbao.bean.ProductDetailBean
import com.norralio.youbao.bean.ReleaseProductDataBean
import com.norralio.youbao.biz.PictureSelectorBiz
import com.norralio.youbao.ui.auction.activity.AuctionProductSettingAct
import com.norralio.youbao.ui.live.anchor.dialog.LiveAuctionTypeDia
import com.norralio.youbao.ui.store.adapter.ReleaseProductPicAdapter

import kotlinx.android.synthetic.main.act_release_product.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import java.io.File

/**
 * 商品发布资料：图片、视频、名称、描述、分类，填完后进入一口价设置页或拍卖设置页。
 * 设置页发布成功返回 10，本页随之关闭并把 10 传给打开本页的页面。
 */
class ReleaseProductActivity : BaseActivity() {

    override val layoutId: Int = R.layout.act_release_product

    companion object {
        const val IMAGES = "images"
        const val DATA = "data"
        const val IS_RELIST = "isRelist"
        const val IS_AUCTION = "isAuction"

        // 图片最多 9 张(与图片选择器的默认上限一致)
        private const val MAX_IMAGE = 9
        private const val REQUEST_IMAGE = 1
        private const val REQUEST_VIDEO = 2
        /**
         * Success on the setting page is detected by result code 10 in onActivityResult, not by
         * this request code.
         */
        private const val REQUEST_SETTING = 10

        /**
         * 新发布：images 为已上传的图片地址(可为空，在本页再选)
         * isRelist 重新发布，isAuction 发布为拍品
         */
        @JvmStatic
        fun start(act: Activity, images: MutableList<String>, isRelist: Boolean = false, isAuction: Boolean = false) {
            // 复制一份：ProductUploadBiz 的图片列表是共用的，下一批上传前会被清空
            act.startActivity(
                IntentUtil.createIntent(
                    act, ReleaseProductActivity::class.java,
                    IMAGES to ArrayList(images), IS_RELIST to isRelist, IS_AUCTION to isAuction
                )
            )
        }

        /**
         * 以已有商品为底稿：isRelist 为 false 时修改该商品；为 true 时重新发布(草稿、转拍品)，
         * 提交时带上原商品 id(old_product_id)
         */
        @JvmStatic
        fun startForResult(requestCode: Int, act: Activity, data: ProductDetailBean, isRelist: Boolean = false, isAuction: Boolean = false) {
            // Takes the same flags as start, but passes the product in DATA instead of a list of
            // image URLs, so initView fills releaseData through setEditData.
            IntentUtil.internalStartActivityForResult(
                act, ReleaseProductActivity::class.java, requestCode,
                arrayOf(DATA to data, IS_RELIST to isRelist, IS_AUCTION to isAuction), true
            )
        }
    }

    private val picAdapter = ReleaseProductPicAdapter()
    /**
     * Everything that will be submitted lives here. The grid, the next-step checks and the setting
     * page all read from it.
     */
    private val releaseData = ReleaseProductDataBean()
    /**
     * Non-null only when the page was opened with a product; it is passed as original to the
     * setting page.
     */
    private var editData: ProductDetailBean? = null
    private var isAuction = false
    /**
     * Stays null until the category request succeeds. The category row uses it to choose between
     * fetching again and opening the dialog.
     */
    private var sortList: MutableList<AuctionTypeBean>? = null

    override fun initView() {
        isAuction = getBooleanExtra(IS_AUCTION)
        setTitle(if (isAuction) "拍品发布" else "商品发布")

        // Images from the intent come first and setEditData appends the product's images, but each
        // starter supplies only one of these two sources.
        getListExtra<String>(IMAGES)?.let { releaseData.imageList.addAll(it) }
        editData = getSerializableExtra<ProductDetailBean?>(DATA)
        // The relist flag is read only here; it decides whether oldId is set.
        editData?.let { setEditData(it, getBooleanExtra(IS_RELIST)) }

        rv_picture.layoutManager = GridLayoutManager(this, 4)
        rv_picture.adapter = picAdapter
        refreshPictures()
        clickEvent()
        // Loaded silently at start so the dialog can open without waiting and an edited category
        // id gets its name.
        loadSortList(false)
    }

    //编辑、重新发布时带出原商品资料
    private fun setEditData(data: ProductDetailBean, isRelist: Boolean) {
        // covers is used when it is non-empty; otherwise intro_covers is used.
        releaseData.imageList.addAll(data.covers.ifEmpty { data.intro_covers })
        releaseData.videoUrl = data.video_url
        releaseData.title = data.name
        releaseData.content = data.intro_text
        releaseData.sort = data.cate_id
        releaseData.servicesList.addAll(data.services)
        // Editing without relist leaves oldId unset.
        if (isRelist) releaseData.oldId = data.id
        et_title.setText(data.name)
        et_content.setText(data.intro_text)
    }

    private fun clickEvent() {
        picAdapter.setOnItemClickListener { _, _, position ->
            when (picAdapter.getItem(position).imageType) {
                // Type 0 is the add-image tile and type 1 is the add-video tile. Tapping a filled
                // image (2) or video (3) does nothing.
                0 -> PictureSelectorBiz.getMultiplePicture(this, REQUEST_IMAGE)
                1 -> PictureSelectorBiz.getSingleVideo(this, REQUEST_VIDEO)
            }
        }
        //删除图片或视频
        picAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_remove) {
                // 图片排在列表最前面，位置即图片下标
                if (picAdapter.getItem(position).imageType == 3) {
                    releaseData.videoUrl = ""
                } else {
                    // Image tiles take positions 0 to size-1, so the position indexes imageList
                    // directly. For example, with 3 images, position 1 removes the second image.
                    releaseData.imageList.removeAt(position)
                }
                refreshPictures()
            }
        }
        //选择分类
        rl_sort.setSingClick {
            val list = sortList
            // If the startup fetch has not finished or has failed, a tap fetches again and opens
            // the dialog when the list arrives.
            if (list == null) loadSortList(true) else showSortDialog(list)
        }
        //下一步
        tv_next.setSingClick {
            // The text fields are read only here, so they are copied into releaseData just before
            // validation.
            releaseData.title = et_title.getString().trim()
            releaseData.content = et_content.getString().trim()
            // The checks run in order and stop at the first missing item. The video and the
            // description are optional.
            when {
                releaseData.imageList.isEmpty() -> ToastUtil.normal("请上传商品图片")
                releaseData.title.isEmpty() -> ToastUtil.normal("请输入商品名称")
                releaseData.sort.isEmpty() -> ToastUtil.normal("请选择商品分类")
                isAuction -> AuctionProductSettingAct.startAct(this, releaseData, original = editData, requestCode = REQUEST_SETTING)
                else -> ProductSettingActivity.startAct(this, releaseData, original = editData, requestCode = REQUEST_SETTING)
            }
        }
    }

    /**
     * 图片列表：已选图片(2)，不满 9 张时跟一个"添加图片"(0)，最后是已传视频(3)或"添加视频"(1)
     */
    private fun refreshPictures() {
        // Example: 9 images and no video give 9 image tiles followed by the add-video tile. 3
        // images and a video give 3 image tiles, the add-image tile, then the video tile.
        val list = mutableListOf<PictureSelectBean>()
        releaseData.imageList.forEach { list.add(PictureSelectBean(it, 2)) }
        if (releaseData.imageList.size < MAX_IMAGE) list.add(PictureSelectBean("", 0))
        if (releaseData.videoUrl.isEmpty()) {
            list.add(PictureSelectBean("", 1))
        } else {
            list.add(PictureSelectBean(releaseData.videoUrl, 3))
        }
        picAdapter.setList(list)
    }

    /**
     * 逐张上传，保证顺序；失败的跳过
     */
    private fun uploadImage(paths: List<String>, position: Int) {
        // Uploading stops when all paths are done or the nine-image cap is reached, so only what
        // fits is uploaded. For example, with 7 images already and 4 picked, two are uploaded and
        // the other two are skipped.
        if (position >= paths.size || releaseData.imageList.size >= MAX_IMAGE) {
            ProgressDiaUtil.dismiss()
            refreshPictures()
            return
        }
        // The counter starts from 1, so the second of four files shows 2/4.
        ProgressDiaUtil.show(this, "正在上传 ${position + 1}/${paths.size}")
        val map = ArrayMap<String, Any>()
        map["file"] = File(paths[position])
        // The next upload starts only after this one answers, which keeps the server URLs in the
        // picked order.
        normalApi.uploadImage2(map).bindMain(this).normalSub({
            // A reply without data adds nothing, but the chain still moves on.
            it.data?.let { image -> releaseData.imageList.add(image.url) }
            uploadImage(paths, position + 1)
        }, {
            // On failure the file is skipped and the chain continues, so one bad file does not
            // stop the rest.
            uploadImage(paths, position + 1)
        })
    }

    private fun uploadVideo(path: String) {
        ProgressDiaUtil.show(this, "视频上传中")
        val file = File(path)
        val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("video/*".toMediaTypeOrNull()))
        normalApi.uploadVideo(part).bindMain(this).normalSub({
            ProgressDiaUtil.dismiss()
            // A new upload replaces any earlier video URL.
            it.data?.let { video ->
                releaseData.videoUrl = video.url
                refreshPictures()
            }
        }, {
            ProgressDiaUtil.dismiss()
        })
    }

    //拍卖分类
    private fun loadSortList(show: Boolean) {
        // With show false this is the silent startup fetch: errors are not toasted and no dialog
        // opens.
        normalApi.getAuctionMainSort().bindMain(this).normalSub({
            it.data?.let { list ->
                sortList = list
                // 编辑时只有分类 id，从分类树里找回名称
                if (releaseData.sort.isNotEmpty() && releaseData.sortStr.isEmpty()) {
                    findSortTitle(list, releaseData.sort)?.let { title ->
                        releaseData.sortStr = title
                        tv_sort.text = title
                    }
                }
                if (show) showSortDialog(list)
            }
        }, showToast = show)
    }

    /**
     * Searches depth-first through the child lists and returns the title of the first match, or
     * null when the id is nowhere in the tree.
     */
    private fun findSortTitle(list: List<AuctionTypeBean>, id: String): String? {
        list.forEach {
            if (it.id == id) return it.title
            findSortTitle(it.child, id)?.let { title -> return title }
        }
        return null
    }

    private fun showSortDialog(list: MutableList<AuctionTypeBean>) {
        // An empty category list opens nothing.
        if (list.isEmpty()) return
        val dialog = LiveAuctionTypeDia.newInstance(list)
        // 选的是二级分类
        dialog.lis = {
            releaseData.sort = it.id
            releaseData.sortStr = it.title
            tv_sort.text = it.title
        }
        dialog.show(supportFragmentManager)
    }

    // 图片、视频按这个顺序取路径：压缩、裁剪、真实路径、原路径
    private fun LocalMedia.usePath(): String = when {
        // For example, a compressed image uses compressPath even if it was also cropped.
        !compressPath.isNullOrEmpty() -> compressPath
        !cutPath.isNullOrEmpty() -> cutPath
        !realPath.isNullOrEmpty() -> realPath
        else -> path
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 设置页发布成功：本页也关闭，10 继续往上传
        if (resultCode == 10) {
            setResult(10)
            finish()
            return
        }
        // Cancelled or failed picks end here.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_IMAGE -> {
                val paths = PictureSelector.obtainMultipleResult(data).map { it.usePath() }
                // Uploading begins at index 0 and then continues one file at a time.
                if (paths.isNotEmpty()) uploadImage(paths, 0)
            }
            REQUEST_VIDEO -> {
                // Only the first picked item is used as the video.
                PictureSelector.obtainMultipleResult(data).firstOrNull()?.let { uploadVideo(it.usePath()) }
            }
        }
    }
}
