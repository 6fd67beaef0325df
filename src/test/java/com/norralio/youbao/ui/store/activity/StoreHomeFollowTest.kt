/*
 * Opens store "1" as the buyer, waits for shopDetailBean, and checks the store name and its
 * certification label. It then follows the store and checks the bean, the toast, the second
 * attention view and the server's collect value. It then opens store "3", the account's own store,
 * where chat must not show and edit must.
 */
package com.norralio.youbao.ui.store.activity

import android.view.View
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** Visiting a store: a buyer follows 翠玉轩 and becomes its fan; on their own store chat and follow are not offered. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class StoreHomeFollowTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun buyerFollowsStore() {
        stub.logIn("13800000001")
        val act = stub.start<StoreHomeAct> { StoreHomeAct.start(it, "1") }
        stub.waitFor { act.shopDetailBean != null }
        assertEquals("翠玉轩", act.view_store_detail.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("个人认证", act.view_store_detail.findViewById<TextView>(R.id.tv_authentication).text.toString())

        act.view_store_detail.findViewById<View>(R.id.tv_attention).performClick()
        // The follow is confirmed through the reloaded bean, so the toast and tv_attention2 are
        // checked only after it flips.
        stub.waitFor { act.shopDetailBean?.is_collected == true }
        assertEquals("关注成功", stub.toast())
        assertEquals(View.VISIBLE, act.view_store_detail.findViewById<View>(R.id.tv_attention2).visibility)
        assertEquals("1", normalApi.findShopDetail("1").blockingGet().data!!.collect)

        val own = stub.start<StoreHomeAct> { StoreHomeAct.start(it, "3") }
        stub.waitFor { own.shopDetailBean != null }
        // isShown also looks at ancestors, so a hidden parent counts as not shown.
        assertFalse(own.view_store_detail.findViewById<View>(R.id.tv_chat).isShown)
        assertTrue(own.view_store_detail.findViewById<View>(R.id.edit_detail).isShown)
    }
}
