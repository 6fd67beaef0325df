/*
 * Shows a debug dialog that reports the current host environment, lets the tester switch it and
 * offers a grid of shortcut actions. Setup builds the title from HostConfig, wires three
 * environment buttons, then attaches the adapter to the list and installs its click handler. Each
 * environment button changes HostConfig before opening the account dialog and closing this one.
 */
package com.norralio.youbao.widget

import a.tlib.utils.IntentUtil
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import a.tlib.widget.TRecyclerView
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.norralio.youbao.R
import com.norralio.youbao.api.HostConfig
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.test.Test1Act
import com.norralio.youbao.ui.live.anchor.activity.CreateLiveAct
import com.norralio.youbao.ui.live.anchor.dialog.CreateLiveGoodsDia
import com.norralio.youbao.ui.login.dialog.AccountDia
import com.norralio.youbao.ui.main.CommonWebActivity

class DebugDia : BaseLDialog<DebugDia>() {

    override val layoutId= R.layout.dia_debug

    override fun initView(view: View){

        val environmentSP = HostConfig.environmentSP
        // Only environment codes 0 and 2 have a label; any other code leaves the title with an
        // empty suffix.
        var s=when(environmentSP){
            0->"正式"
            2->"预发"
            else->""
        }
        requireView().findViewById<TextView>(R.id.tv_title).text="当前环境:"+s

        // The left and center buttons both select environment 0; only the right button selects 2.
        requireView().findViewById<View>(R.id.tv_left2).setSingClick {
            HostConfig.setEnvironment(0)
            AccountDia.newInstance().show(act)
            dismiss()
        }
        requireView().findViewById<View>(R.id.tv_center2).setSingClick {
            HostConfig.setEnvironment(0)
            AccountDia.newInstance().show(act)
            dismiss()
        }
        requireView().findViewById<View>(R.id.tv_right2).setSingClick {
            HostConfig.setEnvironment(2)
            AccountDia.newInstance().show(act)
            dismiss()
        }
        requireView().findViewById<TRecyclerView>(R.id.rv).run {
            // Entries are laid out in three vertical columns.
            layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            adapter=this@DebugDia.adapter
        }
        setClick()
    }
    /**
     * Nine entries with ids 0 to 8, labelled with one prefix for ids 0 to 5 and another for 6 to
     * 8, each followed by its id.
     */
    val devList = mutableListOf<DevData>().apply {
        for(i  in 0..5){
            add(DevData(i,"方$i"))
        }
        for(i in 6..8){
            add(DevData(i,"田$i"))
        }
    }

    val adapter = DevAdapter(devList)

    private fun setClick() {
        // Dispatch uses the tapped item's id rather than its position, so reordering the list
        // keeps each action; ids 3, 5 and 7 have no branch and do nothing.
        adapter.setOnItemClickListener { _, _, position ->
            when (adapter.data[position].id) {
                0->{
                    startActivity(IntentUtil.createIntent(requireActivity(),CreateLiveAct::class.java))
                }
                1->{
                    // The response is discarded by the empty handler, as it also is for id 8.
                    normalApi.getCityList("0").bindMain(this).normalSub {  }
                }
                2->{
                    CreateLiveGoodsDia.newInstance(false).show(fragmentManager)
                }
                4->{
                    startActivity(IntentUtil.createIntent(requireActivity(),Test1Act::class.java))
                }
                6-> CommonWebActivity.startAct(act,"https://h5.shop.example/dev/h5/dist/#/shareQuan?head=n")
                8->{
                    normalApi.shoplevel().bindMain(this).normalSub {

                    }
                }

            }
        }
    }
}
