/*
 * Collects a store owner's personal and store details for authentication, prefilling the name and
 * card-number fields from the server's stored auth info. Tapping an image slot opens the picture
 * picker with a request code; onActivityResult hands the chosen file's path and that code to
 * uploadPicture, which stores the returned URL in the inherited map under a key picked by the
 * code. Each upload or address edit re-runs enableClickable, so the submit button turns on only
 * once every required map entry is non-empty.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.createIntent
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.userCommonOptions
import a.tlib.utils.internalStartActivityForResult
import a.tlib.utils.retrofit.RequestMultipartBody
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.luck.picture.lib.PictureSelector
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.PictureSelectorBiz
import java.io.File
import kotlinx.android.synthetic.main.activity_store_personal_authentication.*

class StorePersonalAuthenticationActivity: BaseAuthenticationActivity() {
    companion object {
        @JvmStatic
        fun start(act:Activity) {
            act.startActivity(act.createIntent(StorePersonalAuthenticationActivity::class.java))
        }

        /**
         * Launches with the given request code so this screen's result, such as the close flag set
         * in onActivityResult, reaches the caller.
         */
        @JvmStatic
        fun startForResult(act: Activity, requestCode: Int) {
            act.internalStartActivityForResult(StorePersonalAuthenticationActivity::class.java, requestCode, arrayOf(), true)
        }
    }

    override var layoutId = R.layout.activity_store_personal_authentication

    override fun initChildView() {
        setTitle("基本信息")
        // Auth type "1" and the visible store-address row are what this screen sets on the shared
        // base layout.
        setAuthType("1")
        ll_store_address?.visibility = View.VISIBLE
        clickEvent()
        // Only fills the two text fields. The map's "real_name" and "id_card" entries are left
        // unset here, so prefilling alone does not enable submit.
        normalApi.getAuthInfo()
            .bindMain(this)
            .normalSub({
                it.data?.let { item ->
                    et_real_name.setText(item.cert_name)
                    et_card_num.setText(item.cert_no)
                }
            })
    }

    private fun clickEvent() {
        // Request codes 1, 2, 3 and 7 come back through onActivityResult and choose the map key in
        // uploadPicture.
        iv_card_on?.setSingClick {
            PictureSelectorBiz.authPicture(this, 1)
        }
        iv_card_off?.setSingClick {
            PictureSelectorBiz.authPicture(this, 2)
        }
        iv_card_hand?.setSingClick {
            PictureSelectorBiz.authPicture(this, 3)
        }
        iv_weixin_hand?.setSingClick {
            PictureSelectorBiz.authPicture2(this, 7)
        }

        et_store_address?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Storing the address on every edit, then re-checking, lets clearing the field
                // disable submit again.
                map["address"] = p0.toString()
                enableClickable()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code with RESULT_OK is treated as an image pick. Only the first selected
        // item is used.
        when(resultCode) {
            RESULT_OK -> {
                val selector = PictureSelector.obtainMultipleResult(data)
                if (!selector.isNullOrEmpty()) {
                    // The cropped path is the default; a compressed file wins when the picker
                    // compressed it.
                    var path = selector[0].cutPath
                    if (selector[0].isCompressed) {
                        path = selector[0].compressPath
                    }

                    uploadPicture(path, requestCode)
                }
            }
        }
        // A child screen returning code 10 with "close" true makes this screen pass the same flag
        // upward and finish, closing the whole chain.
        if (requestCode == 10) {
            data?.let {
                if (it.getBooleanExtra("close", false)) {
                    setResult(10, Intent().putExtra("close", true))
                    finish()
                }
            }
        }
    }

    private fun uploadPicture(url: String, code: Int) {
        ProgressDiaUtil.show(this)
        // The part name is "file". The file name is the current millis followed by the full path,
        // e.g. millis 42 and "/a/b.jpg" give "42/a/b.jpg".
        val body = RequestMultipartBody.putSingleImg(
            "file",
            System.currentTimeMillis().toString() + url,
            File(url)
        )
        normalApi.uploadImage(body)
            .bindMain(this)
            .normalSub(success = {
                ProgressDiaUtil.dismiss()
                it.data?.let { item ->
                    // The picker request code tells which image was uploaded
                    when(code) {
                        1 -> {
                            map["card_front"] = item.url
                            GlideUtil.load(this, item.url, iv_card_on)
                            iv_card_on_tips?.show()
                        }
                        2 -> {
                            map["card_back"] = item.url
                            GlideUtil.load(this, item.url, iv_card_off)
                            iv_card_off_tips?.show()
                        }
                        3 -> {
                            map["card_hand"] = item.url
                            GlideUtil.load(this, item.url, iv_card_hand)
                            iv_card_hand_tips?.show()
                        }
                        7 -> {
                            map["wx_qrcode"] = item.url
                            GlideUtil.load(this, item.url, iv_weixin_hand)
                        }
                        // Code 188 stores the "logo" entry and loads it into the avatar view with
                        // the user image options.
                        188 -> {
                            map["logo"] = item.url
                            GlideUtil.load(this, item.url, iv_avatar, userCommonOptions)
                        }
                    }
                    // Runs after every successful upload. A failed upload only closes the progress
                    // dialog and leaves the map unchanged.
                    enableClickable()
                }
            }, failed = {
                ProgressDiaUtil.dismiss()
            })
    }

    override fun enableClickable() {
        // All twelve keys must be non-empty. For example, with eleven filled and "wx_qrcode"
        // missing, submit stays disabled.
        tv_commit?.isEnabled =
            !map["real_name"].isNullOrEmpty() && !map["id_card"].isNullOrEmpty() && !map["mobile"].isNullOrEmpty() &&
                    !map["card_front"].isNullOrEmpty() && !map["card_back"].isNullOrEmpty() && !map["card_hand"].isNullOrEmpty() &&
                    !map["title"].isNullOrEmpty() && !map["address"].isNullOrEmpty() && !map["merchant_desc"].isNullOrEmpty() &&
                    !map["logo"].isNullOrEmpty() && !map["cate_id"].isNullOrEmpty() && !map["wx_qrcode"].isNullOrEmpty()

        // The selected state mirrors enabled, so the button's look follows its clickability.
        tv_commit?.isSelected = tv_commit?.isEnabled!!
    }
}
