/*
 * Collects a keyword and a time range for a merchant order search, then opens
 * MerchantSearchResultActivity with the trimmed keyword and the start and end texts. The range can
 * be picked with two hour-precision pickers or with quick-range radio buttons, and reset restores
 * the defaults. The tv_start and tv_end texts are what the search receives. The startDate millis
 * only sets the lower limit of the end picker. redButton and greyButton mark the reset and confirm
 * buttons selected or not, following whether the user has entered anything.
 */
package com.norralio.youbao.ui.order.activity

import a.tlib.base.BaseActivity
import a.tlib.utils.DateUtil
import a.tlib.utils.IntentUtil
import a.tlib.utils.ToastUtil
import a.tlib.utils.getcolor
import a.tlib.utils.gone
import a.tlib.utils.setSingClick
import a.tlib.utils.show
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.norralio.youbao.R
import kotlinx.android.synthetic.main.activity_merchant_order_search.*
import java.util.Calendar

class MerchantOrderSearchActivity : BaseActivity() {

    override val layoutId: Int = R.layout.activity_merchant_order_search

    /**
     * Lower limit for the end picker, updated by the start picker and by the all, today and
     * quick-range buttons.
     */
    var startDate: Long = DateUtil.dateStr2Long("2020-01-01 00:00:00")
    /**
     * Zero means no end time is chosen; choosing a new start resets it to zero.
     */
    var endDate:Long = 0

    /**
     * Lazy, so it is computed once on first use and stays at 23:59 of that day, even if the screen
     * stays open past midnight; it is the upper limit for both pickers.
     */
    val endSimpleDate by lazy {
        DateUtil.dateStr2Long(DateUtil.dateSimpleFormat(DateUtil.getCurrentServerSecond()*1000,"yyyy-MM-dd 23:59:00"))
    }

    override fun initView() {
        setTitle("订单搜索")
        tv_start.setSingClick {
          val listener =   OnTimeSelectListener { date, v ->
                //这里设置和结束时间相关
                tv_end.text = ""
                endDate = 0L

                startDate = date.time
                // Minutes are shown as 00, so the text starts at the top of the picked hour, while
                // startDate keeps the picker's own millis.
                tv_start.text = DateUtil.dateSimpleFormat(date.time,"yyyy-MM-dd HH:00")
                redButton()
                // A custom pick no longer matches any quick range, so the radio selection is
                // cleared.
                rg.clearCheck()
            }

            // The type flags show year, month, day and hour only; selectable dates run from
            // 2020-01-01 to the end of today.
            TimePickerBuilder(this, listener).setType(booleanArrayOf(true, true, true, true, false, false)).setCancelColor(
                getcolor(R.color.c_999)).setSubmitColor(
                Color.parseColor("#406F94")
            ).setTitleText("请选择时间")
                    .setRangDate(DateUtil.millisToCalendar(DateUtil.dateStr2Long("2020-01-01 00:00:00")),
                            DateUtil.millisToCalendar(endSimpleDate))
                    .setTitleColor(getcolor(R.color.c_333))
                    .setLabel("年", "月", "日", "时", "", "")
                    .build().show()
        }

        tv_end.setSingClick {
            val listener =  OnTimeSelectListener { date, v ->
                endDate =  date.time

                // Minutes are shown as 59 so the end covers the whole picked hour, e.g. hour 15
                // becomes "… 15:59".
                tv_end.text = DateUtil.dateSimpleFormat(date.time,"yyyy-MM-dd HH:59")
                redButton()
                 rg.clearCheck()
            }

            TimePickerBuilder(this,listener).setType(booleanArrayOf(true, true, true, true, false, false)).setCancelColor(
                getcolor(R.color.c_999)).setSubmitColor(
                Color.parseColor("#406F94")
            ).setTitleText("请选择时间")
                    .setRangDate(DateUtil.millisToCalendar(startDate),
                            DateUtil.millisToCalendar(endSimpleDate))
                    .setTitleColor(getcolor(R.color.c_333))
                    .setLabel("年", "月", "日", "时", "", "")
                    .build().show()
        }
        initClick()

        // Default range: from 2020-01-01 00:00 to 23:59 of the current server day.
        tv_start.text = "2020-01-01 00:00"
        tv_end.text = DateUtil.dateSimpleFormat(DateUtil.getCurrentServerSecond()*1000,"yyyy-MM-dd 23:59")

    }

    fun initClick(){
        tv_reset.setSingClick {
            // Restores the default texts and clears the keyword; startDate is not touched here.
            greyButton()
            tv_start.text = "2020-01-01 00:00"
            tv_end.text = DateUtil.dateSimpleFormat(DateUtil.getCurrentServerSecond()*1000,"yyyy-MM-dd 23:59")
            rg.clearCheck()
            et_search?.text?.clear()
        }
        tv_confirm.setSingClick {
            startSearch()
        }


        rb_all.setSingClick {
            tv_start.text = "2020-01-01 00:00"
            tv_end.text = DateUtil.dateSimpleFormat(DateUtil.getCurrentServerSecond()*1000,"yyyy-MM-dd 23:59")
            redButton()
            startDate = DateUtil.dateStr2Long("2020-01-01 00:00:00")
        }
        // Today runs from 00:00 to 23:59 of the current server day.
        rb_today.setSingClick {
            tv_start.text = "${DateUtil.dateSimpleFormat(DateUtil.getCurrentServerSecond()*1000,"yyyy-MM-dd 00:00")}"
            tv_end.text =  DateUtil.dateSimpleFormat(DateUtil.getCurrentServerSecond()*1000,"yyyy-MM-dd 23:59")
            redButton()
            startDate = DateUtil.dateStr2Long("${DateUtil.dateSimpleFormat(DateUtil.getCurrentServerSecond()*1000,"yyyy-MM-dd 00:00:00")}")

        }
        rb_near_7.setSingClick {
            val millisToCalendar = DateUtil.millisToCalendar(DateUtil.getCurrentServerSecond()*1000)
            // Going back 7 days and starting at 00:00 spans eight calendar days including today;
            // the 30-day button works the same way.
            millisToCalendar.add (Calendar.DAY_OF_YEAR, -  7)
            tv_start.text = "${DateUtil.dateSimpleFormat(millisToCalendar.time,"yyyy-MM-dd 00:00")}"
            tv_end.text =  DateUtil.dateSimpleFormat(DateUtil.getCurrentServerSecond()*1000,"yyyy-MM-dd 23:59")
            redButton()

            startDate = DateUtil.dateStr2Long("${DateUtil.dateSimpleFormat(millisToCalendar.time,"yyyy-MM-dd 00:00:00")}")


        }
        rb_near_30.setSingClick {
            val millisToCalendar = DateUtil.millisToCalendar(DateUtil.getCurrentServerSecond()*1000)
            millisToCalendar.add (Calendar.DAY_OF_YEAR, -  30)
            tv_start.text = "${DateUtil.dateSimpleFormat(millisToCalendar.time,"yyyy-MM-dd 00:00")}"
            tv_end.text =  DateUtil.dateSimpleFormat(DateUtil.getCurrentServerSecond()*1000,"yyyy-MM-dd 23:59")
            redButton()

            startDate = DateUtil.dateStr2Long("${DateUtil.dateSimpleFormat(millisToCalendar.time,"yyyy-MM-dd 00:00:00")}")

        }
        iv_clear.setSingClick {
            et_search?.text?.clear()
            softKeyBoardState(true)
        }

        // Non-empty text shows the clear icon and marks the buttons selected. Empty text hides the
        // icon and unmarks the buttons only if no quick range is checked; -1 means the group has
        // nothing checked.
        et_search.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                if(p0?.length!!>0) {
                    iv_clear?.show()
                    redButton()
                }
               else {
                    iv_clear?.gone()
                    if(rg.checkedRadioButtonId == -1){
                        greyButton()
                    }
                }
            }

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

        })

        // 3 is EditorInfo.IME_ACTION_SEARCH
        et_search?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == 3) {
                // Clears focus, hides the keyboard and then searches; returning true consumes the
                // action, while other actions return false and fall through to default handling.
                softKeyBoardState(true)
                hideSoftKeyboard()
                startSearch()

                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        // The buttons start selected because the default range is already filled in.
        redButton()
    }

    /**
     * 軟鍵盤狀況
     */
    private fun softKeyBoardState(state: Boolean) {
        // Only true does anything, and it clears focus from the search field.
        if (state) {
            et_search?.clearFocus()
        }
    }

    private fun hideSoftKeyboard() {
        val imm =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden using the root layout's window token, with no flags.
        imm.hideSoftInputFromWindow(
            ll_root.windowToken,
            0
        )
    }

    private fun redButton(){
        tv_reset.isSelected = true
        tv_confirm.isSelected = true
    }
    private fun greyButton(){
        tv_reset.isSelected = false
        tv_confirm.isSelected = false
    }


    private fun startSearch(){
        // Only the end text is checked, since the start text is never cleared; the result screen
        // gets the displayed strings, not millis.
        if(tv_end.text.toString().length ==0){
            ToastUtil.normal("请选择结束时间")
            return
        }
        MerchantSearchResultActivity.start(this,et_search.text.toString().trim(),tv_start.text.toString(),tv_end.text.toString())
    }

    companion object{
        /**
         * JvmStatic lets Java callers use start without going through Companion.
         */
        @JvmStatic
        fun  start(act: Activity){

        act.startActivity(IntentUtil.createIntent(act,MerchantOrderSearchActivity::class.java))
        }
    }
}
