/*
 * Shows a paged two-column grid of live-stream goods from the API and pre-checks any goods already
 * in CreateLiveVM's selection list. The user toggles items through the add button on each card, or
 * creates new goods in a dialog. On confirm, the view model's list is rebuilt from the checked
 * rows and reassigned so observers are notified, and then the screen closes.
 */
package com.norralio.youbao.ui.live.anchor.activity

import a.tlib.base.BaseRVAct
import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.IntentUtil
import a.tlib.utils.setSingClick
import a.tlib.utils.glide.goodsCommonOptions
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import android.app.Activity
import androidx.recyclerview.widget.GridLayoutManager
import com.androidisland.vita.VitaOwner
import com.androidisland.vita.vita
import com.ruffian.library.widget.RTextView
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.ProductListBean
import com.norralio.youbao.ui.live.anchor.dialog.CreateLiveGoodsDia
import com.norralio.youbao.ui.live.anchor.viewModel.CreateLiveVM

class AddLiveGoodsAct2 : BaseRVAct<ProductListBean, AddLiveGoodsAct2.AddLiveGoodsAdapter>() {

    companion object {
        @JvmStatic
        fun start(act: Activity) {
            act.startActivity(IntentUtil.createIntent(act, AddLiveGoodsAct2::class.java))
        }
    }

    lateinit var vm: CreateLiveVM

    override val layoutId: Int get() {
        return R.layout.act_add_live_goods2
    }

    override var adapter = AddLiveGoodsAdapter()


    override fun onViewInited() {
        setTitle("添加直播商品")
        // The view model comes from vita with a Multiple owner, so selectGoodsList is the list
        // that other owners of CreateLiveVM share, and this screen both reads and rewrites it.
        vm = vita.with(VitaOwner.Multiple(this)).getViewModel<CreateLiveVM>()
        rv.layoutManager = GridLayoutManager(this, 2)
        adapter.run {

            // Tapping the card itself does nothing; only the registered child view toggles
            // selection.
            setOnItemClickListener { adapter, view, position ->  }

            // Toggle the selection of the tapped goods
            setOnItemChildClickListener { _, _, position ->
                val item = adapter.getItem(position)
                item.isSelect = !item.isSelect
                // Only the tapped row is rebound, so its checkbox picks up the flipped flag.
                adapter.notifyItemChanged(position)
            }
        }
        findViewById<RTextView>(R.id.tv_create_goods).setSingClick {
            CreateLiveGoodsDia.newInstance(false).show(supportFragmentManager)
                .setCreateFinishLis {
                    // The new goods go to index 0, and the grid scrolls there so it is visible;
                    // `!!` throws if the dialog passes null.
                    adapter.addData(0,it!!)
                    rv.smoothScrollToPosition(0)
                }
        }

        findViewById<RTextView>(R.id.tv_ok).setSingClick {
            //直播商品
            vm.selectGoodsList.value?.clear()
            adapter.data.forEach { item ->
                if (item.isSelect)
                    vm.selectGoodsList.value?.add(item)
            }
            // Mutating the list in place does not notify observers, and assigning the same
            // instance again does.
            vm.selectGoodsList.value = vm.selectGoodsList.value
          finish()
        }
        showLoading()
        loadListData()
    }

    override fun loadListData() {
        normalApi.liveGoodsList("0",0,page)
            .bindMain(this)
            .normalSub({
                // Mark goods that are already selected
                it.data?.product?.forEach {
                    // Matching is by id, one nested pass per product, so 20 products against 3
                    // selected goods make 60 comparisons.
                    vm.selectGoodsList.value?.forEach { item ->
                        if(item.id==it.id)
                        {
                            it.isSelect=true
                        }
                    }
                }

                loadSuccess(it.data?.product)
            },{
                loadFailure(it)
            })
    }

    inner class AddLiveGoodsAdapter :
        BaseTAdapter<ProductListBean>(R.layout.item_add_live_goods2) {
        init {
            // Registering fl_add routes its taps to the child-click listener set in onViewInited.
            addChildClickViewIds(R.id.fl_add)
        }


        override fun convert(holder: MyViewHolder, item: ProductListBean) {
            holder.setImageUrl(R.id.iv, item.picture, goodsCommonOptions)
                .setText(R.id.tv_title, item.name)
                .setText(R.id.tv_price, item.price)
            // The checkbox is set from isSelect on every bind, so recycled views do not keep a
            // stale check.
            holder.setCBCheck(R.id.checkBox,item.isSelect)
        }
    }
}
