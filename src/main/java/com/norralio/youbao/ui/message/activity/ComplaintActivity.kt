/*
 * Screen where a user files a complaint against a merchant whose id arrives as an intent extra. It
 * loads complaint types into a spinner and shows the merchant's cover and title. The user can
 * attach up to three pictures through a grid whose last cell is an add slot, and each picked image
 * is uploaded at once, keeping the returned URL. On confirm it fills a shared map with the
 * merchant id, text, chosen type id and the URL list as JSON, posts it, and closes once the tips
 * dialog's listener fires. The urlList and imageList fields must stay aligned by index, because
 * removal uses one position for both.
 */
package com.norralio.youbao.ui.message.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getStringExtra
import a.tlib.utils.getcolor
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getYouBaoCommonOptions
import a.tlib.utils.gson.GsonUtil
import a.tlib.utils.retrofit.RequestMultipartBody
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.luck.picture.lib.PictureSelector
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.bean.ComplaintBean
import com.norralio.youbao.bean.FeedbackBean
import com.norralio.youbao.biz.PictureSelectorBiz
import com.norralio.youbao.biz.QiYuServiceBiz
import com.norralio.youbao.ui.message.dialog.TipsDialog
import com.norralio.youbao.ui.mine.adapter.FeedbackAdapter
import kotlinx.android.synthetic.main.activity_complaint.*
import java.io.File

class ComplaintActivity : BaseActivity() {

    override val layoutId: Int = R.layout.activity_complaint

    override fun initView() {
        setTitle("问题描述")
        setRightClick("官方客服") {
            QiYuServiceBiz.startQiyuServiceChat(act, null)
        }

        id = getStringExtra(ID)

        adapter = FeedbackAdapter()
        rv.adapter = adapter
        rv?.layoutManager = GridLayoutManager(this, 3)

        // Only the trailing add slot opens the picker, since uploaded pictures are stored with
        // type 1 and the slot with type 0.
        adapter?.setOnItemClickListener { _, _, position ->
            if (position == imageList.size - 1 && imageList[position].imageType != 1) {
                PictureSelectorBiz.openCreateLivePhone(this, 2, 3, position)
            }
        }

        adapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_remove -> {
                    // Uploaded pictures sit before the add slot in upload order, so a picture's
                    // grid position equals its URL's index.
                    urlList.removeAt(position)

                    imageList.removeAt(position)
                    // Two URLs left means the grid held three pictures and no add slot, so the
                    // slot returns. For example, three pictures minus one leaves two URLs and
                    // appends the slot; with fewer pictures the slot is still present.
                    if (urlList.size == 2) {
                        imageList.add(FeedbackBean("", 0))
                    }

                    adapter!!.setList(imageList)
                }
            }
        }

        val dataAdapter = ArrayAdapter<ComplaintBean>(this, android.R.layout.simple_spinner_item)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner_acs?.adapter = dataAdapter

        spinner_acs?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                (view as? TextView)?.setTextColor(getcolor(R.color.c_a4a4a4))
                SensorsDataAutoTrackHelper.trackListView(parent, view, position)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        normalSub(getNormalApi().getComplaintsType().bindMain(this), {
            it.data?.let {
                dataAdapter.addAll(it)
                // Selecting the first type once data arrives means selectedItem is null only when
                // the type list is empty or failed to load.
                spinner_acs?.setSelection(0)
            }
        })


        tv_confirm.setSingClick {
            if (et_reason.text.isBlank()) {
                ToastUtil.error("请填写举报内容")
                return@setSingClick
            }

            // The map is a field reused across confirm attempts, so each key is overwritten rather
            // than accumulated; id and content are written before the type check.
            map["merchant_id"] = id
            map["content"] = et_reason.text.toString().trim()
            val complaintType = spinner_acs.selectedItem as? ComplaintBean
            if (complaintType == null) {
                ToastUtil.error("请选择举报类型")
                return@setSingClick
            }
            map["complaints_type_id"] = complaintType.id
            map["img"] = GsonUtil.toJson(urlList)

            normalSub(getNormalApi().complaints(map).bindMain(this), {
                TipsDialog.newInstance(this).apply {
                    listener = {
                        dismiss()
                        finish()
                    }
                    showPopupWindow()
                }
            }, isShowLoading = true)
        }

        et_reason?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // The counter shows the current length against 150.
                tv_text_length?.text = "${p0?.length}/150字"
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        loadListData()
    }

    private fun loadListData() {
        // An empty entry serves as the "add picture" slot
        imageList.add(FeedbackBean("", 0))
        adapter?.setList(imageList)

        normalSub(
            getNormalApi().findShopDetail(id).bindMain(this),
            {
                it.data?.let {
                    GlideUtil.load(this, it.cover, iv_shop_avatar, getYouBaoCommonOptions())
                    tv_shop_name.text = it.title
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList.size > 0) {
                // The compressed path is preferred, falling back to the crop path.
                val path = if (selectList[0].isCompressed) selectList[0].compressPath else selectList[0].cutPath
                // The last index is the add slot, since the picker is only opened from there.
                uploadPicture(path, imageList.size - 1)
            }
        }
    }

    private fun uploadPicture(url: String, selectPosition: Int) {
        ProgressDiaUtil.show(this)
        val file = File(url)
        // The part name is prefixed with the current time in milliseconds so it differs per
        // upload.
        val part = RequestMultipartBody.putSingleImg("file", System.currentTimeMillis().toString() + url, file)

        normalSub(getNormalApi().uploadImage(part).bindMain(this),
            {
                ProgressDiaUtil.dismiss()
                val data = it.data
                urlList.add(data?.url!!)
                // The add slot is replaced by the uploaded picture. For example, with two pictures
                // the slot at index 2 becomes the third picture and no new slot is appended,
                // because 2 is not less than 2.
                imageList.removeAt(selectPosition)
                imageList.add(FeedbackBean(data!!.url, 1))
                if (selectPosition < 2) {
                    imageList.add(FeedbackBean("", 0))
                }

                adapter?.setList(imageList)
            }, {
                ProgressDiaUtil.dismiss()
            })
    }

    /**
     * Merchant id read from the ID extra; it is used both for the shop detail lookup and as
     * merchant_id in the complaint.
     */
    var id: String = ""

    private val urlList = ArrayList<String>()
    private val imageList: MutableList<FeedbackBean> = ArrayList()

    private val map = mutableMapOf<String, String>()

    private var adapter: FeedbackAdapter? = null

    companion object {
        const val ID = "id"

        @JvmStatic
        fun startChat(act: Activity, id: String) {
            // The id is passed under the ID key, which initView reads back.
            act.startActivity(IntentUtil.createIntent(act, ComplaintActivity::class.java, ID to id))
        }
    }

}
