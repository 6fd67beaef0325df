/*
 * Shows a bottom dialog where the anchor sets up an auction lot: a cover image (a live snapshot or
 * a gallery pick), a name, a start price, a bid increment, a category and two time options, then
 * sends them to the create-auction API. All inputs collect in the one RequestMap field `map`. The
 * upload callback adds "covers", the category picker adds "cate_id", and the confirm button adds
 * the rest and submits. Snapshots arrive through the LiveVM snapshotImg LiveData, which this
 * dialog observes after posting a "LIVE_SNAPSHOT" bus event. The bitmap is saved to a file,
 * uploaded, and recycled on dismiss.
 */
package com.norralio.youbao.ui.live.anchor.dialog

import a.tlib.utils.BitmapUtil
import a.tlib.utils.FileUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getString
import a.tlib.utils.load
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.showErrorToast
import a.tlib.utils.todouble
import a.tlib.utils.glide.getUserCommonOptions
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
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.androidisland.vita.VitaOwner
import com.androidisland.vita.vita
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.ruffian.library.widget.RRadioButton
import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.bean.MerchantSortTreeBean
import com.norralio.youbao.biz.LiveBiz
import com.norralio.youbao.biz.PictureSelectorBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.live.anchor.viewModel.LiveVM
import com.norralio.youbao.ui.store.dialog.ProductSortSelectDialog
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 直播间中创建竞拍的弹框
 */
class CreateLiveAuctionDia : BaseLDialog<CreateLiveAuctionDia>(){

    override val layoutId = R.layout.dia_create_live_auction
    /**
     * Set in initView. Both the snapshot observer and onDismiss read it.
     */
    lateinit var vm: LiveVM

    /**
     * Called after createAuction succeeds, just before the dialog dismisses itself.
     */
    var createFinishLis: (() -> Unit)? = null


    init {
        setBottomStyle()
        setBackgroundDrawableRes(0)
    }


    companion object {
        @JvmStatic
        fun newInstance(): CreateLiveAuctionDia {
            return CreateLiveAuctionDia()
        }
    }

    override fun initView(view: View) {
        // Takes the LiveVM through vita with this dialog as owner. Its snapshotImg is the channel
        // the snapshot bitmap comes through.
        vm = vita.with(VitaOwner.Multiple(this)).getViewModel<LiveVM>()


        // Store data is read null-safely, so a missing store leaves no title text.
        requireView().findViewById<ImageView>(R.id.iv_user).load(this@CreateLiveAuctionDia, UserBiz.storeData?.cover, getUserCommonOptions())
        requireView().findViewById<TextView>(R.id.tv_user_name).text = UserBiz.storeData?.title
        setClick()
        loadData()

        vm.snapshotImg.observe(this) {
            // Null is skipped because onDismiss resets the value to null after recycling the
            // bitmap.
            if (it == null) {
                return@observe
            }
            requireView().findViewById<View>(R.id.iv_goods).show()
            requireView().findViewById<ImageView>(R.id.iv_goods).load(this, it)
            // The bitmap is saved off the main thread. The callback either uploads the saved file
            // or shows an error and closes the progress dialog on the UI thread.
            GlobalScope.launch {
                BitmapUtil.saveBitmapToDir(act, FileUtil.fileType, FileUtil.fileNameprefix, it, true) { file ->
                    if (file == null) {
                        showErrorToast("截图失败，请使用相册选择图片!")
                        activity?.runOnUiThread { ProgressDiaUtil.dismiss() }
                    } else {
                        uploadPicture(file.path)
                    }
                }
            }
        }
        // Posts the same event as the screenshot option, so opening the dialog also asks for a
        // snapshot.
        LiveEventBus.get<Any>("LIVE_SNAPSHOT").post(null)
    }


    //商品类型
    private var sortTreeData:List<MerchantSortTreeBean> = listOf()
    /**
     * Called once on open. sortTreeData stays an empty list until the response arrives, and a null
     * data field keeps the previous list.
     */
    private fun loadData() {
        getNormalApi().getMerchantSortTree()
            .bindMain(this)
            .normalSub({
                it.data?.let {inner->
                    sortTreeData = inner
                }
            })
    }


    private fun setClick() {
        requireView().findViewById<View>(R.id.rl_goods_img).setSingClick {
            // The left button posts the snapshot request. The right button opens the gallery with
            // request code 1, which onActivityResult matches.
            MsgDialog.init(fragmentManager)
                .setMsg("选择截图或者相册")
                .setLeft("截图", {
                    // This progress dialog is closed by the final callback in uploadPicture, or
                    // when saving the snapshot fails.
                    ProgressDiaUtil.show(this, "截图中...")
                    LiveEventBus.get<Any>("LIVE_SNAPSHOT").post(null)
                })
                .setRight("相册", {
                    PictureSelectorBiz.getSinglePicture(this, 1)
                })
                .show()
        }
        //选择类型
        requireView().findViewById<View>(R.id.rl_type).setSingClick {
            ProductSortSelectDialog
                .instance(sortTreeData, 1)
                .show(this)
                .selectOK {
                    // Only the parent title and id are kept. The presence of "cate_id" is what the
                    // confirm check tests.
                    typeStr = it.parentTitle
                    map.put("cate_id", it.parentId)
                    requireView().findViewById<TextView>(R.id.tv_type)?.text = typeStr
                }
        }

        requireView().findViewById<View>(R.id.tv_ok).setSingClick {
            // The checks run in order: cover, name, bid increment, category. The first one that
            // fails warns and stops the submit. The start price is not checked.
            if(map.get("covers") == null){
                ToastUtil.warning("请选择图片")
                return@setSingClick
            }
            if(requireView().findViewById<EditText>(R.id.et_name).text.isEmpty()){
                ToastUtil.warning("请填写商品名称")
                return@setSingClick
            }

            // An increment that parses to 0.0 is rejected as not filled in.
            if(requireView().findViewById<TextView>(R.id.et_add_price).getString().todouble() == .0){
                ToastUtil.warning("请填写加价幅度")
                return@setSingClick
            }

            if(map.get("cate_id") == null){
                ToastUtil.warning("请选择拍品分类")
                return@setSingClick
            }

            // The radio choices map to numbers. For bid_add_time, rb_1 gives 60, rb_3 gives 180,
            // rb_5 gives 300, and 60 if none is checked. For delay_time, rb_0 gives 0, rb_10 gives
            // 10, rb_30 gives 30, and 0 otherwise. For example, checking rb_3 and rb_10 sends 180
            // and 10.
            map.put("live_room_list_id", LiveBiz.roomId)
                .put("name", requireView().findViewById<EditText>(R.id.et_name).text)
                .put("start_price", requireView().findViewById<TextView>(R.id.et_price).getString())
                .put("bid_price", requireView().findViewById<TextView>(R.id.et_add_price).getString())
                .put("bid_add_time", if(requireView().findViewById<RRadioButton>(R.id.rb_1).isChecked) 60
                    else if(requireView().findViewById<RRadioButton>(R.id.rb_3).isChecked) 180 else if(requireView().findViewById<RRadioButton>(R.id.rb_5).isChecked)  300 else 60)

                .put("delay_time", if(requireView().findViewById<RRadioButton>(R.id.rb_0).isChecked) 0
                    else if(requireView().findViewById<RRadioButton>(R.id.rb_10).isChecked) 10 else if(requireView().findViewById<RRadioButton>(R.id.rb_30).isChecked)  30 else 0)


            // Because map is a field, earlier values stay in it across repeated submit taps.
            getNormalApi().createAuction(map.build())
                .bindMain(this)
                .normalSub({
                    ToastUtil.success("发拍成功")
                    createFinishLis?.invoke()
                    dismiss()
                })
        }
    }

    var typeStr = ""
    /**
     * Shared accumulator for the request fields, filled by the upload callback, the category
     * picker and the confirm button.
     */
    val map = RequestMap.create()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the one passed to getSinglePicture in setClick.
        if(resultCode == Activity.RESULT_OK && requestCode == 1){
            val selectList = PictureSelector.obtainMultipleResult(data)
            if(selectList.size > 0){
                requireView().findViewById<View>(R.id.iv_goods).show()
                // The compressed file is preferred. The cropped path is used only when no
                // compressed path exists.
                if(selectList[0].compressPath == null){
                    uploadPicture(selectList[0].cutPath)
                    requireView().findViewById<ImageView>(R.id.iv_goods).load(this, selectList[0].cutPath)
                }else{
                    uploadPicture(selectList[0].compressPath)
                    requireView().findViewById<ImageView>(R.id.iv_goods).load(this, selectList[0].compressPath)
                }
            }
        }
    }

    fun uploadPicture(url: String){
        // The part name is the current millisecond time followed by the whole local path.
        val param = RequestMultipartBody.putSingleImg("file", "${System.currentTimeMillis()}${url}", File(url))
        getNormalApi().uploadImage(param)
            .ioMain()
            .normalSub({
                // Stores the returned url as a one-element JSON array. A later upload overwrites
                // the earlier covers value.
                map.put("covers", GsonUtil.toJson(arrayOf(it.data?.url)))
            }, {

            },{
                // This third callback closes the progress dialog opened by the screenshot option.
                ProgressDiaUtil.dismiss()
            })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (vm.snapshotImg.value as Bitmap?)?.recycle()
        vm.snapshotImg.value = null
    }
}
