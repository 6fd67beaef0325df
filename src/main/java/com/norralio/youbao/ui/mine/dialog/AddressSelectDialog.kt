/*
 * Bottom popup for a three-level place choice: province, then city, then district, each level
 * listed from normalApi.getCityList in one RecyclerView. selectLevel marks the level being picked.
 * A row tap records the pick into selectResult, updates the header tabs and loads the children of
 * the chosen id. The third pick hands selectResult to the selectOK callback and dismisses. Tapping
 * a header tab rewinds to that level and reloads its list from the stored ids.
 */
package com.norralio.youbao.ui.mine.dialog

import a.tlib.base.BaseActivity
import a.tlib.utils.gone
import a.tlib.utils.retrofit.bindMain
import a.tlib.utils.retrofit.normalSub
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.bean.CityBean
import com.norralio.youbao.bean.CitySelectResultBean
import razerdp.basepopup.BasePopupWindow

class AddressSelectDialog(context: Context) : BasePopupWindow(context) {

    companion object {
        @JvmStatic
        fun instance(context: Context) = AddressSelectDialog(context)
    }

    /**
     * Callback set by selectOK, invoked once the third level is picked.
     */
    private var lis: ((result: CitySelectResultBean) -> Unit)? = null
    var view: View? = null
    private var adapter = Adapter()
    /**
     * Accumulates ids and titles per level. Rewinding through a tab does not clear deeper fields;
     * they are only overwritten by a later pick.
     */
    private var selectResult = CitySelectResultBean()
    /**
     * 1-based level currently being chosen: 1 province, 2 city, 3 district.
     */
    private var selectLevel = 1
    private val tabLevel = 3
    private lateinit var recyclerView: RecyclerView
    private lateinit var tabOneText: TextView
    private lateinit var tabOneLine: TextView
    private lateinit var llOneView: LinearLayout
    private lateinit var tabTwoText: TextView
    private lateinit var tabTwoLine: TextView
    private lateinit var llTwoView: LinearLayout
    private lateinit var tabThreeText: TextView
    private lateinit var tabThreeLine: TextView
    private lateinit var llThreeView: LinearLayout

    init {
        recyclerView = view?.findViewById(R.id.rv)!!
        recyclerView.adapter = adapter
        // At level 1 a tap calls setTabSelect(2, title), stores the province, loads its cities and
        // moves to level 2. At level 3 the tap calls setTabSelect(4, title), which matches no
        // branch and only clears highlights. It then stores the district, fires the callback and
        // dismisses before selectLevel++ can run.
        adapter.setOnItemClickListener { baseQuickAdapter, _, position ->
            val bean = baseQuickAdapter.getItem(position) as CityBean
            if (selectLevel <= tabLevel) {
                setTabSelect(selectLevel + 1, bean.title)
                setSelectResult(bean)
                if (selectLevel >= tabLevel) {
                    lis?.invoke(selectResult)
                    dismiss()
                    return@setOnItemClickListener
                }
                getCityList(bean.id)
            }
            selectLevel++
        }

        tabOneText = view?.findViewById(R.id.tv_one_text)!!
        tabOneLine = view?.findViewById(R.id.tv_one_line)!!
        llOneView = view?.findViewById(R.id.ll_one)!!

        tabTwoText = view?.findViewById(R.id.tv_two_text)!!
        tabTwoLine = view?.findViewById(R.id.tv_two_line)!!
        llTwoView = view?.findViewById(R.id.ll_two)!!

        tabThreeText = view?.findViewById(R.id.tv_three_text)!!
        tabThreeLine = view?.findViewById(R.id.tv_three_line)!!
        llThreeView = view?.findViewById(R.id.ll_three)!!

        clickEvent()
        getCityList()
        setTabSelect(1)
    }

    override fun onCreateContentView(): View {
        view = createPopupById(R.layout.dia_address_select)
        return view!!
    }

    /**
     * Each tab resets selectLevel to its own level and refetches that level's list by the parent
     * id held in selectResult. For example, tab two reloads the cities of province_id.
     */
    private fun clickEvent() {
        llOneView.setSingClick {
            selectLevel = 1
            setTabSelect(selectLevel)
            getCityList()
        }

        llTwoView.setSingClick {
            selectLevel = 2
            setTabSelect(selectLevel, selectResult.province)
            getCityList(selectResult.province_id)
        }

        llThreeView.setSingClick {
            selectLevel = 3
            setTabSelect(selectLevel, selectResult.city)
            getCityList(selectResult.city_id)
        }
    }

    /**
     * The id defaults to "0" for the top-level list. The context is cast to BaseActivity for
     * bindMain, so the popup's context must be one. A null data payload keeps the current rows,
     * and errors fall into the empty handler.
     */
    private fun getCityList(id: String = "0") {
        normalApi.getCityList(id).bindMain(context as BaseActivity).normalSub({
            var beans = it.data
            if (beans != null) {
                adapter.data.clear()
                adapter.data = beans
                adapter.notifyDataSetChanged()
            }
        }, {})
    }

    /**
     * Writes the picked item's id and title into the fields for the current selectLevel. A level
     * outside 1..3 changes nothing.
     */
    private fun setSelectResult(item: CityBean) {
        if (selectLevel == 1) {
            selectResult.province_id = item.id
            selectResult.province = item.title
        } else if (selectLevel == 2) {
            selectResult.city_id = item.id
            selectResult.city = item.title
        } else if (selectLevel == 3) {
            selectResult.district_id = item.id
            selectResult.district = item.title
        }
    }

    /**
     * 选择完成
     */
    fun selectOK(lis: (result: CitySelectResultBean) -> Unit) {
        // Only one callback is kept; a later call replaces the earlier one.
        this.lis = lis
    }

    /**
     * 设置Tab点击状态
     */
    private fun setTabSelect(position: Int, text: String = "请选择") {
        // text labels the tab before the highlighted one (tab one itself for position 1), and the
        // highlighted tab shows the default prompt. Tabs deeper than the position are hidden. A
        // position outside 1..3 only clears highlights.
        resetTab()
        when (position) {
            1 -> {
                tabOneText.text = text
                tabOneText.isSelected = true
                tabOneLine.isSelected = true
                llTwoView.gone()
                llThreeView.gone()
            }
            2 -> {
                tabOneText.text = text
                tabTwoText.text = "请选择"
                tabTwoText.isSelected = true
                tabTwoLine.isSelected = true
                llTwoView.show()
                llThreeView.gone()
            }
            3 -> {
                tabTwoText.text = text
                tabThreeText.text = "请选择"
                tabThreeText.isSelected = true
                tabThreeLine.isSelected = true
                llThreeView.show()
            }
        }
    }

    /**
     * 重置tab
     */
    private fun resetTab() {
        // Clears only the selected state; tab texts and visibility are left to setTabSelect.
        tabOneText.isSelected = false
        tabOneLine.isSelected = false
        tabTwoText.isSelected = false
        tabTwoLine.isSelected = false
        tabThreeText.isSelected = false
        tabThreeLine.isSelected = false
    }

    /**
     * Slides the popup up into place from one full own height below, over 200 ms. The dismiss
     * animation mirrors it downward.
     */
    override fun onCreateShowAnimation(): Animation {
        var translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f
        )
        translateAnimation.duration = 200
        return translateAnimation
    }

    override fun onCreateDismissAnimation(): Animation {
        var translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f
        )
        translateAnimation.duration = 200
        return translateAnimation
    }


    /**
     * Row adapter for the place list, showing only each CityBean title.
     */
    class Adapter : BaseQuickAdapter<CityBean, BaseViewHolder>(R.layout.item_city) {
        override fun convert(holder: BaseViewHolder, item: CityBean) {
            holder.setText(R.id.tv_city, item.title)
        }
    }
}
