/*
 * Store settings screen where the avatar, name and address rows each launch another screen, and
 * the results come back through onActivityResult keyed by request code. An image result is
 * uploaded by uploadPicture, and the URL it returns is saved as the store cover through
 * updateStoreInfo. A returned name is saved the same way as the store title. Each save is its own
 * request that ends in a success toast, and nothing on this screen is redrawn afterwards.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.setSingClick
import a.tlib.utils.retrofit.RequestMultipartBody
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import android.content.Intent
import com.luck.picture.lib.PictureSelector
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.AddressBean
import com.norralio.youbao.biz.PictureSelectorBiz
import com.norralio.youbao.ui.mine.activity.AddressManagerActivity
import com.norralio.youbao.ui.mine.activity.NicknameActivity
import com.norralio.youbao.ui.mine.dialog.AvatarSelectDialog
import kotlinx.android.synthetic.main.activity_store_setting.*
import java.io.File

class StoreSettingActivity : BaseActivity() {

    override var layoutId: Int = R.layout.activity_store_setting

    override fun initView() {
        setTitle("店铺设置")

        ll_avatar?.setSingClick {
            AvatarSelectDialog.instance(this).apply {
                setGalleryListener { PictureSelectorBiz.setUserHead(context as BaseActivity) }
                // Passes request code 1, which onActivityResult handles by uploading the first
                // result's realPath.
                setCameraListener { PictureSelectorBiz.getCameraPicture(context as BaseActivity, false, 1) }
                showPopupWindow()
            }
        }

        // Uses request code 11, and the "name" extra that comes back is sent as the store's
        // "title" field.
        ll_name?.setSingClick { NicknameActivity.start(this, "店铺名称", 11) }

        ll_address?.setSingClick {
            // The chosen address comes back under request code 10 as a serializable "data" extra.
            AddressManagerActivity.startForResult(this, 10, 2)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Only the first returned image is used, even when several come back.
                val result = PictureSelector.obtainMultipleResult(data)
                if (!result.isNullOrEmpty() && result.size > 0) {
                    uploadPicture(result[0].realPath)
                }
            } else if (requestCode == 188) {
                val result = PictureSelector.obtainMultipleResult(data)
                if (!result.isNullOrEmpty() && result.size > 0) {
                    // For code 188 the compressed file is uploaded when its path is present, and
                    // the cropped file otherwise.
                    if (result[0].compressPath.isNullOrEmpty()) {
                        uploadPicture(result[0].cutPath)
                    } else {
                        uploadPicture(result[0].compressPath)
                    }
                }
            } else if (requestCode == 10) {
                data?.getSerializableExtra("data")?.also {
                    val bean = it as AddressBean
                }
            } else if (requestCode == 11) {
                data?.getStringExtra("name")?.also {
                    updateStoreInfo(LinkedHashMap<String, String>().apply { put("title", it) })
                }
            }
        }
    }

    private fun uploadPicture(picturePath: String) {
        RequestMultipartBody.putSingleImg(
            "file",
            System.currentTimeMillis().toString() + picturePath,
            File(picturePath)
        )
            .run {
                normalApi.uploadImage(this)
                    .bindMain(this@StoreSettingActivity)
                    .normalSub {
                        // Only when the upload response has data is its url saved as the "cover"
                        // field.
                        it.data?.also {
                            updateStoreInfo(LinkedHashMap<String, String>().apply {
                                put("cover", it.url)
                            })
                        }
                    }
            }
    }

    /**
     * Sends only the fields in the map, so cover and title changes always go out as separate
     * requests.
     */
    private fun updateStoreInfo(map: MutableMap<String, String>) {
        normalApi.updateStoreInfo(map)
            .bindMain(this@StoreSettingActivity)
            .normalSub {
                ToastUtil.normal("修改成功")
            }

    }

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, StoreSettingActivity::class.java))
        }
    }
}
