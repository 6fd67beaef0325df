/*
 * Adds a return address from the address list opened with 2, checking first that an empty name is
 * refused. The region picker dialog is driven by hand: for each level the test waits until the
 * first row shows the wanted name, then clicks that row. The saved address is read from the
 * merchant-address endpoint, which must then hold exactly one entry.
 */
package com.norralio.youbao.ui.mine.activity

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** Adding a return address: the region is picked in three steps, the new address is the store's. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ReturnAddressTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun merchantAddsReturnAddress() {
        stub.logIn("13800000001")
        val list = stub.start<AddressManagerActivity> { AddressManagerActivity.start(it, 2) }
        list.findViewById<View>(R.id.tv_add).performClick()
        val act = stub.next(list) as AppendAddressActivity
        act.findViewById<View>(R.id.tv_add_address).performClick()
        assertEquals("收件人姓名不能为空", stub.toast())

        act.findViewById<EditText>(R.id.et_consignee).setText("张三")
        act.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        act.findViewById<View>(R.id.ll_address).performClick()
        // The same RecyclerView is used for all three levels, so the picker must refill it in
        // place rather than open new dialogs.
        val rv = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv)
        for (region in listOf("浙江省", "杭州市", "西湖区")) {
            // Each wanted name must be at position 0; clicking before the list refills would pick
            // a row of the previous level.
            stub.waitFor { rv.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<android.widget.TextView>(R.id.tv_city)?.text == region }
            rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        }
        act.findViewById<EditText>(R.id.et_address_detail).setText("文一路1号")
        Thread.sleep(500) // the button takes one tap in half a second
        act.findViewById<View>(R.id.tv_add_address).performClick()
        stub.waitFor { act.isFinishing }

        assertEquals("添加成功", stub.toast())
        // single fails if the store already had a return address or if the save created two.
        val saved = normalApi.getMerchantAddress(1).blockingGet().data!!.single()
        // The expected text has two spaces between region and detail, which the plain
        // concatenation of address_name and address_details must reproduce exactly.
        assertEquals("浙江省 杭州市 西湖区  文一路1号", saved.address_name + saved.address_details)
    }
}
