/*
 * Lists privacy-related entries, each row opening another screen. The first row opens the
 * permission settings screen. The others open web pages, two through WebViewAct with protocol
 * addresses built by H5Url and two through CommonWebActivity. Every row is wired with setSingClick
 * inside initView, so the handlers exist only after the layout is inflated.
 */
package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.setSingClick
import android.app.Activity
import android.widget.LinearLayout
import com.norralio.youbao.R
import com.norralio.youbao.consts.H5Url
import com.norralio.youbao.ui.main.CommonWebActivity
import com.norralio.youbao.ui.main.WebViewAct

class PrivacyListAct : BaseActivity() {
    override val layoutId = R.layout.act_privacy_list

    override fun initView() {
        setTitle("隐私")

        findViewById<LinearLayout>(R.id.ll_1).setSingClick {
            // Routes to the permission screen rather than a web page; getAct() and this both serve
            // as the launching Activity here.
            PermissionAct.start(getAct())
        }

        findViewById<LinearLayout>(R.id.ll_2).setSingClick {
            WebViewAct.start(getAct(), "https://www.app.example/app_gxh.html")
        }

        findViewById<LinearLayout>(R.id.ll_3).setSingClick {
            WebViewAct.start(this, H5Url.getUserPrivacyProtocol("y"))
        }

        findViewById<LinearLayout>(R.id.ll_4).setSingClick {
            WebViewAct.start(this, H5Url.getUserProtocol("y"))
        }

        findViewById<LinearLayout>(R.id.ll_5).setSingClick {

            // Appending the current time in milliseconds as the t parameter gives each launch a
            // different address, even for repeated taps on the same row.
            CommonWebActivity.startAct(this, "https://h5.app.example/h5/dist/#/QXSY?head=n&noToken=1&t=${System.currentTimeMillis()}")
        }

        findViewById<LinearLayout>(R.id.ll_6).setSingClick {

            // Same address pattern as the row above, differing only in the route segment, so both
            // pages get the head and noToken flags and a fresh t value.
            CommonWebActivity.startAct(this, "https://h5.app.example/h5/dist/#/SFGX?head=n&noToken=1&t=${System.currentTimeMillis()}")
        }
    }

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, PrivacyListAct::class.java))
        }
    }
}
