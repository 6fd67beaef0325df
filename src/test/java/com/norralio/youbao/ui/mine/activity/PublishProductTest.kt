/*
 * Publishes a fixed-price product end to end. The publish page receives a picture, the release
 * page takes a title and a confirmed category, and the setting page takes prices before posting.
 * Each page is obtained from the previous page's started intent, so the pages must open in this
 * order. After posting, the success page must be the next started activity, and the server's
 * on-sale list must hold the product.
 */
package com.norralio.youbao.ui.mine.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.ui.store.activity.ProductSettingActivity
import com.norralio.youbao.ui.store.activity.ReleaseProductActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** Publishing a fixed-price product with a picture: an uncertified seller lands on the success page, the product is on sale. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class PublishProductTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun sellerPublishesProduct() {
        stub.logIn("13800000001")
        val publish = stub.start<PublishActivity> { PublishActivity.start(it) }
        Thread.sleep(800) // the gallery opens at most once in 0.8 s
        publish.findViewById<View>(R.id.ll_click).performClick()
        // The picture is supplied through the rule, after which the release page is expected to
        // start.
        stub.pick(publish)
        stub.waitFor { shadowOf(publish).peekNextStartedActivity() != null }
        val release = stub.next(publish) as ReleaseProductActivity
        release.findViewById<EditText>(R.id.et_title).setText("青花小碗")
        release.findViewById<View>(R.id.rl_sort).performClick()
        stub.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The category dialog is confirmed as it opens, without changing its choice.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        release.findViewById<View>(R.id.tv_next).performClick()

        val setting = stub.next(release) as ProductSettingActivity
        setting.findViewById<View>(R.id.tv_post).performClick()
        // With title and category set, the first refusal is the missing price.
        assertEquals("商品价格不能为空", stub.toast())
        setting.findViewById<EditText>(R.id.et_price).setText("300")
        setting.findViewById<EditText>(R.id.et_seckill).setText("199")
        // tips must show text once both prices are typed, and posting waits for that.
        stub.waitFor { setting.findViewById<TextView>(R.id.tips).text.isNotEmpty() }
        Thread.sleep(500) // the button takes one tap in half a second
        setting.findViewById<View>(R.id.tv_post).performClick()
        stub.waitFor { setting.isFinishing }

        assertEquals(PublishSuccessActivity::class.java.name, shadowOf(setting).nextStartedActivity.component!!.className)
        val mine = normalApi.getMerchantProductList(mutableMapOf("product_status" to "1", "page" to "1")).blockingGet().data!!
        // price comes back with two decimals and is the 199 typed into et_seckill, not the 300 in
        // et_price.
        assertEquals("青花小碗 199.00", mine.first { it.name == "青花小碗" }.let { "${it.name} ${it.price}" })
    }
}
