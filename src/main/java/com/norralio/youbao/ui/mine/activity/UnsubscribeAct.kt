/*
 * Lets the user cancel their account. The screen shows the stored phone number in styled text and
 * will not go on until the agreement checkbox is ticked. A confirm dialog follows, and only its
 * right button calls the unsubscribe API. On success the user sees a toast, the stored user info
 * is cleared and `MainActivity.startClean` is called.
 */
package com.norralio.youbao.ui.mine.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.IntentUtil
import a.tlib.utils.RxTextTool
import a.tlib.utils.getcolor
import a.tlib.utils.setSingClick
import a.tlib.utils.showErrorToast
import a.tlib.utils.showSuccessToast
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.widget.dialog.commonDialog.MsgDialog
import com.ruffian.library.widget.RCheckBox
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.main.MainActivity

class UnsubscribeAct : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(activity: BaseActivity) {
            activity.startActivity(IntentUtil.createIntent(activity, UnsubscribeAct::class.java))
        }
    }

    override val layoutId: Int get() {
        return R.layout.act_unsubscribe
    }

    override fun initView() {
        setTitle("注销账户")

        // Three segments go into `tv_phone`, and only the middle one, `UserBiz.phone`, is drawn in
        // `c_333` at 1.3 times the normal size.
        RxTextTool.getBuilder("注销后，您的")
            .append(UserBiz.phone).setTextColor(getcolor(R.color.c_333)).setProportion(1.3f)
            .append("账户将影响以下权益：")
            .into(findViewById(R.id.tv_phone))

        RxTextTool.getBuilder("勾选即表示您已")
            .append("阅读以上信息并同意").setTextColor(getcolor(R.color.c_ab3))
            .append("注销账户")
            .into(findViewById(R.id.tv_protocol))

        findViewById<RTextView>(R.id.tv_ok).setSingClick {
            // `R.id.tv_protocol` is the same view that got the styled agreement text above, read
            // here as an `RCheckBox`; if it is unchecked, the handler returns before any dialog is
            // shown.
            if (!findViewById<RCheckBox>(R.id.tv_protocol).isChecked) {
                showErrorToast("请勾选协议")
                return@setSingClick
            }
            MsgDialog.init(supportFragmentManager)
                .setTitle("确认并同意立即注销账户")
                .setLeft("再看看")
                .setRight("注销"){
                    // The order on success is toast, then `UserBiz.cleanUserInfo()`, then
                    // `MainActivity.startClean`.
                    normalApi.unsubscribe()
                        .bindMain(this)
                        .normalSub {
                            showSuccessToast("注销成功")
                            UserBiz.cleanUserInfo()
                            MainActivity.startClean(this)
                        }
                }
                .show()
        }
    }
}
