/*
 * A bottom popup that lets the user pick a province and then a city, one level at a time, and
 * hands the result to a listener. Each tap on a list row does three things: it records the item
 * through setSelectResult, advances the tab header through setTabSelect and, until tabLevel is
 * reached, loads the child list through getCityList. A tap at the final level fires the callback
 * registered with selectOK and dismisses the popup. The two header tabs let the user jump back to
 * an earlier level and reload that level's list. selectLevel is shared state, set both by the tab
 * clicks and by each list response.
 */
package com.norralio.youbao.ui.live.anchor.dialog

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

class LiveAddressSelectDia(context: Context) : BasePopupWindow(context) {


    private val adapter = Adapter()
    /**
     * A single instance is filled in place across levels, so picking a new province overwrites
     * only the province fields and leaves the city fields until another tap replaces them.
     */
    private val selectResult = CitySelectResultBean()
    private var lis: ((CitySelectResultBean) -> Unit)? = null
    /**
     * This is 1 while the province list is shown and 2 while a city list is shown; getCityList
     * sets it from the id it loaded.
     */
    private var selectLevel = 1
    private val tabLevel = 2//选到这一级即完成选择
    var view: View? = null
    private var recyclerView: RecyclerView
    private var tabOneText: TextView
    private var tabOneLine: TextView
    private var llOneView: LinearLayout
    private var tabTwoText: TextView
    private var tabTwoLine: TextView
    private var llTwoView: LinearLayout

    override fun onCreateContentView(): View {
        view = createPopupById(R.layout.dia_live_address_select)
        return view!!
    }

    init {
        // Views are looked up from view, which onCreateContentView assigns; the list id is
        // resolved through the com.tencent.qcloud.tim.uikit R class.
        recyclerView = view?.findViewById(com.tencent.qcloud.tim.uikit.R.id.rv)!!
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { adapterT, _, position ->
            val item = adapterT.getItem(position) as CityBean
            // For example, at level 1 a tap on a province puts its title on tab one, stores the
            // province fields and loads its cities, and the response moves selectLevel to 2. A tap
            // on a city then stores the city fields, and since 2 >= tabLevel the listener receives
            // selectResult and the popup closes.
            if (selectLevel <= tabLevel) {
                // On the final tap this passes level 3, which matches no branch in setTabSelect,
                // so only resetTab runs before dismissal.
                setTabSelect(selectLevel + 1, item.title)
                setSelectResult(item)
                if (selectLevel >= tabLevel) {
                    lis?.invoke(selectResult)
                    dismiss()
                    return@setOnItemClickListener
                }
                getCityList(item.id)
            }
        }
        // Each lookup uses !!, so a view missing from the layout throws during construction.
        tabOneText = view?.findViewById(2131298211)!!
        tabOneLine = view?.findViewById(2131298210)!!
        llOneView = view?.findViewById(2131297181)!!
        tabTwoText = view?.findViewById(2131298377)!!
        tabTwoLine = view?.findViewById(2131298376)!!
        llTwoView = view?.findViewById(2131297233)!!
        // The popup starts with the top-level list requested and tab one highlighted with the
        // default prompt.
        clickEvent()
        getCityList()
        setTabSelect(1)
    }

    private fun clickEvent() {
        // Going back to level 1 resets only the tabs and the list; selectResult keeps earlier
        // picks until new taps overwrite them.
        llOneView.setSingClick {
            selectLevel = 1
            setTabSelect(selectLevel)
            getCityList()
        }
        llTwoView.setSingClick {
            // This reloads the cities of the stored province; tab two is only visible after
            // setTabSelect(2), which follows a level-1 tap.
            selectLevel = 2
            setTabSelect(selectLevel, selectResult.province)
            getCityList(selectResult.province_id)
        }
    }

    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    private fun getCityList(id: String = "0") {
        normalApi.getCityList(id).bindMain(context as BaseActivity).normalSub {
            it.data?.let {
                // When the response has no data, both the list and selectLevel stay unchanged.
                selectLevel = if (id == "0") 1 else 2
                adapter.data.clear()
                adapter.data = it
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun setSelectResult(item: CityBean) {
        // The current level decides which id and title pair receives the tapped item.
        when (selectLevel) {
            1 -> {
                selectResult.province_id = item.id
                selectResult.province = item.title
            }
            2 -> {
                selectResult.city_id = item.id
                selectResult.city = item.title
            }
            3 -> {
                selectResult.district_id = item.id
                selectResult.district = item.title
            }
        }
    }


    fun selectOK(lis: (CitySelectResultBean) -> Unit) {
        this.lis = lis
    }

    /**
     * Level 1 shows only tab one with the title, and level 2 puts the chosen province on tab one
     * and a fresh prompt on tab two; any other level only clears the highlights.
     */
    private fun setTabSelect(level: Int, title: String = "请选择") {
        resetTab()
        when (level) {
            1 -> {
                tabOneText.text = title
                tabOneText.isSelected = true
                tabOneLine.isSelected = true
                llTwoView.gone()
            }
            2 -> {
                tabOneText.text = title
                tabTwoText.text = "请选择"
                tabTwoText.isSelected = true
                tabTwoLine.isSelected = true
                llTwoView.show()
            }
        }
    }

    private fun resetTab() {
        tabOneText.isSelected = false
        tabOneLine.isSelected = false
        tabTwoText.isSelected = false
        tabTwoLine.isSelected = false
    }

    class Adapter : BaseQuickAdapter<CityBean, BaseViewHolder>(R.layout.item_city) {
        override fun convert(holder: BaseViewHolder, item: CityBean) {
            holder.setText(R.id.tv_city, item.title)
        }
    }

    /**
     * The popup slides up from one own-height below its final position over 200 ms; the dismiss
     * animation reverses this.
     */
    override fun onCreateShowAnimation(): Animation {
        val animation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF,
            0.0f,
            TranslateAnimation.RELATIVE_TO_SELF,
            0.0f,
            TranslateAnimation.RELATIVE_TO_SELF,
            1.0f,
            TranslateAnimation.RELATIVE_TO_SELF,
            0.0f
        )
        animation.duration = 200
        return animation
    }

    override fun onCreateDismissAnimation(): Animation {
        val animation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF,
            0.0f,
            TranslateAnimation.RELATIVE_TO_SELF,
            0.0f,
            TranslateAnimation.RELATIVE_TO_SELF,
            0.0f,
            TranslateAnimation.RELATIVE_TO_SELF,
            1.0f
        )
        animation.duration = 200
        return animation
    }

    companion object {
        @JvmStatic
        fun instance(context: Context) = LiveAddressSelectDia(context)
    }
}
