package com.norralio.youbao.ui.store.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norralio.youbao.R
import com.norralio.youbao.StubServerRule
import com.norralio.youbao.api.normalApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** Submitting certification data once real name has passed: the personal form's pictures, category and store name reach the confirm page; the company form keeps uploaded pictures' addresses. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class StoreAuthSubmitTest {
    @get:Rule
    val stub = StubServerRule()

    /** Taps the first row of the category popup that [view] opens. */
    private fun pickFirst(view: View) {
        view.performClick()
        val rv = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_express)
        stub.waitFor { rv.findViewHolderForAdapterPosition(0) != null }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    /** Signs 张三 in with real name passed and opens the form that [entry] on 店铺认证 starts. */
    private fun openForm(entry: Int): BaseAuthenticationActivity {
        stub.logIn("13800000001")
        val verify = normalApi.initSmartVerify("张三", "330106199001010011", "{}").blockingGet().data!!
        normalApi.faceRecognition(verify.resultObject.certifyId).blockingGet()
        val auth = stub.start<StoreAuthAct> { StoreAuthAct.start(it) }
        stub.waitFor { auth.findViewById<View>(entry).performClick(); shadowOf(auth).peekNextStartedActivity() != null }
        return stub.next(auth) as BaseAuthenticationActivity
    }

    @Test
    fun personalDataGoesToConfirm() {
        val act = openForm(R.id.iv_personal) as StorePersonalAuthenticationActivity
        stub.waitFor { act.findViewById<EditText>(R.id.et_real_name).text.isNotEmpty() && act.typeList.isNotEmpty() }

        act.findViewById<EditText>(R.id.et_store_address).setText("杭州市西湖区文三路1号")
        for (id in listOf(R.id.iv_card_on, R.id.iv_card_off, R.id.iv_card_hand, R.id.iv_weixin_hand, R.id.ll_logo)) {
            val before = act.map.size
            Thread.sleep(800) // the gallery opens at most once in 0.8 s
            act.findViewById<View>(id).performClick()
            stub.pick(act)
            stub.waitFor { act.map.size > before }
        }
        act.findViewById<View>(R.id.ll_protocol).performClick()
        pickFirst(act.findViewById(R.id.tv_type_one))
        pickFirst(act.findViewById(R.id.tv_type_two))
        act.findViewById<EditText>(R.id.et_store_name).setText("张三翠玉")
        act.findViewById<EditText>(R.id.et_store_introduce).setText("专营翡翠")
        act.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        assertTrue(act.findViewById<View>(R.id.tv_commit).isEnabled)
        act.findViewById<View>(R.id.tv_commit).performClick()

        stub.waitFor { shadowOf(act).peekNextStartedActivity() != null }
        val affirm = stub.next(act) as StoreAuthenticationAffirmActivity
        val name = affirm.findViewById<TextView>(R.id.tv_merchant_name)
        stub.waitFor { name.text.isNotEmpty() }
        assertEquals("张三翠玉 张三 330106199001010011", "${name.text} ${affirm.findViewById<TextView>(R.id.tv_name).text} " +
            affirm.findViewById<TextView>(R.id.tv_id_numer).text)
    }

    /** The company form keeps the address the server gives an uploaded picture, not the phone's file path. */
    @Test
    fun companyPictureKeepsUploadedUrl() {
        val act = openForm(R.id.iv_company) as StoreCompanyAuthenticationActivity
        stub.waitFor { act.findViewById<EditText>(R.id.et_ceo_name).text.isNotEmpty() }
        act.findViewById<View>(R.id.iv_company_license).performClick()
        stub.pick(act)
        stub.waitFor { act.map["license"] != null }
        assertTrue(act.map["license"]!!.startsWith("http://127.0.0.1"))
    }
}
