/*
 * Shows one red envelope's details and the list of its claim records. initView reads the envelope
 * id, user image and user name from the launching intent. If the id is usable, it inflates a
 * header layout, looks up its views and calls init_data. init_data fetches the list on an IO
 * thread and hands the result to the group_list observer on the main thread. The observer fills
 * the header, works out the remaining shares, and builds or refreshes the adapter with an
 * empty-state footer, while the disposable it stores is released in onDestroy.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.HongBaoAdapter
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.MoneyHB
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class HongBaoListActivity : BaseActivity(), View.OnClickListener {
    var listViewHeader1: View? = null
    var hongbaoAdapter: HongBaoAdapter? = null
    var imageView_userimage: ImageView? = null
    var textView_username: TextView? = null
    var textView_messinfo: TextView? = null
    var textView_hongbao_nub: TextView? = null
    var textview_money: TextView? = null
    var textview_yuan: TextView? = null
    var textView_hongbao_shengyu: TextView? = null
    var textview_tixian: TextView? = null

    /**
     * "-1" means there is no envelope: initView skips loading when the extra is missing or trims
     * to "-1".
     */
    private var hongbaoid = "-1"

    var money_count = 0.0

    /**
     * Set in onSubscribe so onDestroy can dispose the request that is still running.
     */
    private var listDisposable: Disposable? = null

    internal var user_image = ""
    internal var user_name = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive(window)
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    override fun getResId(): Int {
        return R.layout.activity_hongbao
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        hongbaoid = intent.getStringExtra("hongbaoid") ?: "-1"
        user_image = intent.getStringExtra("user_image")
        user_name = intent.getStringExtra("user_name")
        // This trim drops every leading and trailing character up to and including space, so " -1
        // " also counts as no envelope.
        if (hongbaoid.trim { it <= ' ' } != "-1") {
            // The header is inflated with no parent and only joins the list in onNext, once the
            // adapter exists.
            listViewHeader1 = LayoutInflater.from(this).inflate(R.layout.hongbao_top1, null)
            imageView_userimage = listViewHeader1!!.findViewById(R.id.imageView_userimage)

            textView_username = listViewHeader1!!.findViewById(R.id.textView_username)
            textView_messinfo = listViewHeader1!!.findViewById(R.id.textView_messinfo)

            textView_hongbao_nub = listViewHeader1!!.findViewById(R.id.textView_hongbao_nub)
            textView_hongbao_shengyu = listViewHeader1!!.findViewById(R.id.textView_hongbao_shengyu)
            textview_money = listViewHeader1!!.findViewById(R.id.textview_money)
            textview_yuan = listViewHeader1!!.findViewById(R.id.textview_yuan)
            textview_tixian = listViewHeader1!!.findViewById(R.id.textview_tixian)
            init_data()
        } else {
            QuataLorConfigure.ShowToast(this, "红包不存在失败")
        }
    }

    private fun init_data() {
        // userInterface and userObj must already be set when this activity opens; the !! calls
        // throw otherwise.
        val list = QuataLorConfigure.userInterface!!.ChatUserRedEnvelopesList(
                QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token,
                hongbaoid + ""
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        // Subscribing calls onSubscribe first, which stores the disposable and shows the loading
        // dialog before any result arrives.
        list.subscribe(group_list)
    }

    /**
     * Handles codes by value: 0 fills the screen, 10000 shows the logout prompt, and any other
     * code toasts the server's msg field.
     */
    var group_list: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onError(e: Throwable) {
            // The dialog is closed on both the error and the completion path, so it never stays
            // open after the stream ends.
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@HongBaoListActivity, "加载失败")
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }

        override fun onSubscribe(d: Disposable) {
            listDisposable = d
            QuataLorConfigure.ShowDialog(this@HongBaoListActivity, "加载中...")
        }

        // Any exception in here, such as a missing field or a non-numeric count, is caught and
        // only logged, so the header can be left partly filled.
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    val mMoneyID: String = jsonObject.getString("money_id")
                    val money_count: String = jsonObject.getString("money_count") //红包总个数
                    val money_money: String = jsonObject.getString("money_money") //总钱数
                    val money_name: String = jsonObject.getString("money_name") //说的话
                    val money_surplus: String = jsonObject.getString("money_surplus") //剩余
                    val money_time: String = jsonObject.getString("money_time")
                    val money_user: String? = jsonObject.getString("money_user")

                    Glide.with(this@HongBaoListActivity).load(user_image).apply(QuataLorConfigure.GETRequestOptionsYuan()!!).into(imageView_userimage!!)
                    textView_messinfo!!.text = money_name
                    textView_username!!.text = "${user_name}的红包"
                    textView_hongbao_nub!!.text = "总共: $money_money 红包"

                    // A null money_user or "0.0" means the current user got nothing: the amount
                    // and unit are blanked and the withdraw link is hidden.
                    if (money_user != null && money_user != "0.0") {
                        textview_money!!.text = money_user
                        textview_tixian!!.setOnClickListener {
                            startActivity(Intent(this@HongBaoListActivity, RechargeListActivity::class.java))
                        }
                    } else {
                        textview_money!!.text = ""
                        textview_yuan!!.text = ""
                        textview_tixian!!.visibility = View.GONE
                    }

                    val userOBJList = JSONObject.parseArray(jsonObject.getJSONArray("date").toJSONString(), MoneyHB::class.java) as ArrayList<MoneyHB>
                    // Remaining = total shares minus claim records. For example, money_count "5"
                    // with 3 records shows 2 left, and 5 with 5 or more records shows fully
                    // claimed.
                    if (Integer.parseInt(money_count) - userOBJList.size <= 0) {
                        textView_hongbao_shengyu!!.text = "" + money_count + "份已领取完"
                    } else {
                        textView_hongbao_shengyu!!.text = "    剩余:" + (Integer.parseInt(money_count) - userOBJList.size) + "份"
                    }

                    // Only the first response creates the adapter and adds the header; later
                    // responses just swap the data, so the header is never added twice.
                    if (hongbaoAdapter == null) {
                        hongbaoAdapter = HongBaoAdapter(this@HongBaoListActivity, userOBJList)
                        val rv_list = findViewById<RecyclerView>(R.id.recyclerviewlist)
                        rv_list!!.adapter = hongbaoAdapter
                        hongbaoAdapter!!.addHeaderView(listViewHeader1)
                    } else {
                        hongbaoAdapter!!.setNewData(userOBJList)
                    }
                    // Footers are cleared on every response, so the empty-state view appears at
                    // most once and goes away once records exist.
                    hongbaoAdapter!!.removeAllFooterView()
                    if (userOBJList.size > 0) {

                    } else {
                        hongbaoAdapter!!.addFooterView(QuataLorConfigure.GetNoDataView(this@HongBaoListActivity, "暂无领取记录~", R.drawable.nodatas))
                    }

                } else if (code != null && code == 10000) {
                    ShowLogOut(this@HongBaoListActivity, this@HongBaoListActivity, QuataLorConfigure.userObj!!.username!!)
                } else {//错误
                    val mess: String = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@HongBaoListActivity, mess)

                }

            } catch (e: Exception) {
                Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
            }
        }
    }


    override fun onDestroy() {
        // Disposing before super stops the observer from touching views after the activity is
        // destroyed.
        listDisposable?.dispose()
        super.onDestroy()
        money_count = 0.0
    }

    override fun onClick(v: View) {
        // ivLeft is the only view that initView registers with this listener, so only a tap on it
        // closes the screen.
        if (v == findViewById<ImageView>(R.id.ivLeft)) {
            finish()
        }
    }
}
