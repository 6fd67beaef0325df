/*
 * Shows a paged list of addresses whose behaviour depends on the "flag" extra. With flag 0 it is
 * personal address management. With flag 1 it picks a shipping address: tapping a row puts that
 * AddressBean in the result under "data" with RESULT_OK and finishes. With flag 2 it lists
 * merchant return addresses from a separate endpoint and shows an edit icon on each row. In the
 * other modes, tapping a row opens AppendAddressActivity for editing. The list is reloaded from
 * page 1 in every onResume, so changes made in that screen appear on return.
 */
package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseRVAct
import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.IntentUtil
import a.tlib.utils.getIntExtra
import a.tlib.utils.gone
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.AddressBean
import java.io.Serializable

class AddressManagerActivity : BaseRVAct<AddressBean, AddressManagerActivity.AddressManagerAdapter>() {

    /**
     * Last tapped row, either returned as the result or passed to the edit screen.
     */
    var bean: AddressBean? = null
    /**
     * 0：个人地址管理，1：选择收货地址, 2 : 商家地址选择
     */
    private var flag: Int = 0
    override var layoutId: Int = R.layout.activity_address_manager
    override var adapter: AddressManagerAdapter = AddressManagerAdapter()

    override fun onViewInited() {
        flag = getIntExtra(FLAG, 0)
        // Any flag other than 0 or 1 takes the else branch, gets the return-address title and sets
        // adapter type 1, which shows the edit icon.
        when (flag) {
            0 -> {
                setTitle("地址管理")
                adapter.setType(0)
            }
            1 -> {
                setTitle("收货地址")
                adapter.setType(0)
            }
            else -> {
                setTitle("退货地址")
                adapter.setType(1)
            }
        }
        lv?.setEmptyText("还没有收货地址，快去添加一个吧~")

        findViewById<RTextView>(R.id.tv_add)?.setSingClick {
            //商家退货
            AppendAddressActivity.start(this@AddressManagerActivity, false,  AddressBean(),if (flag == 2) 1 else 0)
        }
        adapter.setOnItemClickListener { _, _, postion ->
            bean = adapter.getItem(postion)
            if(flag == 1){
                val intent = Intent()
                // The key matches the DATA constant, and the bean is cast to Serializable so
                // putExtra can carry it back to the caller.
                intent.putExtra("data", bean as Serializable?)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }else{
                //商家退货
                AppendAddressActivity.start(this@AddressManagerActivity, true, bean, if (flag == 2) 1 else 0)
            }
        }

        // Fires for iv_edit, registered as a child-click view in the adapter's init block; that
        // icon is visible only when the adapter type is 1.
        adapter.setOnItemChildClickListener { _, _, postion ->
            bean = adapter.getItem(postion)
            //商家退货
            AppendAddressActivity.start(this@AddressManagerActivity, true, bean, if (flag == 2) 1 else 0)
        }

    }

    override fun onResume() {
        super.onResume()
        // Resetting the page and clearing the adapter before loading makes the list replace itself
        // rather than append on each return to the foreground.
        page = 1
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        loadListData()
    }

    override fun loadListData() {
        // Flags 0 and 1 share getAddressList and flag 2 uses getMerchantAddress; any other flag
        // sends no request.
        when (flag) {
            0, 1 -> bindMain(normalApi.getAddressList(page), this).normalSub( { loadSuccess(it.data) }, lv = lv , srl = srl)
            2 -> bindMain(normalApi.getMerchantAddress(page), this).normalSub( { loadSuccess(it.data) }, lv = lv , srl = srl)
        }
    }


    /**
     * Row adapter: type 0 hides the edit icon and type 1 shows it.
     */
    inner class AddressManagerAdapter : BaseTAdapter<AddressBean>(R.layout.item_address_manager) {

        /**
         * 0：正常，1：退货
         */
        private var type: Int = 0

        fun setType(type: Int) {
            this.type = type
        }

        init {
            addChildClickViewIds(R.id.iv_edit)
        }

        override fun convert(helper: MyViewHolder, item: AddressBean) {
            val name: TextView = helper.getView(R.id.tv_name)
            name.text = item.realname + "    " + item.mobile
            // Only is_default equal to "1" counts as default; that row shows the marker and its
            // detail text starts with three full-width spaces.
            if (item.is_default == "1") {
                helper.getView<View>(R.id.iv_default_select).show()
                val detail: TextView = helper.getView(R.id.tv_detail)
                detail.text = "\u3000\u3000\u3000" + item.address_name + item.address_details
            } else {
                helper.getView<View>(R.id.iv_default_select).gone()
                val detail: TextView = helper.getView(R.id.tv_detail)
                detail.text = item.address_name + item.address_details
            }
            if (type == 0) {
                helper.getView<View>(R.id.iv_edit).gone()
            } else {
                helper.getView<View>(R.id.iv_edit).show()
            }
        }
    }


    companion object {

        const val DATA = "data"
        const val FLAG = "flag"

        @JvmStatic
        fun start(act: Activity, flag: Int) {
            act.startActivity(IntentUtil.createIntent(act, AddressManagerActivity::class.java, FLAG to flag))
        }

        @JvmStatic
        fun startForResult(act: Activity, requestCode: Int, flag: Int = 1) {
            // The flag defaults to 1, the selection mode, whose row tap sets a result and finishes
            // the activity.
            IntentUtil.internalStartActivityForResult(act, AddressManagerActivity::class.java, requestCode, arrayOf(FLAG to flag), true)
        }
    }
}
