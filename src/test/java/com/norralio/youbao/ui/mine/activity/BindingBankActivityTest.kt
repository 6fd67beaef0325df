/*
 * Binds a card for a seeded user who has already passed real-name checks, going from settings to
 * the bank page. It checks the empty-card guard, types card number and phone, picks a region and
 * reads the SMS code from the rule's server log. The name field is prefilled from the
 * verification, so the test waits for it before touching the form. After the page finishes, the
 * binding is read back from the server.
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

/** Binding a bank card from the settings (a verified user): the typed card, its bank and the SMS code bind it. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class BindingBankActivityTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun typedCardIsBound() {
        stub.logIn("13800000003") // 王五: real name passed, no card
        val settings = stub.start<SettingsActivity> { SettingsActivity.start(it) }
        stub.waitFor { settings.findViewById<TextView>(R.id.real_name_state).text == "已实名" }
        settings.findViewById<View>(R.id.ll_bank_card).performClick()
        val act = stub.next(settings)
        stub.waitFor { act.findViewById<TextView>(R.id.et_name).text.toString() == "王五" }
        act.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("请输入银行卡号码", stub.toast())

        // Focus is requested before each setText; the bank label is then expected to fill in once
        // the card number and phone are typed.
        act.findViewById<EditText>(R.id.et_card_no).apply { requestFocus(); setText("6217001234567890") }
        act.findViewById<EditText>(R.id.et_phone).apply { requestFocus(); setText("13800000003") }
        stub.waitFor { act.findViewById<TextView>(R.id.tv_bank).text == "中国建设银行" }
        act.findViewById<View>(R.id.ll_address).performClick()
        listOf("浙江省", "杭州市", "西湖区").forEach { stub.tapRow(it) }
        act.findViewById<View>(R.id.send_code).performClick()
        // The code the server sent to the typed phone
        var code: String? = null
        // A later drain with no matching line falls back to the code already found, so the value
        // survives between polls; the code is the text after the line's last space, for example
        // "sms <phone> 4821" gives "4821".
        stub.waitFor { code = stub.server.drainLog().lastOrNull { it.startsWith("sms 13800000003") }?.substringAfterLast(' ') ?: code; code != null }
        act.findViewById<EditText>(R.id.et_verification_code).setText(code)
        stub.tap(act.findViewById<View>(R.id.tv_confirm))
        stub.waitFor { act.isFinishing }

        // getBindInfo with "2" must hold the typed card number and the bank name the form showed.
        val card = normalApi.getBindInfo("2").blockingGet().data!!
        assertEquals(listOf("6217001234567890", "中国建设银行"), listOf(card.acct_id, card.bank_name))
    }
}
