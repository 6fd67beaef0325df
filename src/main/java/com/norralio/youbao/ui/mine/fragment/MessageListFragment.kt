/*
 * Sets up a message list for one message type. The TYPE_ID argument written by newInstance is read
 * in onViewInited and handed to NewMsgAdapter. Load-more paging is turned off, and the loading
 * view is shown. On first display, firstShowLoadData runs the base behaviour and then calls
 * loadListData.
 */
package com.norralio.youbao.ui.mine.fragment

import a.tlib.base.BaseRVFra
import a.tlib.utils.IntentUtil
import android.os.Bundle
import com.norralio.youbao.R
import com.norralio.youbao.bean.NewMessageBean
import com.norralio.youbao.ui.mine.adapter.NewMsgAdapter

class MessageListFragment : BaseRVFra<NewMessageBean.Message,NewMsgAdapter>() {
    override var layoutId=R.layout.fra_common_list

    override var adapter: NewMsgAdapter  =NewMsgAdapter()

    private var typeId = 0
    override fun onViewInited() {
        // Throws when arguments is null; a Bundle lacking TYPE_ID yields 0 instead.
        typeId = arguments?.getInt(TYPE_ID)!!
        adapter.type = typeId
        getSrl()?.setEnableLoadMore(false)
        getLv()?.showLoading()
    }

    override fun firstShowLoadData() {
        super.firstShowLoadData()
        loadListData()
    }

    override fun loadListData() {
    }
    companion object {
        const val TYPE_ID = "typeId"
        @JvmStatic
        fun newInstance(id: Int): MessageListFragment {
            val fra = MessageListFragment()
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(bundle, arrayOf<Pair<String, Any?>>(TYPE_ID to id))
            fra.arguments = bundle
            return fra
        }
    }


}
