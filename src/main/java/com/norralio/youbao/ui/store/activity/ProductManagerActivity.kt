/*
 * Shows the store's products in three swipeable tabs and controls the button that starts a new
 * product upload. Each time the screen resumes, it asks StoreBiz whether a return address exists
 * and keeps the answer in isAddress. A tap on the right title button reads that flag, then asks
 * StoreBiz whether today's listing limit is reached. Only if it is not does the button open a
 * gallery-or-camera picker. Activity results that come back are all handed on to ProductUploadBiz.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.setSingClick

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout

import com.gyf.immersionbar.ImmersionBar
import com.ruffian.library.widget.RFrameLayout
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.adapter.FragmentPageAdapter
import com.norralio.youbao.biz.PictureSelectorBiz
import com.norralio.youbao.biz.ProductUploadBiz
import com.norralio.youbao.biz.StoreBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.mine.dialog.AvatarSelectDialog
import com.norralio.youbao.ui.store.fragment.ProductManagerFragment

class ProductManagerActivity : BaseActivity() {

    var isEditProductList = false
    override val layoutId = R.layout.activity_product_manager
    /**
     * Tab labels are paired by index with the fragments built in loadListData, so both must keep
     * the same order and the same length.
     */
    private val titles = arrayOf("已上架", "审核未通过", "已下架")

    override fun initView() {
        setTitle("商品管理")

          ImmersionBar.setTitleBar(this, findViewById<LinearLayout>(R.id.ll_title))
       val fl_back:RFrameLayout = findViewById(R.id.fl_back)
        fl_back.setSingClick {
            finish()
        }
        val tv_right:RTextView = findViewById(R.id.tv_right)
        tv_right.setSingClick {
            // isAddress is filled asynchronously from onResume, so a tap before that reply arrives
            // still sees false and gets the address toast.
            if (!isAddress) {
                ToastUtil.normal("需要设置退货地址才能发布商品")
            } else {
                // A true in the callback means the daily limit is reached; the picker dialog opens
                // only when the callback gives false.
                StoreBiz.getMaxLimitSize(this, 0) {
                    if (it) {
                        ToastUtil.normal("今日上架商品数量已达上限")
                    } else {
                        val dialog = AvatarSelectDialog.instance(getAct())
                        dialog.setGalleryListener {
                            PictureSelectorBiz.getMultiplePicture(getAct(), 2)
                        }
                        dialog.setCameraListener {
                            PictureSelectorBiz.getCameraPicture(getAct(), true, 1)
                        }
                        dialog.showPopupWindow()
                    }
                }
            }
        }
        loadListData()
    }

    private fun loadListData() {
        val fragList = mutableListOf<ProductManagerFragment>()
        // Each fragment's argument pairs with the title at the same index: 1 with 已上架, -1 with
        // 审核未通过 and 0 with 已下架.
        fragList.add(ProductManagerFragment.newInstance(1))
        fragList.add(ProductManagerFragment.newInstance(-1))
        fragList.add(ProductManagerFragment.newInstance(0))
        findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp)?.let {
            it.adapter = FragmentPageAdapter(supportFragmentManager, fragList)
        }
        findViewById<com.flyco.tablayout.SlidingTabLayout>(R.id.stl)?.let {
            // The tabs are bound to the ViewPager only after its adapter is set above, because the
            // tab layout reads its pages from that adapter.
            it.setViewPager(findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp), titles)
        }
        findViewById<com.flyco.tablayout.SlidingTabLayout>(R.id.stl)?.let {
            it.currentTab =0
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on unfiltered, so ProductUploadBiz has to check requestCode and
        // resultCode itself.
        ProductUploadBiz.start(this, requestCode, resultCode, data)
    }

    private var isAddress = false
    override fun onResume() {
        super.onResume()
        // The address check runs again on every resume, so an address added on another screen is
        // seen when the user comes back here.
        StoreBiz.isAddAddress(this, UserBiz.getStoreId()) { isAddress = it }
    }


    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, ProductManagerActivity::class.java, arrayOf()))
        }
    }
}
