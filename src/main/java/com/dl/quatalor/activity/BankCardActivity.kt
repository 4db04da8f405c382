/*
 * Shows the user's saved bank cards and offers a route to add one. Every onStart calls getyhk,
 * which fetches the list on the io scheduler and hands the JSON reply to the getyhk observer on
 * the main thread. That observer rebuilds line_yhlist with one YHK_Item per entry and uses the
 * reply's state field to decide whether the add entry is visible. A wait dialog is shown while the
 * request is open.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.YHK_Item
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.Bank
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_bankcard.*

class BankCardActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive(window)

    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun getResId(): Int {
        return R.layout.activity_bankcard
    }

    // Views are matched by comparing them against findViewById results; the add entry opens
    // AddBankCardActivity.
    @OnClick(R.id.ivLeft, R.id.lien_addyinhka)
    fun onViewClicked(view: View) {
        if (view == findViewById<ImageView>(R.id.ivLeft)) {
            finish()
        }else if(view == findViewById<LinearLayout>(R.id.lien_addyinhka)){
            startActivity(Intent(this@BankCardActivity,AddBankCardActivity::class.java))
        }
    }

    // Running in onStart rather than onCreate reloads the cards whenever the screen comes back
    // into view, such as after returning from AddBankCardActivity.
    override fun onStart() {
        super.onStart()
        getyhk()
    }

    // Here subscribe(getyhk) names the observer property below, not this function, because the
    // name is used without parentheses; the call needs userInterface and userObj set, as !! throws
    // on null.
    fun getyhk() {
        QuataLorConfigure.userInterface!!.ChatUserDistinguishList(QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getyhk)
    }

    private val getyhk = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@BankCardActivity, "请稍等...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                val state = jsonObject.getInteger("state")
                if (code != null && code == 0) {
                    // The old rows are cleared before adding, so a repeated onStart does not
                    // duplicate cards; if data is missing, reading its size throws and the list
                    // stays empty.
                    line_yhlist.removeAllViews()
                    val array = jsonObject.getJSONArray("data")
                    for (i in 0 until array.size) {
                        val objct = array.getJSONObject(i)
                        val image = objct.getString("image")
                        val number = objct.getString("number")
                        val name = objct.getString("name")
                        val id = objct.getString("id")
                        val type = objct.getString("type")
                        // Each entry's image, number, name, id and type are copied as strings into
                        // a Bank, with the number stored in its nubmer field.
                        val bank = Bank()
                        bank.id = id
                        bank.image = image
                        bank.nubmer = number
                        bank.name = name
                        bank.type = type
                        line_yhlist.addView(YHK_Item(this@BankCardActivity, this@BankCardActivity, bank))
                    }

                    // The "add card" entry is only kept when state is 0
                    if (state != null && state == 0) {
                        lien_addyinhka.visibility = View.VISIBLE
                    } else {
                        // The entry is shown again on a later reload that returns state 0.
                        lien_addyinhka.visibility = View.GONE
                    }

                } else if (code != null && code == 10000) {
                    ShowLogOut(this@BankCardActivity, this@BankCardActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    QuataLorConfigure.ShowToast(this@BankCardActivity, jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                // Parsing errors are only logged; the finally block still closes the dialog.
                Log.v("app", "错误>>>>>>>>>>>>>>>$e")
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        // Closes the dialog again after a normal reply, in addition to the finally block in
        // onNext.
        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }
    override fun onNetworkDisConnected() {
    }

}
