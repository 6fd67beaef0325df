/*
 * Lets a seller publish a product from two tabs, fixed price and auction, backed by a
 * ProductManagerFragment and an AuctionFragment. The tabs are built only after the store settings
 * request returns: the authentication fields in the reply decide the boolean passed to both
 * fragments, and a failed request builds them with default arguments instead. Pictures picked from
 * the header row come back through onActivityResult to ProductUploadBiz. A banned user is shown a
 * ban dialog whose dismissal closes the screen.
 */
package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseActivity
import a.tlib.base.FragmentPageAdapter
import a.tlib.utils.IntentUtil
import a.tlib.utils.setSingClick
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.ruffian.library.widget.RLinearLayout
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.PictureSelectorBiz
import com.norralio.youbao.biz.ProductUploadBiz
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.mine.dialog.StoreBanDia
import com.norralio.youbao.ui.mine.fragment.AuctionFragment
import com.norralio.youbao.ui.store.fragment.ProductManagerFragment

class PublishActivity : BaseActivity() {
    override val layoutId = R.layout.activity_publish
    /**
     * Must stay in the same order as the fragments added to the page list, since the tab layout
     * labels pages by index.
     */
    private val titles = arrayOf("一口价", "拍卖")

    override fun initView() {
        setTitle("发布商品")
        setRightClick("草稿箱") {
            DraftBoxActivity.start(this)
        }

        findViewById<RLinearLayout>(R.id.ll_click).setSingClick {
            // The picker's result arrives in onActivityResult below; 2 is handed to
            // PictureSelectorBiz unchanged.
            PictureSelectorBiz.getMultiplePicture(getAct(), 2)
        }

        getAuthInfo()

        // The request in getAuthInfo has only been started at this point, so the ban dialog can
        // appear before the tabs are filled.
        if (UserBiz.isBan) {
            UserBiz.banBean?.run {
                StoreBanDia.newInstance(this).show(supportFragmentManager).setDismissListener {
                    finish()
                }
            }
        }
    }

    /**
     * 获取认证信息
     */
    private fun getAuthInfo() {
        normalApi.getStoreSettingInfo().bindMain(this).normalSub({
            it.data?.run {
                val list = ArrayList<Fragment>()
                // The first two branches both pass true: it is chosen when is_authentication is 0
                // and either ali_person_auth is null or its passed is 0. With is_authentication 0
                // and passed 1, or any non-zero is_authentication, the else branch passes false.
                if (is_authentication == 0 && ali_person_auth == null) {
                    list.add(ProductManagerFragment.newInstance(1, true))
                    list.add(AuctionFragment.newInstance(true))
                } else if ((is_authentication == 0 && ali_person_auth != null && ali_person_auth.passed == 0)) {
                    list.add(ProductManagerFragment.newInstance(1, true))
                    list.add(AuctionFragment.newInstance(true))
                } else {
                    list.add(ProductManagerFragment.newInstance(1, false))
                    list.add(AuctionFragment.newInstance(false))
                }

                // The ?. calls skip adapter and tab setup when a view id is not found in the
                // layout.
                findViewById<ViewPager>(R.id.vp)?.adapter = FragmentPageAdapter(supportFragmentManager, list)
                findViewById<SlidingTabLayout>(R.id.stl_publish)?.setViewPager(findViewById<ViewPager>(R.id.vp), titles)
            }
        }, {
            // On a failed request the fragments get their default arguments, so the screen still
            // shows both tabs.
            val list = ArrayList<Fragment>()
            list.add(ProductManagerFragment.newInstance(1))
            list.add(AuctionFragment.newInstance())
            findViewById<ViewPager>(R.id.vp)?.adapter = FragmentPageAdapter(supportFragmentManager, list)
            findViewById<SlidingTabLayout>(R.id.stl_publish)?.setViewPager(findViewById<ViewPager>(R.id.vp), titles)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result, whatever its requestCode, is forwarded to ProductUploadBiz along with the
        // result code and data.
        ProductUploadBiz.start(this, requestCode, resultCode, data)
    }

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, PublishActivity::class.java))
        }
    }
}
