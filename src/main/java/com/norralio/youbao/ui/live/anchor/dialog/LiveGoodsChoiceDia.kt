/*
 * Bottom dialog that lists goods with one selected item, built through newInstance from an index,
 * a stream id and a goods list. initView takes the index as the starting selection and binds
 * yesAddedGoodsList to a LiverGoodsChoiceAdapter. On each child click it moves the check mark and
 * reports the choice through click. lastClick is the state shared between taps: it names the item
 * whose isCheak flag the next new selection clears.
 */
package com.norralio.youbao.ui.live.anchor.dialog

import a.tlib.utils.IntentUtil
import a.tlib.widget.TRecyclerView
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.norralio.youbao.R
import com.norralio.youbao.bean.StartLiveGoodsBean
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

/**
 * 直播间 选择商品
 *
 */
class LiveGoodsChoiceDia : BaseLDialog<LiveGoodsChoiceDia>() {
    override val layoutId: Int
    var lastClick = 0
    val  yesAddedGoodsList = ArrayList<StartLiveGoodsBean.Good>()


    override fun initView(view: View) {
        val index = arguments!!.getInt(INDEX)
        val streamId = arguments!!.getString(STREAMID, "")
        val windowGoodsMap = arguments!!.getSerializable(WINDOWGOODSMAP) as ArrayList<StartLiveGoodsBean.Good>
        //TODo 小窗商品 标记为 选中状态 可选

        lastClick = index

        val adapter = LiverGoodsChoiceAdapter(yesAddedGoodsList)
        // Tapping an item that is already checked returns early, so a repeated tap does not fire
        // click again. Example with index 2 and a tap on position 4: item 2 is unchecked,
        // lastClick becomes 4, item 4 is checked, the list is redrawn and click(2, item 4) runs.
        // The first argument is always the original index, not the tapped position.
        adapter.setOnItemChildClickListener { _, _, position ->
            //已选中的商品 不再处理
            if(yesAddedGoodsList[position].isCheak){
                return@setOnItemChildClickListener
            }
            // lastClick starts from the index argument, so it must be a valid position in
            // yesAddedGoodsList for this line to work.
            yesAddedGoodsList[lastClick].isCheak = false
            lastClick = position
            yesAddedGoodsList[position].isCheak = true
            adapter.notifyDataSetChanged()

            click?.invoke(index,yesAddedGoodsList[position]!!)
        }


        view.findViewById<TRecyclerView>(R.id.recyclerview).setLayoutManager(LinearLayoutManager(activity!!))
        view.findViewById<TRecyclerView>(R.id.recyclerview).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(activity)
                .colorResId(R.color.color_a7a7a7)
                .size(1)
                .margin(10, 10).build()
        )
        view.findViewById<TRecyclerView>(R.id.recyclerview).setAdapter(adapter)

    }

    var click: ((Int, StartLiveGoodsBean.Good) -> Unit)? = null


    companion object {
        val INDEX = "index"
        val STREAMID = "streamId"
        val WINDOWGOODSMAP = "windowGoodsMap"

        @JvmStatic
        fun newInstance(index: Int, streamId: String, windowGoodsMap:ArrayList<StartLiveGoodsBean.Good> ): LiveGoodsChoiceDia {
            val fragment = LiveGoodsChoiceDia()
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(
                bundle,
                arrayOf<Pair<String, Any?>>(INDEX to index, STREAMID to streamId, WINDOWGOODSMAP to windowGoodsMap)
            )
            fragment.arguments = bundle

            return fragment
        }
    }

    init {
        setHeightScale(0.6f)
        setWidthScale(1f)

        setGravity(Gravity.BOTTOM)
        setAnimStyle(R.style.DiaAnimBottom)
        layoutId = R.layout.dilog_live_goods
    }

}
