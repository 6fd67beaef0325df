/*
 * Shows one of two collection lists in a single container, picked by a boolean extra that start
 * passes in. initView reads the flag, sets the matching title and puts the chosen fragment into
 * fl_main.
 */
package com.norralio.youbao.ui.home.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.getBooleanExtra
import android.app.Activity
import com.norralio.youbao.R
import com.norralio.youbao.ui.home.fragment.ProductCollectionFragment
import com.norralio.youbao.ui.home.fragment.StoreCollectionFragment

class CollectionActivity : BaseActivity() {
    override val layoutId: Int = R.layout.activity_collection
    /**
     * Lazy, so only the fragment that initView picks is ever created.
     */
    private val productCollectionFragment by lazy {
        ProductCollectionFragment.newInstance()
    }
    private val storeCollectionFragment by lazy {
        StoreCollectionFragment.newInstance()
    }

    override fun initView() {
        // If the extra is absent, this defaults to false, so the product list is shown.
        val isShop = getBooleanExtra(IS_SHOP, false)
        setTitle(if (isShop) "关注" else "收藏")
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_main, if (isShop) storeCollectionFragment else productCollectionFragment)
            .commit()
    }

    companion object {
        const val IS_SHOP = "is_shop"

        @JvmStatic
        fun start(act: Activity, isShop: Boolean) {
            // The flag is stored under IS_SHOP, the key initView reads back.
            act.startActivity(IntentUtil.createIntent(act, CollectionActivity::class.java, IS_SHOP to isShop))
        }
    }
}
