/*
 * Screen that creates, edits or deletes an address. A `type` of 0 sends requests to the consignee
 * address endpoints, and any other value sends them to the merchant address endpoints. initView
 * reads the extras packed by start; in edit mode it fills the form and seeds addressData from the
 * stored region ids, so a save works without picking a region again. The submit click validates
 * the inputs, builds a form map, shows a progress dialog and calls addAddress or updateAddress.
 * Each request dismisses the dialog in both of its callbacks and finishes the screen on success.
 */
package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getBooleanExtra
import a.tlib.utils.getIntExtra
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.AddressBean
import com.norralio.youbao.bean.CitySelectResultBean
import com.norralio.youbao.ui.mine.dialog.AddressSelectDialog

class AppendAddressActivity : BaseActivity(){
    override var layoutId: Int = R.layout.activity_append_address

    /**
     * Set from the EDIT extra; it picks the title, whether the delete row is shown, and whether
     * submit adds an address or updates one by id.
     */
    var isBoolEdit: Boolean = false
    /**
     * Address being edited; update, delete and exchangeAddressInfo read its ids with !!, so edit
     * mode needs it.
     */
    var data: AddressBean? = null
    /**
     * Region ids sent on submit, read there with !!; set by the region dialog or seeded by
     * exchangeAddressInfo in edit mode.
     */
    var addressData: CitySelectResultBean? = null
    /**
     * 0 selects the consignee endpoints and the "default address" label; any other value selects
     * the merchant ones.
     */
    var type = 0

    override fun initView() {
        this.isBoolEdit = getBooleanExtra(EDIT, false)
        if(isBoolEdit){
            setTitle("编辑地址")
        }else{
            setTitle("新建地址")
        }
        // The cast runs only when the DATA extra is present and non-null, since start always puts
        // DATA, possibly as null.
        if(intent.extras?.get(DATA) != null){
            data = intent?.extras?.get(DATA) as AddressBean
        }

        type = getIntExtra(TYPE, 0)

        findViewById<TextView>(R.id.tv_default_tips)?.text = if(type == 0) "设为默认地址" else "设为默认退货地址"

        clickEvent()
        if(isBoolEdit){
            findViewById<LinearLayout>(R.id.ll_delete)?.show()
            findViewById<EditText>(R.id.et_consignee)?.setText(data?.realname)
            findViewById<EditText>(R.id.et_phone)?.setText(data?.mobile)
            data?.address_name?.let {
                // Example: "AA BB CC D" (length 10) becomes "AA/BB/CC/D" and then substring(0, 8)
                // gives "AA/BB/CC"; names of length 2 or less leave tv_address unchanged.
                if(it.length  > 2){
                    // Shown slash-separated, without the last two characters of the stored name
                    val s = it.replace(" ","/")
                    findViewById<TextView>(R.id.tv_address)?.text = s.substring(0, s.length - 2)
                }
            }
            findViewById<EditText>(R.id.et_address_detail)?.setText(data?.address_details)
            // Only is_default "1" passes false and marks the address as default; any other value,
            // null included, clears the mark.
            setDefaultSelectState(data?.is_default != "1")
            findViewById<RTextView>(R.id.tv_add_address)?.text = "确认修改"
            // Without this seeding, addressData stays null and submitting an unchanged region
            // would fail on the !! reads.
            exchangeAddressInfo()
        }
    }

    private fun clickEvent() {
        findViewById<TextView>(R.id.tv_default)?.setSingClick {
            // Passing the current state flips it: a selected view gets true and is cleared, and an
            // unselected one gets false and is marked.
            setDefaultSelectState(findViewById<TextView>(R.id.tv_default).isSelected)
        }

        findViewById<LinearLayout>(R.id.ll_address)?.setSingClick {
            AddressSelectDialog.instance(this).let {
                // The picked result replaces addressData, so the ids sent on submit always match
                // the region last shown.
                it.selectOK {
                    addressData = it
                    findViewById<TextView>(R.id.tv_address)?.text = "${it.province}/${it.city}/${it.district}"
                }
                it.showPopupWindow()
            }
        }

        findViewById<RTextView>(R.id.tv_add_address)?.setSingClick {
            var name = findViewById<EditText>(R.id.et_consignee)?.text
            if(name.isNullOrEmpty()){
                ToastUtil.normal("收件人姓名不能为空")
                return@setSingClick
            }
            var phone = findViewById<EditText>(R.id.et_phone)?.text
            // Numbers shorter than 7 characters are rejected; for example, "123456" shows the
            // toast.
            if(phone.isNullOrEmpty() || findViewById<EditText>(R.id.et_phone)?.text?.length!! < 7){
                ToastUtil.normal("联系方式为空或格式错误")
                return@setSingClick
            }
            // Only the shown text is checked here; the ids themselves come from addressData.
            var addressDef = findViewById<TextView>(R.id.tv_address)?.text
            if(addressDef.isNullOrEmpty()){
                ToastUtil.normal("省市区不能为空")
                return@setSingClick
            }
            var addressDetail = findViewById<EditText>(R.id.et_address_detail)?.text
            if(addressDetail.isNullOrEmpty()){
                ToastUtil.normal("详情地址不能为空")
                return@setSingClick
            }
            var map = linkedMapOf<String, String>()
            map["realname"] = findViewById<EditText>(R.id.et_consignee)?.text.toString()
            map["mobile"] = findViewById<EditText>(R.id.et_phone)?.text.toString()
            map["province_id"] = addressData?.province_id!!
            map["city_id"] = addressData?.city_id!!
            map["area_id"] = addressData?.district_id!!
            map["address_details"] = findViewById<EditText>(R.id.et_address_detail)?.text.toString()
            // The selected flag of tv_default, kept by setDefaultSelectState, is the only source
            // of the default value.
            map["is_default"] = if(findViewById<TextView>(R.id.tv_default).isSelected) "1" else "0"
            // Shown before either request; the success and failure callbacks of both requests
            // dismiss it.
            ProgressDiaUtil.show(this)
            if(!isBoolEdit){
                addAddress(map)
            }else{
                // The id is added only for updates, which lets the same field map serve both
                // calls.
                map["id"] = data?.id!!
               updateAddress(map)
            }
        }

        // This row is made visible only in edit mode, so a deletion always has a loaded data.
        findViewById<LinearLayout>(R.id.ll_delete)?.setSingClick {
            deleteAddress()
        }
    }

    private fun addAddress(map: MutableMap<String, String>){
        if(type == 0){
            normalApi.createConsigessAddress(map)
                .bindMain(this).normalSub({
                    ToastUtil.normal("添加成功")
                ProgressDiaUtil.dismiss()
                finish()
            },{
                ProgressDiaUtil.dismiss()
            })
        }else {
            normalApi.addMerchantAddress(map)
                .bindMain(this).normalSub({
                ToastUtil.normal("添加成功")
                ProgressDiaUtil.dismiss()
                finish()
            }, {
                ProgressDiaUtil.dismiss()
            })
        }
    }

    /**
     * Deletes by data.id at the endpoint chosen by type and finishes on success without a toast; a
     * failure only dismisses the dialog and keeps the screen open.
     */
    private fun deleteAddress() {
        if(type == 0){
            ProgressDiaUtil.show(act)
            normalApi.deleteAddress(data?.id!!)
                .bindMain(this).normalSub({
                    ProgressDiaUtil.dismiss()
                    finish()
                }){
                    ProgressDiaUtil.dismiss()
                }
        }else{
            normalApi.deleteMerchantAddress(data?.id!!)
                .bindMain(this).normalSub({
                    ProgressDiaUtil.dismiss()
                    finish()
                }){
                    ProgressDiaUtil.dismiss()
                }
        }

    }

    private fun updateAddress(map: MutableMap<String, String>) {
        if(type == 0){
            normalApi.updateConsigessAddress(map)
                .bindMain(this).normalSub({
                    ToastUtil.normal("更新成功")
                    ProgressDiaUtil.dismiss()
                    finish()
                }) {
                    ProgressDiaUtil.dismiss()
                }
        }else {
            normalApi.updateMerchantAddress(map)
                .bindMain(this).normalSub({
                ToastUtil.normal("更新成功")
                ProgressDiaUtil.dismiss()
                finish()
            }) {
                ProgressDiaUtil.dismiss()
            }
        }
    }

    // true clears the default mark, false sets it
    private fun setDefaultSelectState(isSelected: Boolean) {
        // The flag and the icon change together, so the submit handler can trust isSelected to
        // match what the user sees.
        if(isSelected){
            findViewById<TextView>(R.id.tv_default).isSelected = false
            findViewById<TextView>(R.id.tv_default)?.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_service_unselect), null, null, null)
        }else{
            findViewById<TextView>(R.id.tv_default).isSelected = true
            findViewById<TextView>(R.id.tv_default)?.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_service_select), null, null, null)
        }
    }

    /**
     * Maps area_id onto district_id, which submit sends back as area_id.
     */
    private fun exchangeAddressInfo() {
        addressData = CitySelectResultBean().apply {
            province_id = data?.province_id!!
            city_id = data?.city_id!!
            district_id = data?.area_id!!
        }
    }

    /**
     * These keys are shared by start, which writes them, and initView, which reads them.
     */
    companion object{
        const val EDIT = "edit"
        const val DATA = "data"
        const val TYPE = "type"

        @JvmStatic
        fun start(act: Activity, edit: Boolean, data: AddressBean?, type: Int) {
            act.startActivity(
                IntentUtil.createIntent(
                    act, AppendAddressActivity::class.java,
                    arrayOf(EDIT to edit, DATA to data, TYPE to type)
                )
            )
        }
    }
}
