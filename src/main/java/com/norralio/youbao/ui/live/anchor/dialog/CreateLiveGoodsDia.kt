/*
 * Shows a bottom-sheet form for creating or editing a product, and in a live room it also attaches
 * the product to that room. The image, the category and the text fields all feed one shared
 * request map. A picked image is uploaded first, and only its returned URL is stored as "covers".
 * While live, the image can instead come from a stream snapshot that arrives through LiveVM. On
 * confirm the form is validated and releaseProduct is posted; when live, uploadGoods follows, and
 * the result is handed to createFinishLis.
 */
package com.norralio.youbao.ui.live.anchor.dialog

import a.tlib.utils.BitmapUtil
import a.tlib.utils.FileUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.MoneyInputFilter
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getBooleanArgument
import a.tlib.utils.getSerializableArgument
import a.tlib.utils.getString
import a.tlib.utils.load
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.showErrorToast
import a.tlib.utils.showView
import a.tlib.utils.todouble
import a.tlib.utils.toint
import a.tlib.utils.glide.userCommonOptions
import a.tlib.utils.gson.GsonUtil
import a.tlib.utils.retrofit.RequestMap
import a.tlib.utils.retrofit.RequestMultipartBody
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.ioMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import a.tlib.widget.dialog.commonDialog.MsgDialog
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.androidisland.vita.VitaOwner
import com.androidisland.vita.vita
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.ruffian.library.widget.RRadioButton
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.MerchantSortTreeBean
import com.norralio.youbao.bean.ProductListBean
import com.norralio.youbao.biz.LiveBiz
import com.norralio.youbao.biz.PictureSelectorBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.live.anchor.viewModel.LiveVM
import com.norralio.youbao.ui.store.dialog.ProductSortSelectDialog
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 创建直播--商品
 * liveing 是否是正在直播情况下添加
 * createFinishLis 添加完成回调
 */
class CreateLiveGoodsDia : BaseLDialog<CreateLiveGoodsDia>() {
    /**
     * Read from the arguments in initView; it switches on the snapshot source, the room upload
     * after release, and the bitmap cleanup in onDismiss.
     */
    var liveing = false
    /**
     * Stays empty until loadData succeeds, so opening the category picker earlier passes it an
     * empty tree.
     */
    private var sortTreeData: List<MerchantSortTreeBean> = mutableListOf()
    /**
     * Collects fields across callbacks: id, covers and cate_id from editDate, covers from
     * uploadPicture, cate_id from the picker, and the rest at submit. The submit checks test
     * whether covers and cate_id are present here.
     */
    val map = RequestMap.create()
    var typeStr: String = ""
    var editDate: ProductListBean? = null
    override val layoutId = R.layout.dia_create_live_goods
    /**
     * Assigned only when liveing is true; reading it otherwise throws
     * UninitializedPropertyAccessException, which is why onDismiss checks liveing first.
     */
    lateinit var vm: LiveVM
    /**
     * When not live it receives the product returned by releaseProduct; when live it receives the
     * data returned by uploadGoods instead.
     */
    private var createFinishLis: ((goodsBean: ProductListBean?) -> Unit)? = null
    fun setCreateFinishLis(lis: (goodsBean: ProductListBean?) -> Unit) { createFinishLis = lis }

    companion object {
        private const val LIVEING = "liveing"
        private const val EDIT_DATE = "edit_date"

        @JvmStatic
        fun newInstance(liveing: Boolean, editDate: ProductListBean? = null): CreateLiveGoodsDia {
            val fragment = CreateLiveGoodsDia()
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(bundle, arrayOf<Pair<String, Any?>>(LIVEING to liveing, EDIT_DATE to editDate))
            fragment.arguments = bundle
            return fragment
        }
    }

    init {
        setBottomStyle()
        setBackgroundDrawableRes(0)
    }

    override fun initView(view: View) {
        liveing = getBooleanArgument(LIVEING)
        this.editDate = getSerializableArgument(EDIT_DATE)
        if (liveing) {
            // snapshotImg carries the captured stream frame; an observer is registered only in
            // live mode.
            vm = vita.with(VitaOwner.Multiple(this)).getViewModel<LiveVM>()
            // Null values are skipped because onDismiss resets snapshotImg to null after recycling
            // the bitmap.
            vm.snapshotImg.observe(this) { Bitmap ->
                if (Bitmap == null) return@observe
                requireView().findViewById<View>(R.id.iv_goods).show()
                requireView().findViewById<ImageView>(R.id.iv_goods).load(this, Bitmap)
                // The bitmap is written to a file off the main thread so that uploadPicture can
                // send it as a file path; if saving fails, the user is told to use the album
                // instead.
                GlobalScope.launch {
                    BitmapUtil.saveBitmapToDir(
                        act,
                        FileUtil.fileType,
                        FileUtil.fileNameprefix,
                        Bitmap,
                        true
                    ) {
                        if (it == null) {
                            showErrorToast("截图失败，请使用相册选择图片!")
                        } else {
                            uploadPicture(it.path)
                        }
                    }
                }
            }
        }
        // In edit mode, id, covers and cate_id are seeded into map so the submit checks pass
        // without picking the image or category again; end_time > 0 turns the seckill section on.
        if (editDate != null) {
                val data = editDate as ProductListBean
                requireView().findViewById<View>(R.id.iv_goods).show()
                requireView().findViewById<ImageView>(R.id.iv_goods)
                    .load(this, data.picture)
                requireView().findViewById<EditText>(R.id.et_name).setText(data.name)
                requireView().findViewById<EditText>(R.id.et_price).setText(data.price)
                requireView().findViewById<EditText>(R.id.et_num).setText(data.stock)
                map.put("id", data.id)
                map.put("covers", GsonUtil.toJson(arrayOf(data.picture)))
                map.put("cate_id", data.cate_id)
                if (data.end_time > 0) {
                    requireView().findViewById<RRadioButton>(R.id.rb_yes).isChecked = true
                    showView(
                        requireView().findViewById<View>(R.id.rl_seckill),
                        requireView().findViewById<View>(R.id.rl_seckill_time)
                    )
                }
            } else if (liveing) {
                // A new product added during a live stream requests a snapshot at once, and
                // seckill starts selected.
                LiveEventBus.get<Any>("LIVE_SNAPSHOT").post(null)
                requireView().findViewById<RRadioButton>(R.id.rb_yes).isChecked = true
                showView(
                    requireView().findViewById<View>(R.id.rl_seckill),
                    requireView().findViewById<View>(R.id.rl_seckill_time)
                )
            }
        requireView().findViewById<ImageView>(R.id.iv_user).load(
            this, UserBiz.storeData?.cover,
            userCommonOptions
        )
        requireView().findViewById<TextView>(R.id.tv_user_name).text =
            UserBiz.storeData?.title
        requireView().findViewById<EditText>(R.id.et_price).filters = arrayOf<InputFilter>(MoneyInputFilter())
        setClick()
        loadData()
    }

    /**
     * Loads the category tree for the picker; a response with null data leaves the current list
     * unchanged.
     */
    private fun loadData() {
        normalApi.getMerchantSortTree().bindMain(this).normalSub({
            it.data?.let { sortTreeData = it }
        })
    }

    private fun setClick() {
        // While live, the user chooses between a stream snapshot and the album; request code 1
        // must match the check in onActivityResult.
        requireView().findViewById<View>(R.id.rl_goods_img).setSingClick {
            if (liveing) {
                MsgDialog.init(fragmentManager)
                    .setMsg("选择截图或者相册")
                    .setLeft("截图", {
                        // This progress dialog is closed by the completion callback of
                        // uploadPicture once the snapshot has been saved and uploaded.
                        ProgressDiaUtil.show(this, "截图中...")
                        LiveEventBus.get<Any>("LIVE_SNAPSHOT").post(null)
                    })
                    .setRight("相册", {
                        PictureSelectorBiz.getSinglePicture(this, 1)
                    }).show()
            } else {
                PictureSelectorBiz.getSinglePicture(this, 1)
            }
        }
        requireView().findViewById<View>(R.id.rl_type).setSingClick {
            // Only the parent id and title of the selection are kept, as cate_id and as the text
            // of tv_type.
            ProductSortSelectDialog.instance(sortTreeData, 1).show(this).selectOK {
                this.typeStr = it.parentTitle
                map.put("cate_id", it.parentId)
                view?.findViewById<TextView>(R.id.tv_type)?.text = typeStr
            }
        }
        requireView().findViewById<View>(R.id.tv_ok).setSingClick {
            // The checks run in order: image, name, price, stock, category. The first one that
            // fails shows a warning and stops, e.g. a price of "0.00" parses to 0.0 and is
            // rejected.
            if (map.get("covers") == null) {
                ToastUtil.warning("请选择图片")
                return@setSingClick
            }
            if (requireView().findViewById<EditText>(R.id.et_name).text.isEmpty()) {
                ToastUtil.warning("请填写商品名称")
                return@setSingClick
            }
            if (requireView().findViewById<TextView>(R.id.et_price).getString()
                    .todouble() == 0.0
            ) {
                ToastUtil.warning("请填写价格")
                return@setSingClick
            }

            if (requireView().findViewById<TextView>(R.id.et_num).getString()
                    .toint() == 0
            ) {
                ToastUtil.warning("请填写库存")
                return@setSingClick
            }
            if (map.get("cate_id")?.toString().isNullOrEmpty()) {
                ToastUtil.warning("请选择商品分类")
                return@setSingClick
            }
            // market_price and price both take the et_price text; commission, shipping, services
            // and create_from are fixed values.
            map.put("name", requireView().findViewById<TextView>(R.id.et_name).getString())
                .put("market_price", requireView().findViewById<TextView>(R.id.et_price).getString())
                .put("price", requireView().findViewById<TextView>(R.id.et_price).getString())
                .put("commission_proportion", 10)
                .put("shipping_type", 1)
                .put("services", "[1,2,3]")
                .put("stock", requireView().findViewById<TextView>(R.id.et_num).getString())
                .put("create_from", 2)

            // Closed in the success branches below, after the release or after the room upload.
            ProgressDiaUtil.show(this)
            normalApi.releaseProduct(map.build()).bindMain(this).normalSub({
                if (liveing) {
                    // 秒杀时长（秒），未开启秒杀时为 null
                    var addTime: Int? = null
                    // If rb_no is checked, add_time stays null. Otherwise rb_1, rb_3 and rb_5 map
                    // to 60, 180 and 300 seconds, and if none of them is checked it stays null.
                    if (!requireView().findViewById<RRadioButton>(R.id.rb_no).isChecked) {
                        if (requireView().findViewById<RRadioButton>(R.id.rb_1).isChecked) {
                            addTime = 60
                        } else if (requireView().findViewById<RRadioButton>(R.id.rb_3).isChecked) {
                            addTime = 180
                        } else if (requireView().findViewById<RRadioButton>(R.id.rb_5).isChecked) {
                            addTime = 300
                        }
                    }
                    // product_data is a JSON array text with the new product id, e.g. id 42
                    // becomes "[42]".
                    val goodsMap = RequestMap.create()
                        .put("live_room_list_id", LiveBiz.roomId)
                        .put("is_auction", 0)
                        .put("product_data", "[${it.data!!.id}]")
                        .put("im_account_id", 0)
                        .put("add_time", addTime)
                    // The callback runs only after the product has been attached to the room, so
                    // the caller sees the room-level result.
                    normalApi.uploadGoods(goodsMap.build()).bindMain(this).normalSub({ res ->
                        createFinishLis?.invoke(res.data)
                        ProgressDiaUtil.dismiss()
                        dismiss()
                    })
                } else {
                    createFinishLis?.invoke(it.data)
                    dismiss()
                    ProgressDiaUtil.dismiss()
                }
            })
        }
        // Only rb_yes is listened to; its checked state shows or hides the duration row and its
        // separator line.
        requireView().findViewById<RRadioButton>(R.id.rb_yes)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                requireView().findViewById<View>(R.id.rl_seckill_time).show(isChecked)
                requireView().findViewById<View>(R.id.view_line_seckill_time).show(isChecked)
            }

    }

    /**
     * Accepts only results for request code 1 from getSinglePicture. The compressed path is used
     * when it exists, otherwise the cropped path, and the same path is uploaded and previewed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            if (selectList.size > 0) {
                requireView().findViewById<View>(R.id.iv_goods).show()
                if (selectList[0].compressPath == null) {
                    uploadPicture(selectList[0].cutPath)
                    requireView().findViewById<ImageView>(R.id.iv_goods).load(this, selectList[0].cutPath)
                } else {
                    uploadPicture(selectList[0].compressPath)
                    requireView().findViewById<ImageView>(R.id.iv_goods)
                        .load(this, selectList[0].compressPath)
                }
            }
        }
    }

    /**
     * The part name is the current millisecond time followed by the path, so repeated uploads of
     * the same file get different names. On success covers becomes a one-element JSON array
     * holding the returned URL. Errors are ignored and covers keeps its previous value. The
     * completion callback closes any progress dialog.
     */
    fun uploadPicture(url: String) {
        val multiPart =
            RequestMultipartBody.putSingleImg("file", System.currentTimeMillis().toString()+url, File(url))
        normalApi.uploadImage(multiPart).ioMain().normalSub({
            map.put(
                "covers", GsonUtil.toJson(
                    arrayOf(
                        it.data?.url
                    )
                )
            )
        }, {}, {
            ProgressDiaUtil.dismiss()
        })
    }

    /**
     * Recycles the snapshot bitmap and clears the value so a later dialog using LiveVM does not
     * show a stale or recycled frame; the liveing check guards the uninitialized vm.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (liveing) {
            vm.snapshotImg.value?.recycle()
            vm.snapshotImg.value = null
        }
    }
}
