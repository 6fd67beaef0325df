/*
 * Shows the lucky-bag rules as a fixed list of seven text entries, reusing the authentication-tips
 * layout and AuthTipsAdapter. onViewInited sets the title, wires the confirm button to finish,
 * loads the list and then hides that button.
 */
package com.norralio.youbao.ui.store.activity

import a.tlib.base.BaseRVAct
import a.tlib.utils.IntentUtil
import a.tlib.utils.gone
import a.tlib.utils.setSingClick
import android.app.Activity
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.bean.AuthenticationTipsBean
import com.norralio.youbao.ui.store.adapter.AuthTipsAdapter

/**
 * @description 福袋充值规则 页面
 */
class StoreLuckyBagRuleTipsActivity : BaseRVAct<AuthenticationTipsBean, AuthTipsAdapter>() {
    override var layoutId: Int = R.layout.activity_store_authentication_tips
    override var adapter = AuthTipsAdapter()
    /**
     * loadListData appends to this list instead of replacing it, so each call adds seven more
     * entries before passing the whole list to the adapter.
     */
    private var tipsList = mutableListOf<AuthenticationTipsBean>()
    override fun onViewInited() {
        setTitle("福袋规则")
        findViewById<RTextView>(R.id.tv_konw)?.setSingClick {
            finish()
        }
        loadListData()
        findViewById<RTextView>(R.id.tv_konw)?.gone()
    }

    override fun loadListData() {
        // Every entry uses the same "content" type tag; only the text differs.
        tipsList.add(AuthenticationTipsBean("content", "1、福袋发放金额可通过微信或支付宝进行充值；"))
        tipsList.add(AuthenticationTipsBean("content", "2、福袋单次发放个数最多支持5000个，每个不小于1元，最长支持领取有效期为30天，且为整数；"))
        tipsList.add(AuthenticationTipsBean("content", "3、有效时间内未领取的金额退回商家“我的账户”内；"))
        tipsList.add(AuthenticationTipsBean("content", "4、可设置自己已绑定的专属粉丝领取金额，不设置默认领取1分钱；"))
        tipsList.add(AuthenticationTipsBean("content", "5、普通粉丝领取“福袋”后，自动关注店铺，并成为专属粉丝 （60天内未购买商品， 领取的福袋金额退还给商家，并解除专属粉丝关系）；"))
        tipsList.add(AuthenticationTipsBean("content", "6、已被他人绑定的专属粉丝或玩家只能领取1分钱；"))
        tipsList.add(AuthenticationTipsBean("content", "7、福袋金额可以用于有宝平台所有的商品消费（需下载有宝APP使用，且无法提现）"))
        adapter.setList(tipsList)
    }

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            // Launched with an empty extras array, since the page reads no input.
            act.startActivity(IntentUtil.createIntent(act, StoreLuckyBagRuleTipsActivity::class.java, arrayOf()))
        }
    }
}
