/*
 * Drives the address list and its add-address form under Robolectric against the rule's server,
 * then reads the saved address back through the API client. Saving with nothing typed must be
 * refused first. Name, phone, a three-level region, detail and the default toggle are then filled
 * before saving. The form finishing marks the point where the save has been answered, so the API
 * query runs only after that wait.
 */
package com.norralio.youbao.ui.mine.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** Adding a shipping address: an empty name is refused; the typed one, with its region picked, becomes the default. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AddressManagerActivityTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun addedAddressBecomesDefault() {
        stub.logIn("13800000001")
        val list = stub.start<AddressManagerActivity> { AddressManagerActivity.start(it, 0) }
        list.findViewById<View>(R.id.tv_add).performClick()
        val form = stub.next(list)
        form.findViewById<View>(R.id.tv_add_address).performClick()
        assertEquals("收件人姓名不能为空", stub.toast())

        form.findViewById<EditText>(R.id.et_consignee).setText("李雷")
        form.findViewById<EditText>(R.id.et_phone).setText("13900001111")
        form.findViewById<View>(R.id.ll_address).performClick()
        // Each region level is tapped by its label, in order; the address field then joins the
        // three labels with slashes.
        listOf("浙江省", "杭州市", "余杭区").forEach { stub.tapRow(it) }
        assertEquals("浙江省/杭州市/余杭区", form.findViewById<TextView>(R.id.tv_address).text.toString())
        form.findViewById<EditText>(R.id.et_address_detail).setText("文一西路88号")
        form.findViewById<View>(R.id.tv_default).performClick()
        stub.tap(form.findViewById<View>(R.id.tv_add_address))
        stub.waitFor { form.isFinishing }

        // The row is found by name rather than position because the list may also hold other
        // addresses; first throws if the save never reached the server.
        val added = normalApi.getAddressList(1).blockingGet().data!!.first { it.realname == "李雷" }
        // Every field comes back as a string, so the default flag is compared as "1" after the
        // toggle was clicked once.
        assertEquals(listOf("13900001111", "330110", "文一西路88号", "1"), listOf(added.mobile, added.area_id, added.address_details, added.is_default))
    }
}
