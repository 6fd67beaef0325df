/*
 * Lets the user pick a category from a tree, one level per tap, up to maxTabSize levels, inside a
 * bottom-styled dialog. The tree and the level limit arrive as fragment arguments built by
 * instance. Each item tap records the choice in selectData and updates the tab row. It then either
 * swaps the list to the tapped node's children or, at the last level, hands selectData to the
 * selectOK callback and dismisses. Tapping the first tab resets to the top level.
 */
package com.norralio.youbao.ui.store.dialog

import a.tlib.utils.IntentUtil
import a.tlib.utils.getIntArgument
import a.tlib.utils.getSerializableArgument
import a.tlib.utils.gone
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.bean.MerchantSortTreeBean
import com.norralio.youbao.bean.SortSelectBean
import kotlinx.android.synthetic.main.dia_product_sort_select.*

/**
 *  商品分类二级排列
 */
class ProductSortSelectDialog : BaseLDialog<ProductSortSelectDialog>() {

    private var lis: ((SortSelectBean) -> Unit)? = null

    private var adapter: Adapter = Adapter()

    // One shared result object: later taps overwrite its parent or child fields, and the callback
    // receives this same instance.
    private var selectData: SortSelectBean = SortSelectBean("", "", "", "")

    private var sortData: List<MerchantSortTreeBean> = mutableListOf()

    // Starts at 1 and is raised after each tap that does not finish the selection.
    private var selectLevel = 1               //当前选中

    private var maxTabSize = 2              //最高数量

    override val layoutId: Int = R.layout.dia_product_sort_select

    init {
        setBottomStyle()
    }

    override fun initView(view: View) {
        rv.setAdapter(adapter)
        maxTabSize = getIntArgument(MAXTABSIZE, 2)
        // Throws if the dialog was created without the data argument, so it should be built
        // through instance.
        sortData = getSerializableArgument(DATA)!!
        adapter.setOnItemClickListener { adapter, _, _position ->
            val bean = adapter.getItem(_position) as MerchantSortTreeBean
            if (selectLevel <= maxTabSize) {
                setSelectData(selectLevel, bean)
                // When selectLevel + 1 is 3, no branch in setTabSelect matches, so resetTab leaves
                // both tabs unselected just before the dialog closes.
                setTabSelect(selectLevel + 1, bean.title)
                // With the default maxTabSize of 2, the first tap stores the parent, shows its
                // children and raises selectLevel to 2. The second tap stores the child and ends
                // here without incrementing.
                if (selectLevel >= maxTabSize) {     //最后一次点击，返回数据
                    //回调传入选中数据
                    lis?.invoke(selectData)
                    dismiss()
                    return@setOnItemClickListener
                }
                // Children are read from sortData at the tapped position, and sortData is the list
                // shown at level 1.
                setAdapterData(sortData[_position].child)
            }
            selectLevel++
        }
        clickEvent()
        setSortData()
        setTabSelect(1)
    }

    private fun setSelectData(level: Int, data: MerchantSortTreeBean) {
        if (level == 1) {
            selectData.parentTitle = data.title
            selectData.parentId = data.id
        } else {
            selectData.childTitle = data.title
            selectData.childId = data.id
        }
    }

    private fun clickEvent() {
        ll_one.setSingClick {
            selectLevel = 1
            setTabSelect(selectLevel)
            setSortData()
        }

        ll_two.setSingClick {
            // Only moves the level and the tab highlight; the list currently shown stays as it is.
            selectLevel = 2
            setTabSelect(selectLevel)
        }
    }

    private fun setAdapterData(data: List<MerchantSortTreeBean>) {
        adapter.data.clear()
        adapter.setList(data)
    }

    private fun setSortData() {
        adapter.setList(sortData)
    }

    fun selectOK(lis: ((SortSelectBean) -> Unit)) {
        this.lis = lis
    }

    // Position 1 hides the second tab. Position 2 shows the second tab with its own prompt and
    // highlights it instead of the first.
    private fun setTabSelect(position: Int, text: String? = "请选择") {
        resetTab()
        when (position) {
            1 -> {
                tv_one_text.text = text
                tv_one_text.isSelected = true
                tv_one_line.isSelected = true
                ll_two.gone()
            }
            2 -> {
                tv_one_text.text = text
                tv_two_text.text = "请选择"
                tv_two_text.isSelected = true
                tv_two_line.isSelected = true
                ll_two.show()
            }
        }
    }

    private fun resetTab() {
        tv_one_text.isSelected = false
        tv_one_line.isSelected = false
        tv_two_text.isSelected = false
        tv_two_line.isSelected = false
    }

    class Adapter : BaseQuickAdapter<MerchantSortTreeBean, BaseViewHolder>(R.layout.item_city) {

        override fun convert(holder: BaseViewHolder, item: MerchantSortTreeBean) {
            holder.setText(R.id.tv_city, item.title)
        }
    }

    companion object {

        private const val DATA = "data"
        private const val MAXTABSIZE = "maxTabSize"

        @JvmStatic
        fun instance(data: List<MerchantSortTreeBean>, maxTabSize: Int = 2): ProductSortSelectDialog {
            val fragment = ProductSortSelectDialog()
            val bundle = Bundle()
            IntentUtil.fillBundleArguments(bundle, arrayOf<Pair<String, Any?>>(DATA to data, MAXTABSIZE to maxTabSize))
            fragment.arguments = bundle
            return fragment
        }
    }
}
