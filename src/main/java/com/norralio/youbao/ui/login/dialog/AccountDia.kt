/*
 * Dialog that lists previously used phone accounts, loaded from the JSON string in
 * UserBiz.accountList2, and logs in with one when its row is tapped. Each change (deleting a row,
 * editing a row's name, or logging in with a phone not yet saved) serialises the list back into
 * UserBiz.accountList2. A successful login stores the returned user info and starts MainActivity
 * through startClean.
 */
package com.norralio.youbao.ui.login.dialog

import a.tlib.base.BaseTAdapter
import a.tlib.base.MyViewHolder
import a.tlib.utils.afterTextChanged
import a.tlib.utils.gson.GsonUtil
import a.tlib.utils.retrofit.normalSub
import a.tlib.widget.dialog.baseDialog.BaseLDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.norralio.youbao.R
import com.norralio.youbao.api.normalApi
import com.norralio.youbao.biz.UserBiz
import com.norralio.youbao.ui.main.MainActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.dia_account.*
import java.io.Serializable

class AccountDia : BaseLDialog<AccountDia>() {
    companion object {
        @JvmStatic
        fun newInstance(): AccountDia = AccountDia()
    }

    override val layoutId = R.layout.dia_account

    init {
        setWidthPt(800f)
        setHeightPt(1000f)
        setNeedKeyboardEditTextId(R.id.et_phone)
    }

    /**
     * Inner class, so its name watcher can write straight into this dialog's accountList.
     */
    val adapter = AccountAdapter()

    // 登录过的账户列表
    val accountList: MutableList<AccountBean> = GsonUtil.toMutableList(UserBiz.accountList2, AccountBean::class.java)

    override fun initView(view: View) {
        rv.adapter = adapter
        // Passes only the row's phone to login. The stored name plays no part in logging in.
        adapter.setOnItemClickListener { _, view, position -> login(adapter.data[position].phone) }
        adapter.setOnItemChildClickListener { _, view, position ->
            adapter.removeAt(position)
            // Saves adapter.data rather than accountList, so the saved JSON reflects the row that
            // was just removed.
            UserBiz.accountList2 = GsonUtil.toJson(adapter.data)
        }

        // 输入变化监听
        afterTextChanged(et_phone) {}

        adapter.setList(accountList)
    }

    fun login(str: String) {
        // Sends an empty string as the second argument. The request runs on the IO scheduler and
        // its result is handled on the main thread.
        normalApi.phoneLogin(str, "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .normalSub(
                success = {
                    if (accountList.isEmpty()) {
                        accountList.add(AccountBean(str, ""))
                        UserBiz.accountList2 = GsonUtil.toJson(accountList)
                    } else {
                        // 仅当该手机号尚未保存时才加入列表
                        var isNew = true
                        // Linear duplicate check. If the saved phones are A and B and str is B,
                        // isNew ends up false, so nothing is appended or saved again.
                        for (bean in accountList) {
                            if (bean.phone == str) {
                                isNew = false
                            }
                        }
                        if (isNew) {
                            accountList.add(AccountBean(str, ""))
                            UserBiz.accountList2 = GsonUtil.toJson(accountList)
                        }
                    }

                    UserBiz.saveUserInfo(it.data!!)
                    MainActivity.startClean(act)
                },
                ctx = act
            )
    }

    inner class AccountAdapter :
        BaseTAdapter<AccountBean>(R.layout.item_account) {
        init {
            //设置要点击的子控件 Id
            addChildClickViewIds(R.id.iv_del)
        }

        override fun convert(holder: MyViewHolder, item: AccountBean) {
            val etName = holder.getView<EditText>(R.id.et_name)
            (etName.tag as? TextWatcher)?.let { etName.removeTextChangedListener(it) }
            holder.setText(R.id.tv_text, item.phone)
            holder.setText(R.id.et_name, item.name)

            // 账户名字输入框输入变化监听
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    val text = s.toString()
                    item.name = text
                    // Replaces the entry at the row's current position with a fresh bean, then
                    // saves the whole list.
                    accountList.set(holder.adapterPosition, AccountBean(item.phone, text))
                    UserBiz.accountList2 = GsonUtil.toJson(accountList)
                }
            }
            etName.addTextChangedListener(watcher)
            // Keeps the watcher so the next convert on this view can detach it.
            etName.tag = watcher
        }
    }

    /**
     * Serializable, and serialised to JSON through GsonUtil.
     */
    inner class AccountBean(var phone: String, var name: String) : Serializable
}
