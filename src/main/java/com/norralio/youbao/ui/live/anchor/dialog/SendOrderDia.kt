/*
 * A bottom dialog lets the anchor create a product and dispatch it to the user held in
 * vm.clickUserData. The product image comes from one of two sources. A bitmap from vm.snapshotImg
 * is saved to a file and uploaded, or a gallery pick returns through onActivityResult and is
 * uploaded. The shared map collects "covers" from the upload, "cate_id" from the category picker
 * and the form fields on confirm. Confirm releases the product, then dispatches the returned id,
 * notifies createFinishLis and dismisses.
 */
package com.norralio.youbao.ui.live.anchor.dialog

import a.tlib.utils.MoneyInputFilter
import a.tlib.utils.ToastUtil
import a.tlib.utils.getString
import a.tlib.utils.load
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.showErrorToast
import a.tlib.utils.showSuccessToast
import a.tlib.utils.todouble
import a.tlib.utils.glide.userCommonOptions
import a.tlib.utils.gson.GsonUtil
import a.tlib.utils.retrofit.RequestMap
import a.tlib.utils.retrofit.RequestMultipartBody
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.ioMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import a.tlib.widget.dialog.commonDialog.MsgDialog
import a.tlib.utils.BitmapUtil
import a.tlib.utils.FileUtil
import a.tlib.utils.ProgressDiaUtil
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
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

class SendOrderDia : BaseLDialog<SendOrderDia>() {

    override val layoutId: Int = R.layout.dia_send_goods

    /**
     * Filled by loadData once the response arrives; opening the category picker before then passes
     * an empty list.
     */
    private var sortTreeData: List<MerchantSortTreeBean> = ArrayList() //所有的分类

    init {
        setBottomStyle()
        setBackgroundDrawableRes(0)
    }

    override fun initView(view: View) {
        // vm must be assigned first, because the observer and clickUserData below read it and
        // lateinit access before this line throws.
        vm = vita.with(VitaOwner.Multiple(this)).getViewModel()
        // Each non-null bitmap is shown, written to a file on a coroutine and its saved path
        // uploaded; the null set in onDismiss is skipped.
        vm.snapshotImg.observe(this) {//截完图显示
            it?.let {
                requireView().findViewById<ImageView>(R.id.iv_goods).show()
                requireView().findViewById<ImageView>(R.id.iv_goods).load(this, it)
                GlobalScope.launch {
                    BitmapUtil.saveBitmapToDir(act, FileUtil.fileType, FileUtil.fileNameprefix, it, true) {
                        // A null result from the save callback means no file exists to upload, so
                        // the user is pointed to the gallery instead.
                        if (it == null) {
                            showErrorToast("截图失败，请使用相册选择图片!")
                        } else {
                            uploadPicture(it.path)
                        }
                    }
                }
            }
        }
        requireView().findViewById<EditText>(R.id.et_price).filters = arrayOf<InputFilter>(MoneyInputFilter())
        requireView().findViewById<ImageView>(R.id.iv_user).load(this, UserBiz.storeData?.cover, userCommonOptions)
        requireView().findViewById<TextView>(R.id.tv_user_name).text = UserBiz.storeData?.title
        requireView().findViewById<TextView>(R.id.tv_to_user_name).text = vm.clickUserData.nick_name
        setClick()
        loadData()
        // Posts a null LIVE_SNAPSHOT event as soon as the dialog opens, the same event the "截图"
        // button posts.
        LiveEventBus.get<Any>("LIVE_SNAPSHOT").post(null)
    }

    private fun loadData() {
        // Replaces sortTreeData only when data is non-null; otherwise the previous list stays.
        normalApi.getMerchantSortTree().bindMain(this).normalSub {
            it.data?.let { item ->
                sortTreeData = item
            }
        }
    }

    private fun setClick() {
        requireView().findViewById<View>(R.id.rl_goods_img).setSingClick {
            MsgDialog.init(fragmentManager)
                .setMsg("选择截图或者相册")
                .setLeft("截图", {
                    // This progress dialog is closed only by the final callback in uploadPicture.
                    ProgressDiaUtil.show(this, "截图中...")
                    LiveEventBus.get<Any>("LIVE_SNAPSHOT").post(null)
                }).setRight("相册") {
                    // Request code 1 must match the check in onActivityResult, or the picked image
                    // is ignored.
                    PictureSelectorBiz.getSinglePicture(this, 1)
                }.show()
        }
        requireView().findViewById<View>(R.id.rl_type).setSingClick {
            // Only the parent title and id of the selection are kept; "cate_id" is what the
            // confirm check tests.
            ProductSortSelectDialog.instance(sortTreeData, 1).show(this).selectOK {
                typeStr = it.parentTitle
                map.put("cate_id", it.parentId)
                view?.findViewById<TextView>(R.id.tv_type)?.text = typeStr
            }
        }
        requireView().findViewById<View>(R.id.tv_ok).setSingClick {
            // Checks run in the order image, name, price, category; the first failure shows a
            // warning and stops the submit.
            if (map.get("covers") == null) {
                ToastUtil.warning("请选择图片")
                return@setSingClick
            }
            if (requireView().findViewById<EditText>(R.id.et_name).text.isNullOrEmpty()) {
                ToastUtil.warning("请填写商品名称")
                return@setSingClick
            }
            // A price that parses to zero, such as "0.00", counts as missing.
            if (requireView().findViewById<TextView>(R.id.et_price).getString().todouble() == 0.toDouble()) {
                ToastUtil.warning("请填写价格")
                return@setSingClick
            }
            if (map.get("cate_id")?.toString().isNullOrEmpty()) {
                ToastUtil.warning("请选择商品分类")
                return@setSingClick
            }
            // Both market_price and price take the same field; commission, shipping, services,
            // stock and create_from are fixed values.
            map.put("name", requireView().findViewById<EditText>(R.id.et_name).getString())
                .put("market_price", requireView().findViewById<TextView>(R.id.et_price).getString())
                .put("price", requireView().findViewById<TextView>(R.id.et_price).getString())
                .put("commission_proportion", 10)
                .put("shipping_type", 1)
                .put("services", "[1,2,3]")
                .put("stock", 1)
                .put("create_from", 2)
            // The dispatch runs only after creation succeeds and wraps the new id as a JSON array,
            // so id 42 becomes "[42]".
            normalApi.releaseProduct(map.build()).bindMain(this).normalSub {
                // 商品创建后再派发给所选用户
                val goodsMap = RequestMap.create()
                    .put("live_room_list_id", LiveBiz.roomId)
                    .put("is_auction", 0)
                    .put("product_data", "[" + it.data!!.id + "]")
                    .put("im_account_id", vm.clickUserData.user_id)
                normalApi.uploadGoods(goodsMap.build()).bindMain(this).normalSub {
                    // The listener receives the dispatch response data, not the created product.
                    createFinishLis?.invoke(it.data)
                    showSuccessToast("派发成功")
                    this@SendOrderDia.dismiss()
                }
            }
        }

    }

    /**
     * Label shown in tv_type for the chosen category.
     */
    var typeStr = ""
    // 首先初始化一个Map对象
    val map = RequestMap.create()

    /**
     * 打开图库之后的回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // onResult Callback
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 1 is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            if (selectList.size > 0) {
                requireView().findViewById<ImageView>(R.id.iv_goods).show()
                // The compressed path is preferred; cutPath is used only when compressPath is
                // null.
                if (selectList[0].compressPath==null){
                    uploadPicture(selectList[0].cutPath)
                    requireView().findViewById<ImageView>(R.id.iv_goods).load(this, selectList[0].cutPath)
                }else{
                    uploadPicture(selectList[0].compressPath)
                    requireView().findViewById<ImageView>(R.id.iv_goods).load(this, selectList[0].compressPath)
                }
            }
        }
    }

    //上传图片
    fun uploadPicture(url: String) {
        // The part name is the current millis joined directly to the full path, e.g. 123 and
        // /a/b.jpg give "123/a/b.jpg".
        val part = RequestMultipartBody.putSingleImg("file", System.currentTimeMillis().toString() + url, File(url))
        normalApi.uploadImage(part).ioMain()
            .normalSub({
                // Stores the returned URL as a one-element JSON array, which the confirm check
                // treats as the image being chosen.
                map.put("covers", GsonUtil.toJson(arrayOf(it.data?.url)))
            }, {}, {
                // The completion callback dismisses the snapshot progress dialog; the error
                // callback does nothing.
                ProgressDiaUtil.dismiss()
            })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Recycles the bitmap and clears the value, so a reopened dialog starts without an old
        // image and the observer skips the null.
        vm.snapshotImg.value?.recycle()
        vm.snapshotImg.value = null
    }

    /**
     * Set by the caller before showing; invoked once after a successful dispatch.
     */
    var createFinishLis: ((ProductListBean?)->Unit)?= null

    companion object {
        /**
         * Creates a dialog with an empty map and empty category list.
         */
        @JvmStatic
        fun newInstance() = SendOrderDia()
    }

    /**
     * Assigned in initView; onDismiss also reads it.
     */
    lateinit var vm: LiveVM
}
