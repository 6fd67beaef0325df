/*
 * Review screen for one ordered product: the user picks a good or bad verdict, three star scores,
 * a text and some images, and then submits them in one request. The image grid ends with a shared
 * placeholder LocalMedia whose id is -100, which acts as the add tile. Each picked image is
 * uploaded as soon as the picker returns. The returned URL goes into imageList and into
 * uploadedUrls, so that deleting the image from the grid also removes its URL. On submit the body
 * carries the scores, the content and, if any, the URLs as JSON covers; a refresh event is then
 * posted and the screen closes.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.base.BaseActivity
import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.IntentUtil
import a.tlib.utils.getStringExtra
import a.tlib.utils.getString
import a.tlib.utils.limitMinMax
import a.tlib.utils.setSingClick
import a.tlib.utils.showSuccessToast
import a.tlib.utils.gson.GsonUtil
import a.tlib.utils.retrofit.RequestMap
import a.tlib.utils.retrofit.RequestMultipartBody
import a.tlib.utils.retrofit.bindIo
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.PictureSelectorBiz
import kotlinx.android.synthetic.main.act_comment.*
import java.io.File
import java.util.IdentityHashMap

class OrderCommentAct : BaseActivity() {

    companion object {
        private const val ORDERBEAN = "orderBean"
        @JvmStatic
        fun start(act: Activity, id:String) {
            // The order product id goes in under ORDERBEAN and is read back in initView.
            act.startActivity(IntentUtil.createIntent(act, OrderCommentAct::class.java, ORDERBEAN to id))
        }
        private const val Picture_Selector_Code = 10
    }

    override val layoutId = R.layout.act_comment


    private var adapter = ImgAdapter()
    override fun initView() {
        setTitle("评价")
        // The screen must be opened through start(); the !! throws if the extra is absent.
        var orderId = getStringExtra(ORDERBEAN)!!
        rv.adapter = adapter
        //表示最后一个添加按钮
        addLocalMedia.id = -100
        adapter.addData(addLocalMedia)
        rv.layoutManager = GridLayoutManager(this, 4)
        // Only the add tile opens the picker; taps on real images do nothing. Request code 10
        // routes the picker result to onActivityResult.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.data.getOrNull(position)?.id == -100L) {
                PictureSelectorBiz.openComment(getAct() as Activity,
                    1,Picture_Selector_Code)
            }
        }
        // Only iv_del is registered as a child view (see the adapter's init), so this runs for the
        // delete icon. The media is captured before deletion so that its uploaded URL can still be
        // looked up.
        adapter.setOnItemChildClickListener { _, view, position ->
            val media = adapter.data.getOrNull(position)
            adapter.delete(position)
            // The uploaded URL of the removed image, if its upload has finished, is dropped with it.
            media?.let { uploadedUrls.remove(it) }?.let { imageList.remove(it) }
            // The add tile is removed once the grid holds 6 images; deleting one of them leaves 5
            // with no tile, so the tile is appended again.
            if (adapter.data.size == 5 && adapter.data.none { it.id == -100L }) {
                adapter.addData(addLocalMedia)
            }
        }
        // Any choice enables submit. Good sets all three ratings to 5 and bad sets them to 1.
        rg.setOnCheckedChangeListener { group, checkedId ->
            tv_ok.setEnabled(true)
            if (checkedId == R.id.rb_good) {
                star1.setRating(5f)
                star2.setRating(5f)
                star3.setRating(5f)

            } else {
                star1.setRating(1f)
                star2.setRating(1f)
                star3.setRating(1f)
            }
            // Forwards the checked change to the Sensors Data SDK's RadioGroup tracking.
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }
        tv_ok.setSingClick {
            // toInt() truncates each rating (3.5 becomes 3) before limitMinMax(1). explain_type is
            // 1 for good and 2 otherwise.
            var body = RequestMap.create()
                .put("order_product_id", orderId)
                .put("explain_type", if (rb_good.isChecked) 1 else 2)
                .put("description_source", star1.rating.toInt().limitMinMax(1))
                .put("logistics_score", star2.rating.toInt().limitMinMax(1))
                .put("serve_score", star3.rating.toInt().limitMinMax(1))
                .put("content", et_comment.getString())
            // Covers are sent only once at least one upload has returned, as a JSON array string
            // of URLs.
            if (imageList.isNotEmpty()) {
                body.put("covers", GsonUtil.toJson(imageList))
            }
            // On success the server message is shown, true is posted on the "RefreshFragment" bus
            // key so subscribers can reload, and the screen finishes.
            normalApi.orderComment(body.build()).bindMain(this)
                .normalSub { showSuccessToast(it.message);LiveEventBus.get("RefreshFragment", Boolean::class.java).post(true);finish() }
        }
    }
    /**
     * Grid adapter for the picked images plus the add tile; as an inner class it shares the
     * activity's state.
     */
    inner class ImgAdapter :
        BaseTAdapter<LocalMedia>(R.layout.item_comment_img) {
        init {
            addChildClickViewIds(R.id.iv_del)
        }

        /**
         * The check skips NO_POSITION and stale indexes. notifyItemRangeChanged rebinds the items
         * after the removed one, because convert looks items up by layout position.
         */
        fun delete(position: Int) {
            try {
                if (position != RecyclerView.NO_POSITION && data.size > position) {
                    data.removeAt(position)
                    this.notifyItemRemoved(position)
                    this.notifyItemRangeChanged(position, data.size)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The bound image comes from data at the holder's layout position rather than from item;
         * item is used only to detect the add tile.
         */
        override fun convert(vh: MyViewHolder, item: LocalMedia) {
            val position = vh.layoutPosition
            val mimeType = item.id
            if (mimeType == -100L) {
                vh.setImageResource(R.id.fiv, R.drawable.add_image)
                vh.setVisible(R.id.iv_del, false)
            } else {
                vh.setVisible(R.id.iv_del, true)
                val list: List<LocalMedia?> = data
                if (list.isEmpty()) {
                    return
                }
                val media = list[position] ?: return
                if (TextUtils.isEmpty(media.path)) {
                    return
                }
                val path: String
                if (media.isCut && !media.isCompressed) {
                    // 裁剪过
                    path = media.cutPath
                } else if (media.isCompressed || media.isCut && media.isCompressed) {                 // 压缩过,或者裁剪同时压缩过,以最终压缩后的为准
                    path = media.compressPath
                } else {
                    // 原图
                    path = media.path
                }
                Glide.with(vh.itemView.context)
                    .load(
                        if (PictureMimeType.isContent(
                                path
                            ) && !media.isCut && !media.isCompressed
                        ) Uri.parse(
                            path
                        ) else path
                    )
                    .centerCrop()
                    .placeholder(R.color.white)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(
                        vh.getView<ImageView>(R.id.fiv)
                    )

            }
        }
    }

    /**
     * One shared instance is removed and re-added, so the grid never holds more than one add tile.
     */
    val addLocalMedia: LocalMedia = LocalMedia()

    /**
     * URLs are kept in the order their uploads finished, which may differ from the grid order.
     */
    var imageList = arrayListOf<String>()

    /**
     * The map compares keys by identity, so two LocalMedia that are equal still get separate
     * entries. This lets a deletion drop the URL of exactly the removed grid entry.
     */
    private val uploadedUrls = IdentityHashMap<LocalMedia, String>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results that carry the picker's request code are handled.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Picture_Selector_Code) {
                // 图片选择结果回调
                val images = PictureSelector.obtainMultipleResult(data)
                if (images.isNotEmpty()) {
                    //为了将装配好的数据填入集合当中
                    adapter.addData(adapter.data.size - 1, images)
                    //填入数据之后重新判断大小，如果大于等于7，移除第7项
                    if (adapter.data.size >= 7) {
                        adapter.removeAt(6)
                        adapter.notifyDataSetChanged()
                    }
                    for (item in images) {
                        // The cut path is used unless the image was compressed, in which case the
                        // compressed file is uploaded.
                        var path =
                            item.cutPath
                        if (item.isCompressed) {
                            path = item.compressPath
                        }
                        // The multipart field is "file", and the current milliseconds are prefixed
                        // to the file name.
                        var body = RequestMultipartBody.putSingleImg("file",System.currentTimeMillis().toString()+path,File(path))
                        // Each image uploads on its own, and its URL is appended to imageList when
                        // its response arrives while the image is still in the grid; only these
                        // URLs are sent as covers.
                        normalApi.uploadImage(body).bindIo(this).normalSub({ res ->
                            if (adapter.data.any { it === item }) {
                                // The === check fails for an image deleted or trimmed from the
                                // grid before its response arrives. Recording the URL in
                                // uploadedUrls is what lets a later deletion remove it from
                                // imageList.
                                val url = res.data!!.url
                                imageList.add(url)
                                uploadedUrls[item] = url
                            }
                        },act=this)
                    }
                }
            }
        }
    }


}
