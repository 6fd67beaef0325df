/*
 * Collects a company's store-authentication details: typed fields and uploaded images are written
 * into the `map` field under server field names, and `enableClickable` enables the commit button
 * only when every required key is non-empty. On open, the activity attaches its listeners, then
 * prefills the name and ID number from `getAuthInfo`. Afterwards it shows the
 * authorization-certificate row whenever either field differs from the fetched value. Each image
 * tap passes a request code from 1 to 8; `onActivityResult` uploads the chosen file and
 * `uploadPicture` maps that same code to a map key and a preview view.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.RxTextTool
import a.tlib.utils.afterTextChanged
import a.tlib.utils.getString
import a.tlib.utils.getcolor
import a.tlib.utils.show
import a.tlib.utils.showGone
import a.tlib.utils.setSingClick
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.userCommonOptions
import a.tlib.utils.retrofit.RequestMultipartBody
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import android.content.Intent
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.luck.picture.lib.PictureSelector
import com.ruffian.library.widget.RImageView
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.PictureSelectorBiz
import java.io.File

class StoreCompanyAuthenticationActivity : BaseAuthenticationActivity() {
    override var layoutId: Int = R.layout.activity_store_company_authentication

    companion object {

        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, StoreCompanyAuthenticationActivity::class.java, arrayOf()))
        }

        /**
         * @param requestCode 请求code
         */
        @JvmStatic
        fun startForResult(act: Activity, requestCode: Int) {
            // Callers that use this entry point get result code 10 with a "close" extra of true
            // when a screen launched from here with request code 10 asks to close the chain, as
            // handled in onActivityResult.
            IntentUtil.internalStartActivityForResult(
                act,
                StoreCompanyAuthenticationActivity::class.java,
                requestCode,
                arrayOf(),
                true
            )
        }
    }

    /**
     * Auth type "2" and the hidden store-address row configure the shared base screen for a
     * company rather than a store address.
     */
    override fun initChildView() {
        setTitle("基本信息")
        setAuthType("2")
        findViewById<LinearLayout>(R.id.ll_store_address)?.visibility = View.GONE

        // clickEvent must run before the fetch so that setText on the name and ID fields fires its
        // watchers, putting the prefilled values into map["real_name"] and map["id_card"].
        clickEvent()
        //进来时 获取用户认证信息
        bindMain(normalApi.getAuthInfo(), this).normalSub({ result ->
            result.data?.apply {
                findViewById<EditText>(R.id.et_ceo_name).setText(cert_name)
                findViewById<EditText>(R.id.et_card_num).setText(cert_no)

                // The row is shown when either field no longer equals the fetched value. For
                // example, fetched name "A" and typed name "B" show it, and enableClickable then
                // also requires authorization_cert.
                fun showHideShouQuan() {
                    findViewById<RelativeLayout>(R.id.rl_shouquan).showGone(!(findViewById<EditText>(R.id.et_ceo_name).getString() == cert_name && findViewById<EditText>(R.id.et_card_num).getString() == cert_no))
                    this@StoreCompanyAuthenticationActivity.enableClickable()
                }

                // These watchers are added after the setText calls above, so prefilling does not
                // trigger them; until the user edits, the row keeps the visibility set in the
                // layout.
                findViewById<EditText>(R.id.et_ceo_name).afterTextChanged {
                    showHideShouQuan()
                }
                findViewById<EditText>(R.id.et_card_num).afterTextChanged {
                    showHideShouQuan()
                }
            }
        })
    }

    private fun clickEvent() {
        findViewById<TextView>(R.id.tv_type_tips)?.apply {
            // Without LinkMovementMethod the ClickableSpan appended below would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
            this.show()
        }
        RxTextTool.getBuilder("注：工艺刀剑、枪支模型、茶酒滋补、琥珀/蜜蜡、松石、奢侈品、翡翠原石、直播代购类商家")
            .append("<认证须知>").setTextColor(getcolor(R.color.color_ff9f2e))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    StoreAuthenticationTipsActivity.start(this@StoreCompanyAuthenticationActivity)
                }

                // Draws the clickable label in the accent colour with an underline, matching the
                // colour set on the appended text.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = getcolor(R.color.color_ff9f2e)
                    ds.isUnderlineText = true
                }
            }).into(findViewById(R.id.tv_type_tips))

        // The number passed here must match a branch in uploadPicture, because onActivityResult
        // forwards its requestCode there unchanged. Codes 1 to 6 use authPicture and codes 7 and 8
        // use authPicture2.
        findViewById<ImageView>(R.id.iv_company_license)?.setSingClick { PictureSelectorBiz.authPicture(this, 1) }
        findViewById<ImageView>(R.id.iv_card_on)?.setSingClick { PictureSelectorBiz.authPicture(this, 2) }
        findViewById<ImageView>(R.id.iv_card_off)?.setSingClick { PictureSelectorBiz.authPicture(this, 3) }
        findViewById<ImageView>(R.id.iv_card_company_out)?.setSingClick { PictureSelectorBiz.authPicture(this, 4) }
        findViewById<ImageView>(R.id.iv_card_company_in)?.setSingClick { PictureSelectorBiz.authPicture(this, 5) }
        findViewById<ImageView>(R.id.iv_business_license)?.setSingClick { PictureSelectorBiz.authPicture(this, 6) }
        findViewById<ImageView>(R.id.iv_weixin_hand)?.setSingClick { PictureSelectorBiz.authPicture2(this, 7) }
        findViewById<ImageView>(R.id.iv_shouquan_hand)?.setSingClick { PictureSelectorBiz.authPicture2(this, 8) }

        // Each field stores its current text under its server key and rechecks the button.
        // Clearing a field stores an empty string, which enableClickable treats as missing.
        findViewById<EditText>(R.id.et_company_name)?.afterTextChanged {
            map["company_name"] = it
            enableClickable()
        }
        findViewById<EditText>(R.id.et_ceo_name)?.afterTextChanged {
            map["real_name"] = it
            enableClickable()
        }
        findViewById<EditText>(R.id.et_phone)?.afterTextChanged {
            map["mobile"] = it
            enableClickable()
        }
        findViewById<EditText>(R.id.et_card_num)?.afterTextChanged {
            map["id_card"] = it
            enableClickable()
        }
        findViewById<EditText>(R.id.et_store_address_company)?.afterTextChanged {
            map["address"] = it
            enableClickable()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Any OK result that yields at least one selected item is uploaded, whatever the
            // request code; only the first item is used.
            PictureSelector.obtainMultipleResult(data)?.apply {
                if (this.size > 0) {
                    var cutPath = this[0].cutPath
                    // The compressed file takes precedence over the cropped one when the picker
                    // compressed it.
                    if (this[0].isCompressed) {
                        cutPath = this[0].compressPath
                    }
                    uploadPicture(cutPath, requestCode)
                }
            }
        }
        // This check does not depend on resultCode, so a close request from the screen launched
        // with code 10 finishes this activity and passes the same flag to its caller.
        if (requestCode == 10 && data?.getBooleanExtra("close", false) == true) {
            setResult(10, Intent().putExtra("close", true))
            finish()
        }
    }

    private fun uploadPicture(url: String, code: Int) {
        ProgressDiaUtil.show(this)
        // The part name is the current millis followed by the local path. For example, 123 and
        // "/a/b.jpg" give "123/a/b.jpg".
        val part = RequestMultipartBody.putSingleImg(
            "file",
            "${System.currentTimeMillis()}$url",
            File(url)
        )
        bindMain(normalApi.uploadImage(part), this).normalSub({ result ->
            ProgressDiaUtil.dismiss()
            // The map stores the uploaded image's url from the response; the preview shows the
            // local file. Nothing is updated when result.data is null.
            result.data?.apply {
                // Codes without a branch leave the map and views unchanged, although the image was
                // still uploaded.
                when (code) {
                    1 -> {
                        map["license"] = this.url
                        GlideUtil.load(
                            this@StoreCompanyAuthenticationActivity,
                            url,
                            findViewById(R.id.iv_company_license)
                        )
                    }
                    2 -> {
                        map["card_front"] = this.url
                        GlideUtil.load(
                            this@StoreCompanyAuthenticationActivity,
                            url,
                            findViewById(R.id.iv_card_on)
                        )
                        // The tip icon appears only once an upload for this slot has succeeded.
                        findViewById<ImageView>(R.id.iv_card_on_tips)?.show()
                    }
                    3 -> {
                        map["card_back"] = this.url
                        GlideUtil.load(
                            this@StoreCompanyAuthenticationActivity,
                            url,
                            findViewById(R.id.iv_card_off)
                        )
                        findViewById<ImageView>(R.id.iv_card_off_tips)?.show()
                    }
                    4 -> {
                        map["card_hand"] = this.url
                        GlideUtil.load(
                            this@StoreCompanyAuthenticationActivity,
                            url,
                            findViewById(R.id.iv_card_company_out)
                        )
                        findViewById<ImageView>(R.id.iv_card_company_out_tips)?.show()
                    }
                    5 -> {
                        map["card_in"] = this.url
                        GlideUtil.load(
                            this@StoreCompanyAuthenticationActivity,
                            url,
                            findViewById(R.id.iv_card_company_in)
                        )
                        findViewById<ImageView>(R.id.iv_card_company_in_tips)?.show()
                    }
                    6 -> {
                        map["business_license"] = this.url
                        GlideUtil.load(
                            this@StoreCompanyAuthenticationActivity,
                            url,
                            findViewById(R.id.iv_business_license)
                        )
                    }
                    7 -> {
                        map["wx_qrcode"] = this.url
                        GlideUtil.load(
                            this@StoreCompanyAuthenticationActivity,
                            url,
                            findViewById(R.id.iv_weixin_hand)
                        )
                    }
                    8 -> {
                        map["authorization_cert"] = this.url
                        GlideUtil.load(
                            this@StoreCompanyAuthenticationActivity,
                            url,
                            findViewById(R.id.iv_shouquan_hand)
                        )
                    }
                    // Code 188 fills "logo", one of the keys enableClickable requires, and loads
                    // the avatar with userCommonOptions instead of the default options.
                    188 -> {
                        map["logo"] = this.url
                        GlideUtil.load(
                            this@StoreCompanyAuthenticationActivity,
                            url,
                            findViewById<RImageView>(R.id.iv_avatar),
                            userCommonOptions
                        )
                    }
                }
                // Re-evaluated after every successful response so a newly filled key can enable
                // the button.
                enableClickable()
            }
        }
        ) {
            // On failure only the dialog is dismissed; the map and previews keep their earlier
            // values.
            ProgressDiaUtil.dismiss()
        }
    }

    /**
     * The button is enabled only if all thirteen listed keys are non-null and non-empty;
     * "business_license" and "authorization_cert" are not in the list. For example, if every key
     * is set but "wx_qrcode" is empty, the button stays disabled.
     */
    override fun enableClickable() {
        findViewById<RTextView>(R.id.tv_commit)?.apply {
            this.isEnabled = listOf(
                "company_name",
                "real_name",
                "mobile",
                "id_card",
                "card_front",
                "card_back",
                "card_hand",
                "card_in",
                "license",
                "logo",
                "cate_id",
                "address",
                "wx_qrcode",
            ).all { map[it].isNullOrEmpty() == false }
        }

        // isShown is true only when the row and all its ancestors are visible. In that case a
        // missing authorization certificate disables the button even after the list check passed;
        // this step can only disable it, never enable it.
        if (findViewById<RelativeLayout>(R.id.rl_shouquan).isShown) {
            if (map["authorization_cert"].isNullOrEmpty()) {
                findViewById<RTextView>(R.id.tv_commit).isEnabled = false
            }
        }


    }

}
