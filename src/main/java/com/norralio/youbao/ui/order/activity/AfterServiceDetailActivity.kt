/*
 * Lets the user file a refund request for an order, either refund only or return-and-refund,
 * chosen by the type extra. initView reads the type and order from the intent and seeds the shared
 * request map with the refund type and the first product's id. The reason dialog, the explanation
 * box and up to three uploaded evidence images add the remaining fields, and commitRefundOrder
 * sends the map. imageList mirrors the grid and keeps a trailing placeholder (imageType 0) while
 * fewer than three images exist. urlList holds the uploaded URLs at the same indices as the image
 * items.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getIntExtra
import a.tlib.utils.getSerializableExtra
import a.tlib.utils.setSingClick
import a.tlib.utils.gson.GsonUtil
import a.tlib.utils.retrofit.RequestMultipartBody
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.widget.TRecyclerView
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.luck.picture.lib.PictureSelector
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.FeedbackBean
import com.norralio.youbao.bean.OrderDetailBean
import com.norralio.youbao.biz.PictureSelectorBiz
import com.norralio.youbao.ui.mine.adapter.FeedbackAdapter
import com.norralio.youbao.ui.order.dialog.RefundReasonDialog
import java.io.File

class AfterServiceDetailActivity : BaseActivity() {
    companion object {
        const val TYPE = "type"//售后类型 1：仅退款, 2：退货退款
        const val DATA = "data"

        @JvmStatic
        fun start(act: Activity, type: Int, data: OrderDetailBean, requestCode: Int = 0) {
            IntentUtil.internalStartActivityForResult(
                act,
                AfterServiceDetailActivity::class.java,
                requestCode,
                arrayOf(TYPE to type, DATA to data),
                true
            )
        }
    }

    override val layoutId: Int get() {
        return R.layout.activity_after_service_detail
    }

    private var adapter: FeedbackAdapter? = null
    private val imageList = mutableListOf<FeedbackBean>()
    private var type = 1

    private var data: OrderDetailBean? = null

    /**
     * Request parameters collected across initView, the reason dialog and submit: refund_type, id,
     * refund_reason, refund_evidence and refund_explain.
     */
    val map = mutableMapOf<String, String>()

    override fun initView() {
        type = getIntExtra(TYPE, 1)
        setTitle(if (type == 1) "仅退款" else "退货退款")
        map["refund_type"] = "$type"
        // Cast without a null check, and later reads use data!!, so callers must always supply the
        // order.
        data = getSerializableExtra(DATA) as OrderDetailBean
        findViewById<TextView>(R.id.tv_price)?.text = "￥" + data!!.pay_money

        findViewById<TextView>(R.id.tv_name)?.text = data!!.receiver_name
        findViewById<TextView>(R.id.tv_phone)?.text = data!!.receiver_mobile
        orderId = data!!.order_id
        // The refund targets only the first product of the order.
        map["id"] = data!!.products[0].id

        adapter = FeedbackAdapter().apply {
            findViewById<TRecyclerView>(R.id.rv_picture)?.setAdapter(this)
        }
        // Three columns fit the cap of three evidence images.
        findViewById<TRecyclerView>(R.id.rv_picture)?.layoutManager = GridLayoutManager(this, 3)
        adapter?.setOnItemClickListener { _, _, position ->
            // Only the trailing placeholder item (imageType != 1) opens the picker
            if (position == imageList.size - 1 && imageList[position].imageType != 1) {
                PictureSelectorBiz.openCreateLivePhone(
                    this,
                    2,
                    3,
                    position
                )
            }
        }
        adapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_remove) {
                // The same index works for both lists because the placeholder is always last and
                // has no URL.
                urlList.removeAt(position)
                imageList.removeAt(position)
                // Restore the placeholder when the list was full before removal
                if (imageList.lastOrNull()?.imageType == 1) {
                    // For a full list [img, img, img], removing position 0 leaves [img, img],
                    // whose last item is an image, so a placeholder is appended.
                    imageList.add(FeedbackBean("", 0))
                }
                adapter!!.setList(imageList)
            }
        }
        clickEvent()
        loadListData()
    }


    private fun clickEvent() {
        findViewById<LinearLayout>(R.id.ll_reason)?.setSingClick {
            RefundReasonDialog.instance(getAct()).apply {
                selectFinishListener {
                    findViewById<TextView>(R.id.tv_reason)?.text = it
                    map["refund_reason"] = it
                }
            }.showPopupWindow()
        }
        findViewById<RTextView>(R.id.tv_refund)?.setSingClick {
            commitRefundOrder()
        }

        findViewById<EditText>(R.id.et_reason)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_text_length)?.text = "${s?.length}/150字"
            }
        })
    }

    private fun loadListData() {
        // Seeds the grid with only the add-image placeholder.
        imageList.add(FeedbackBean("", 0))
        adapter?.setList(imageList)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList.size > 0) {
                // Uses the cropped path, or the compressed path when the image was compressed;
                // items after the first are ignored.
                var filePath = selectList[0].cutPath
                if (selectList[0].isCompressed) {
                    filePath = selectList[0].compressPath
                }
                // The last index is the placeholder, which uploadPicture replaces.
                uploadPicture(filePath, imageList.size - 1)
            }
        }
    }

    private var orderId = ""
    private fun commitRefundOrder() {
        // A reason is required; the explanation and images are optional.
        if (map["refund_reason"].isNullOrEmpty()) {
            ToastUtil.normal("退款原因不能为空")
            return
        }
        // Evidence is sent as a JSON array of the uploaded URLs, in upload order.
        map["refund_evidence"] = GsonUtil.toJson(urlList)
        map["refund_explain"] = findViewById<EditText>(R.id.et_reason)?.text.toString()
        normalApi.refundOrder(map).bindMain(this@AfterServiceDetailActivity).normalSub {
            MyOrderRefundScheduleActivity.start(this@AfterServiceDetailActivity, data!!.order_id)
            // Sets RESULT_CANCELED after opening the progress screen.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    private val urlList = ArrayList<String>()
    private fun uploadPicture(filePath: String, i: Int) {
        ProgressDiaUtil.show(this)
        val mediaListPart = RequestMultipartBody.putSingleImg(
            "file", "" + System.currentTimeMillis() + filePath,
            File(filePath)
        )
        normalApi.uploadImage(mediaListPart).bindMain(this@AfterServiceDetailActivity)
            .normalSub({
                ProgressDiaUtil.dismiss()
                val data = it.data
                urlList.add(data?.url!!)
                // Replaces the placeholder at i with the uploaded image.
                imageList.removeAt(i)
                imageList.add(FeedbackBean(data.url, 1))
                // i is the new image's slot: at i = 2 the grid becomes [img, img, img] with no
                // placeholder, which stops further picking.
                if (i < 2) {
                    imageList.add(FeedbackBean("", 0))
                }
                adapter?.setList(imageList)
            }, {
                // On failure only the dialog closes, so the placeholder stays and the user can
                // retry.
                ProgressDiaUtil.dismiss()
            })
    }
}
