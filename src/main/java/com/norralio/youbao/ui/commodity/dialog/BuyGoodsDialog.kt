/*
 * Shows a bottom dialog where the user picks how many units of one product to buy and where to
 * ship them, shows the freight for that address, and hands the quantity and address id to a
 * callback. The dialog gets its product through `instance`, which stores it in the fragment
 * arguments. `initView` reads it back, binds the views, fills in the product and quantity
 * controls, and requests freight with no address. The shared `buyNumber` is kept by a text watcher
 * and the +/- buttons together, and the submit button reads it. `setFreight` can be called again
 * with a chosen address to refresh the freight and address text.
 */
package com.norralio.youbao.ui.commodity.dialog

import a.tlib.utils.IntentUtil
import a.tlib.utils.getSerializableArgument
import a.tlib.utils.getcolor
import a.tlib.utils.gone
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.goodsCommonOptions
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setLoginSingClick
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.utils.toint
import a.tlib.widget.dialog.baseDialog.BaseLDialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.bean.ProductDetailBean
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.mine.activity.AddressManagerActivity
import com.norralio.youbao.utils.stripTrailingZeros

class BuyGoodsDialog : BaseLDialog<BuyGoodsDialog>() {

    override val layoutId = R.layout.dialog_product_num_select

    var numEditText: EditText? = null
    private var subButton: ImageView? = null
    var addButton: ImageView? = null
    var submitButton: TextView? = null
    /**
     * Quantity reported on submit. It is 0 when the product has no stock; otherwise the watcher
     * and the +/- buttons keep it between 1 and stock.
     */
    private var buyNumber = 0

    /**
     * Called on submit with the quantity and the last address id passed to `setFreight`.
     */
    var listener: ((Int, String?) -> Unit)? = null


    /**
     * Null until `setFreight` is called with an address.
     */
    var addressId : String? = null

    companion object {
        val DATA = "data"

        @JvmStatic
        fun instance(data: ProductDetailBean): BuyGoodsDialog {
            val dialog = BuyGoodsDialog()
            val bundle = Bundle()
            // The bean goes into the arguments under `DATA` so `initView` can read it back.
            // Building the dialog any other way leaves `productData` null, and `initView` then
            // throws.
            IntentUtil.fillBundleArguments(bundle, arrayOf(DATA to data))
            dialog.arguments = bundle
            return dialog
        }
    }

     var productData: ProductDetailBean? = null

    init {
        // 底部显示
        setBottomStyle()
    }

    override fun initView(view: View) {
        productData = getSerializableArgument(DATA) as ProductDetailBean?

        view.findViewById<ImageView>(R.id.iv_close)?.setSingClick {
            dismiss()
        }
        // These views must be bound before `setProductInfo`, because it enables, disables and
        // wires them.
        numEditText = view.findViewById(R.id.et_num)
        subButton = view.findViewById(R.id.iv_sub)
        addButton = view.findViewById(R.id.iv_add)
        submitButton = view.findViewById(R.id.tv_submit)
        setProductInfo(productData!!)
        setFreight(null)
    }

    fun setFreight(addressId: String? = null) {
        // Both lookups use `!!`, so this must only run once the dialog's view exists.
        val tvAddress = view?.findViewById<TextView>(R.id.tv_address)!!
        val tvFreight = view?.findViewById<TextView>(R.id.tv_freight)!!
        tvAddress.setSingClick {
            AddressManagerActivity.startForResult(act, 11, 1)
        }
        // The id is stored before the request, so submit uses it even if the freight call fails.
        this.addressId = addressId
        getNormalApi().goodsFreight(productData!!.id, addressId).bindMain(act).normalSub {
            val data = it.data
            if (data != null) {
                tvFreight.show()
                // Type 3 always shows the fee. Type 2 shows it only when the server returned an
                // address, and hides the label again otherwise. Type 1 shows the free-shipping
                // text. Any other type leaves the label visible with its earlier text.
                when (data.shipping_type) {
                    3 -> {
                        tvFreight.setTextColor(getcolor(R.color.c_bb1e0a))
                        tvFreight.text = data.shipping_fee
                        if (data.address != null) {
                            tvAddress.text = data.address!!.address_name
                        } else {
                            tvAddress.text = "请添加收货地址"
                        }
                    }
                    2 -> {
                        if (data.address != null) {
                            tvFreight.setTextColor(getcolor(R.color.c_bb1e0a))
                            tvFreight.text = data.shipping_fee
                            tvAddress.text = data.address!!.address_name
                        } else {
                            tvFreight.gone()
                            tvAddress.text = "请添加收货地址"
                        }
                    }
                    1 -> {
                        tvFreight.setTextColor(getcolor(R.color.c_333))
                        tvFreight.text = "免运费"
                        if (data.address != null) {
                            tvAddress.text = data.address!!.address_name
                        } else {
                            tvAddress.text = "请添加收货地址"
                        }
                    }
                }
            }
        }
    }


    /**
     * 设置商品信息
     */
    @SuppressLint("SetTextI18n")
    private fun setProductInfo(info: ProductDetailBean) {
        if (UserBiz.isMerchant()) {
            view?.findViewById<TextView>(R.id.tv_price)
                ?.setText("￥ ${stripTrailingZeros(info.price)}")
        } else {
            view?.findViewById<TextView>(R.id.tv_price)
                ?.setText("￥ ${stripTrailingZeros(info.price)}")
        }
        GlideUtil.load(
            context,
            info.picture,
            view?.findViewById<ImageView>(R.id.iv_image),
            goodsCommonOptions
        )
        view?.findViewById<TextView>(R.id.tv_title)?.text = info.name
        // `stock` must not be null here, or this throws.
        if (info.stock!! > 0) {
            numEditText?.run {
                buyNumber = 1
                setText(buyNumber.toString())
                // 添加输入监听
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    // `setText` inside this method runs the watcher again on the new text. Each
                    // correction is therefore checked a second time.
                    override fun afterTextChanged(s: Editable?) {
                        if (s.toString().isNullOrEmpty().not()) {
                            // Only one leading zero is dropped per pass. For example "05" becomes
                            // "5", and the next pass sets `buyNumber` to 5. "0" alone becomes
                            // empty, which falls to the empty branch.
                            if (s.toString().startsWith("0")) {
                                numEditText?.setText(s?.toString()?.removeRange(0, 1))
                            } else {
                                if (numEditText?.text?.toString().toint() < 0) {
                                    buyNumber = 1
                                    numEditText?.setText("1")
                                } else {
                                    // Input above stock is clamped. With stock 10, typing "25"
                                    // rewrites the field to "10", and the rerun sets `buyNumber`
                                    // to 10.
                                    if (numEditText?.text?.toString()
                                            .toint() > productData?.stock!!
                                    ) {
                                        buyNumber = productData?.stock!!
                                        numEditText?.setText(
                                            productData?.stock!!.toString()
                                        )
                                    } else {
                                        buyNumber = numEditText?.text?.toString()?.toint()!!
                                    }
                                }
                            }
                        } else {
                            // An empty field counts as 1, even though the field stays blank.
                            buyNumber = 1
                        }
                    }
                })
            }
        } else {
            // With no stock, every control is disabled and the quantity is fixed at 0.
            submitButton?.isEnabled = false
            submitButton?.text = "库存不足"
            subButton?.isEnabled = false
            addButton?.isEnabled = false
            numEditText?.run {
                buyNumber = 0
                isEnabled = false
                setText(buyNumber.toString())
            }
        }

        // `clearFocus` runs before the number changes. Then type 0 decreases the quantity and type
        // 1 increases it.
        subButton?.setSingClick {
            if (productData?.stock!! > 0) {
                numEditText?.clearFocus()
                setBuyNum(0)
            }
        }
        addButton?.setSingClick {
            if (productData?.stock!! > 0) {
                numEditText?.clearFocus()
                setBuyNum(1)
            }
        }
        // Only `buyNumber` and `addressId` are passed; the dialog is not dismissed here.
        submitButton?.setLoginSingClick {
            listener?.invoke(buyNumber, addressId)
        }
    }

    /**
     * The decrease stops at 1 and the increase stops at stock. The `setText` call also reruns the
     * watcher, which parses the same value again.
     */
    private fun setBuyNum(type: Int) {
        if (type == 0) {
            if (buyNumber > 1) {
                buyNumber--
                numEditText?.setText(buyNumber.toString())
            }
        } else {
            if (buyNumber < productData?.stock!!) {
                buyNumber++
                numEditText?.setText(buyNumber.toString())
            }
        }
    }

    /**
     * Replaces any listener set before.
     */
    fun buySuccessListener(l: (Int, String?) -> Unit) {
        this.listener = l
    }
}
