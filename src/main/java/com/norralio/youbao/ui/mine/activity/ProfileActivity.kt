/*
 * Shows the signed-in user's profile and lets them change avatar, nickname, birthday and gender.
 * initView wires each row and calls loadUrlData, which fills the views from personalProfile and
 * stores the gender code in sex. Each edit path clears the shared map, puts one key into it and
 * then calls commitUserInfo, which sends that map to updateProfile. On success it refreshes the
 * edited view, then fetches IM login info and logs into IM again. Avatar and nickname edits come
 * back through onActivityResult; avatars go through uploadPicture first, so that the returned url
 * is what gets saved.
 */
package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseActivity
import a.tlib.logger.YLog
import a.tlib.logger.YLog2
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.ProgressDiaUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.isNotNullEmpty
import a.tlib.utils.setSingClick
import a.tlib.utils.glide.GlideUtil
import a.tlib.utils.glide.getUserCommonOptions
import a.tlib.utils.retrofit.LoadView
import a.tlib.utils.retrofit.RequestMultipartBody
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.widget.dialog.commonDialog.MsgDialog
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.ruffian.library.widget.RImageView
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.norralio.youbao.R
import com.norralio.youbao.api.getNormalApi
import com.norralio.youbao.biz.PictureSelectorBiz
import com.norralio.youbao.ui.mine.dialog.AvatarSelectDialog
import com.norralio.youbao.ui.mine.dialog.BirthdaySelectDialog
import com.norralio.youbao.ui.mine.dialog.SexSelectDialog
import java.io.File

class ProfileActivity : BaseActivity() {

    override var layoutId = R.layout.activity_profile

    companion object {
        /**
         * Extra key that onActivityResult reads from a request code 0 result to get the new
         * nickname.
         */
        const val NAME = "name"

        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, ProfileActivity::class.java))
        }
    }

    override fun initView() {
        setTitle("个人资料")

        // The avatar row opens a dialog with gallery and camera choices, and both choices follow
        // the same permission gate.
        findViewById<LinearLayout>(R.id.ll_profile)?.setSingClick {
            AvatarSelectDialog.instance(this).let { dialog ->
                dialog.setGalleryListener {
                    // If either permission is missing, an explanation dialog is shown, and its
                    // confirm button makes the same picker call as the granted branch.
                    if (!XXPermissions.isGranted(getAct(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                        MsgDialog.init(getAct().supportFragmentManager)
                            .setTitle("权限申请")
                            .setMsg(getAct().getString(R.string.permission_userImage))
                            .setSinge("确认申请", {
                                // The cast requires the avatar dialog's context to be a
                                // BaseActivity; any other context throws ClassCastException.
                                PictureSelectorBiz.setUserHead(dialog.context as BaseActivity)
                            })
                            .show()
                    } else {
                        PictureSelectorBiz.setUserHead(dialog.context as BaseActivity)
                    }
                }
                dialog.setCameraListener {
                    if (!XXPermissions.isGranted(getAct(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                        MsgDialog.init(getAct().supportFragmentManager)
                            .setTitle("权限申请")
                            .setMsg(getAct().getString(R.string.permission_userImage))
                            .setSinge("确认申请", {
                                // Request code 1 routes the captured photo to the `1 ->` branch of
                                // onActivityResult, which reads realPath rather than cutPath.
                                PictureSelectorBiz.getCameraPicture(this, false, 1)
                            })
                            .show()
                    } else {
                        PictureSelectorBiz.getCameraPicture(this, false, 1)
                    }
                }
                dialog.showPopupWindow()
            }
        }

        findViewById<LinearLayout>(R.id.ll_nick_name)?.setSingClick {
            // Request code 0 matches the nickname branch of onActivityResult, which expects the
            // new name under the NAME extra.
            NicknameActivity.start(this, "昵称", 0)
        }

        findViewById<LinearLayout>(R.id.ll_birthday)?.setSingClick {
            BirthdaySelectDialog.instance(this).let { dialog ->
                dialog.setSure {
                    // Builds a hyphen-joined year-month-day string, with month and day passed
                    // through DateUtil.parseDate2Bit. The same string is both sent to the server
                    // and shown in the view.
                    val birthday = "${it.year}-${DateUtil.parseDate2Bit(it.month)}-${DateUtil.parseDate2Bit(it.day)}"
                    // commitUserInfo sends whatever map holds, so it is cleared first to send only
                    // this one field.
                    map.clear()
                    map["birthday"] = birthday
                    commitUserInfo(birthday = birthday)
                }
                dialog.showPopupWindow()
            }
        }
        findViewById<LinearLayout>(R.id.ll_sex)?.setSingClick {
            // The current sex code is passed in, so the dialog starts from the value that
            // loadUrlData or the last edit stored.
            SexSelectDialog.instance(this, sex).let { dialog ->
                dialog.setSure {
                    map.clear()
                    map["gender"] = it.toString()
                    // sex changes before the server answers, so the dialog reopens with this
                    // choice even if the update fails.
                    sex = it
                    // Only code 1 becomes "男"; every other code becomes "女", unlike loadUrlData,
                    // which also has "未知" for 0.
                    commitUserInfo(gender = if (it == 1) "男" else "女")
                }
                dialog.showPopupWindow()
            }
        }

        findViewById<LinearLayout>(R.id.ll_main).setSingClick {
            HomeIntroducedAct.start(this)
        }

        loadUrlData()
    }

    private fun loadUrlData() {
        // The LoadView shows loading until the request ends, then shows content on success or
        // error on failure.
        findViewById<LoadView>(R.id.lv)?.showLoading()
        getNormalApi().personalProfile().bindMain(getAct()).normalSub({
            it.data?.run {
                GlideUtil.load(
                    getAct(),
                    this.head_portrait,
                    findViewById<RImageView>(R.id.iv_avatar),
                    getUserCommonOptions()
                )
                findViewById<TextView>(R.id.tv_nick_name)?.text = this.nickname
                findViewById<TextView>(R.id.tv_birthday)?.text = this.birthday
                // Kept so SexSelectDialog can start from the stored gender.
                this@ProfileActivity.sex = this.gender
                // Codes other than 0, 1 and 2 leave tv_sex unchanged.
                when (this.gender) {
                    0 -> {
                        findViewById<TextView>(R.id.tv_sex)?.text = "未知"
                    }
                    1 -> {
                        findViewById<TextView>(R.id.tv_sex)?.text = "男"
                    }
                    2 -> {
                        findViewById<TextView>(R.id.tv_sex)?.text = "女"
                    }
                }
            }
            findViewById<LoadView>(R.id.lv)?.showContent()
        }, {
            findViewById<LoadView>(R.id.lv)?.showError()
        })
    }

    /**
     * Gender code as used by the server and SexSelectDialog: 0, 1 or 2.
     */
    var sex = 0
    /**
     * Request body for updateProfile, shared by every edit path; each path clears it and puts
     * exactly one key before calling commitUserInfo.
     */
    val map = mutableMapOf<String, Any>()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Gallery result: only the first item is used. Its cropped path is replaced by the
                // compressed path when compression ran.
                PictureConfig.CHOOSE_REQUEST -> {
                    val cameraList = PictureSelector.obtainMultipleResult(data)
                    if (cameraList != null && cameraList.size > 0) {
                        var realPath = cameraList[0].cutPath
                        if (cameraList[0].isCompressed) {
                            realPath = cameraList[0].compressPath
                        }
                        uploadPicture(realPath)
                    }
                }
                // Camera result from request code 1: the first item's realPath is uploaded as is.
                1 -> {
                    val cameraList = PictureSelector.obtainMultipleResult(data)
                    if (cameraList != null && cameraList.size > 0) {
                        val realPath = cameraList[0].realPath
                        uploadPicture(realPath)
                    }
                }
                0 -> {
                    // A missing intent or missing NAME extra skips the update entirely.
                    data?.getStringExtra(NAME)?.run {
                        map.clear()
                        map["nickname"] = this
                        commitUserInfo(nike_name = this)
                    }
                }
            }
        }
    }

    private fun uploadPicture(url: String) {
        // The progress dialog is dismissed in both the success and the error callback.
        ProgressDiaUtil.show(this)

        // The part's file name is the current millis followed by the full path, so millis 1000 and
        // path "/a/b.jpg" give "1000/a/b.jpg".
        getNormalApi().uploadImage(
            RequestMultipartBody.putSingleImg(
                "file",
                "" + System.currentTimeMillis() + url,
                File(url)
            )
        )
            .bindMain(this).normalSub({
                ProgressDiaUtil.dismiss()
                // Inside run, this.url is the url returned by the server, not the local path
                // parameter of the same name.
                it.data?.run {
                    map.clear()
                    map["head_portrait"] = this.url
                    // Saving the avatar takes two requests in a row: the upload returns a url, and
                    // updateProfile then stores it under head_portrait.
                    commitUserInfo(head_url = this.url)
                }
            }, {
                ProgressDiaUtil.dismiss()
            })
    }

    /**
     * The parameters only drive which views refresh after success; the request itself sends map.
     * An empty default means that view is left alone.
     */
    private fun commitUserInfo(
        nike_name: String = "",
        head_url: String = "",
        birthday: String = "",
        gender: String = "",
    ) {
        getNormalApi().updateProfile(map).bindMain(this).normalSub({
            ToastUtil.normal("修改成功")
            // Each non-empty argument refreshes only its own view, so a call carrying one field
            // touches one view.
            if (head_url.isNotEmpty()) {
                GlideUtil.load(
                    getAct(),
                    head_url,
                    findViewById<RImageView>(R.id.iv_avatar),
                    getUserCommonOptions()
                )
            }
            if (nike_name.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_nick_name)?.text = nike_name
            }
            if (birthday.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_birthday)?.text = birthday
            }
            if (gender.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_sex)?.text = gender
            }
            // Log in to IM again so the changed profile is picked up there
            getNormalApi().getUserIMLoginInfo().bindMain(getAct()).normalSub({
                // IM login needs MemberId, userSig and idPre all present; the IM user id is idPre
                // followed by MemberId.
                it.data?.info?.apply {
                    if (!MemberId.isNullOrEmpty() && !userSig.isNullOrEmpty() && !idPre.isNullOrEmpty()) {
                        TUIKit.login("$idPre$MemberId", userSig, object : IUIKitCallBack {
                            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                                YLog.t("IMBiz").d("module = $module, errCode = $errCode, errMsg = $errMsg")
                            }

                            override fun onSuccess(data: Any?) {
                                YLog.t("IMBiz").d("IM登录成功$data")
                                // After login the user's own IM profile is fetched by the same id.
                                // If any entry comes back, the first one is passed to setSelfInfo,
                                // whose result callbacks do nothing.
                                V2TIMManager.getInstance().getUsersInfo(
                                    mutableListOf("$idPre$MemberId"),
                                    object : V2TIMValueCallback<List<V2TIMUserFullInfo>> {
                                        override fun onError(code: Int, desc: String?) {
                                            YLog2.e("IM昵称$code$desc")
                                        }

                                        override fun onSuccess(t: List<V2TIMUserFullInfo>?) {
                                            if (t.isNotNullEmpty()) {
                                                YLog2.e("IM昵称" + t!![0].nickName)
                                                V2TIMManager.getInstance().setSelfInfo(t[0], object : V2TIMCallback {
                                                    override fun onError(code: Int, desc: String?) {}

                                                    override fun onSuccess() {}
                                                })
                                            }
                                        }
                                    })
                                // The conversation list is reloaded right after login; its
                                // callbacks are empty, so failures pass silently.
                                ConversationManagerKit.getInstance().loadConversation(object : IUIKitCallBack {
                                    override fun onError(module: String?, errCode: Int, errMsg: String?) {}

                                    override fun onSuccess(data: Any?) {}
                                })
                            }
                        })
                    }
                }
            })
        })
    }
}
