/*
 * Runs a merchant authentication form as an open activity that subclasses shape through
 * initChildView and enableClickable. Text watchers and the two category pickers copy input into
 * the shared map, keyed by request parameter names, and call enableClickable after each change.
 * setAuthType records the auth type and loads the first-level category list that the first picker
 * shows; choosing an entry there fills childList for the second picker. The commit button checks
 * the agreement toggle and the ID number length, then submits the map and opens the confirmation
 * screen with the auth type.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.RxTextTool
import a.tlib.utils.getcolor
import a.tlib.utils.setSingClick
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.MerchantSortTreeBean
import com.norralio.youbao.biz.PictureSelectorBiz
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.main.CommonWebActivity
import com.norralio.youbao.ui.store.dialog.AuthTypeDialog
import kotlinx.android.synthetic.main.activity_store_personal_authentication.*

open class BaseAuthenticationActivity : BaseActivity(){
    override val layoutId: Int = R.layout.activity_store_personal_authentication

    // Holds every submitted field, keyed by the names the server request expects; nextStep sends
    // the whole map as it stands, so any key written here is posted.
    var map = mutableMapOf<String, String>()

    //一级类目集合
    var typeList: List<MerchantSortTreeBean> = ArrayList()
    //二级类目集合
    var childList: List<MerchantSortTreeBean> = ArrayList()

    // The order matters: initTipsInfo reads map["auth_type"], so a subclass that calls setAuthType
    // inside initChildView gets the extra agreement link, while a later call does not.
    override fun initView() {
        initChildView()
        initTipsInfo()
        initClickEvent()
    }

    // Hook for subclasses to set up their own views; it runs before the agreement text and the
    // listeners are built.
    open fun initChildView(){}

    // card_type is always set to "1" alongside the auth type, and the first-level category list is
    // then fetched for that same type.
    fun setAuthType(type: String){
        map["auth_type"] = type
        map["card_type"] = "1"

        getSortTypeInfo(type)
    }

    // Called after each field or category change so that a subclass can re-check the form, for
    // example to enable the commit button; empty here.
    open fun enableClickable(){
    }


    private fun initClickEvent(){
        tv_commit?.setSingClick {
            nextStep()
        }

        ll_protocol?.setSingClick {
            // The selected state of this row stands for the agreement checkbox; nextStep refuses
            // to submit while it is not selected.
            it.setSelected(!it.isSelected)
        }

        // Shows whatever typeList holds at tap time; before getSortTypeInfo returns, that is still
        // the empty initial list.
        tv_type_one?.setSingClick {
            val dialog = AuthTypeDialog.instance(this, 1, typeList)
            dialog.selectFinishListener { position, sort ->
                tv_type_one?.text = sort.title
                // A new first-level choice replaces the second-level options, so the old
                // second-level label and cate_id are cleared, leaving no cate_id that belongs to
                // the previous parent.
                childList = sort.children
                tv_type_two?.text = "二级类目"
                map["cate_id"] = ""
                enableClickable()
            }
            dialog.showPopupWindow()
        }

        tv_type_two?.setSingClick {
            // childList stays empty until a first-level category with children has been chosen, so
            // this guard stops an empty picker from opening.
            if (childList.size == 0) {
                ToastUtil.normal("请先选择一级类目")
                return@setSingClick
            }
            val dialog = AuthTypeDialog.instance(this, 2, childList)
            dialog.selectFinishListener { position, sort ->
                tv_type_two?.text = sort.title
                map["cate_id"] = sort.id
                enableClickable()
            }
            dialog.showPopupWindow()
        }

        et_store_name?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                map["title"] = s.toString()
                enableClickable()
            }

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

        })

        et_store_introduce?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                map["merchant_desc"] = s.toString()
                // Shows the current length against 140, for example "25/140" after 25 characters.
                tv_text_length?.setText("${s?.length}/${140}")
                enableClickable()
            }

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

        })

        et_real_name?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only non-empty text is written to real_name.
                if (s?.length!! > 0){
                    map["real_name"] = s.toString()
                }
                enableClickable()
            }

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

        })

        et_card_num?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                map["id_card"] = s.toString()
                enableClickable()
            }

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

        })

        et_phone?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                map["mobile"] = s.toString()
                enableClickable()
            }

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

        })

        ll_logo?.setSingClick {
            // Opens the picture selector from this activity for the logo.
            PictureSelectorBiz.setUserHead(this@BaseAuthenticationActivity)
        }
    }

    private fun initTipsInfo(){
        // LinkMovementMethod is what lets the ClickableSpans below receive taps inside the
        // TextView.
        tv_protocol?.movementMethod = LinkMovementMethod.getInstance()
        // Builds one line of text in which each bracketed agreement title is its own clickable
        // span opening the matching web page.
        var builder = RxTextTool.getBuilder("点击即表示同意")
            .append("《认证增值服务协议》").setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    CommonWebActivity.startAct(this@BaseAuthenticationActivity,
                        "认证增值服务协议",
                        H5Url.authServiceAppreciation)
                    // Reports the tap to the Sensors analytics SDK, since a span's click does not
                    // go through a normal view click listener.
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Draws the link in the text colour with no underline instead of the default
                    // link style.
                    ds.color = getcolor(R.color.color_262626)
                    ds.isUnderlineText = false
                }
            })
            .append("《卖家入驻协议》").setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    CommonWebActivity.startAct(this@BaseAuthenticationActivity,
                        "卖家入驻协议",
                        H5Url.merchantJoin)
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = getcolor(R.color.color_262626)
                    ds.isUnderlineText = false
                }
            })
            .append("《个人信息使用协议》").setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    CommonWebActivity.startAct(this@BaseAuthenticationActivity,
                        "个人信息使用协议",
                        H5Url.personalInfoUsed)
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = getcolor(R.color.color_262626)
                    ds.isUnderlineText = false
                }
            })
            .append("《有宝平台规则》").setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    CommonWebActivity.startAct(this@BaseAuthenticationActivity,
                        "有宝平台规则",
                        H5Url.platformRule)
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = getcolor(R.color.color_262626)
                    ds.isUnderlineText = false
                }
            })
        // The extra agreement link is added only for auth type "2", and only if the type was
        // already in the map when this runs.
        if (map["auth_type"] == "2"){
           builder.append("《假一赔三》").setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    CommonWebActivity.startAct(this@BaseAuthenticationActivity,
                        "假一赔三",
                        H5Url.jYPSRule)
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = getcolor(R.color.color_262626)
                    ds.isUnderlineText = false
                }
            })
        }
        builder.into(tv_protocol)
    }

    private fun nextStep(){
        // Check order decides which message is shown: the agreement toggle first, then the ID
        // number.
        if (!ll_protocol?.isSelected!!) {
            ToastUtil.normal("请先阅读并勾选相关的协议")
            return
        }
        // A missing id_card counts as length 0; for example, a 17-character entry is rejected here
        // and 18 or more passes, since only the length is checked.
        if ((map["id_card"]?.length ?: 0) < 18 ){
            ToastUtil.normal("身份证号码不足18位")
            return
        }
        // The progress dialog is dismissed on both success and error, so it never stays on screen
        // after the request ends.
        ProgressDiaUtil.show(this)
        normalApi.commitNewAuthenticationInfo(map).bindMain(this).normalSub({
            ProgressDiaUtil.dismiss()
            // The confirmation screen receives the same auth type that setAuthType stored, opened
            // for a result.
            StoreAuthenticationAffirmActivity.startForResult(this,map["auth_type"]!!)
        },{
            ProgressDiaUtil.dismiss()
        })
    }

    private fun getSortTypeInfo(type: String){
        normalApi.getAuthenticationSortList(type).bindMain(this).normalSub({
            // A response whose data is null leaves the previous typeList in place.
            it.data?.let {
                typeList = it
            }
        })
    }
}
