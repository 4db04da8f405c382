/*
 * Shows the merchant's customer list. On open and on each pull-to-refresh it requests the shop
 * customer list with the stored user id and token, on an IO thread with results delivered on the
 * main thread. The single observer field turns a code-0 reply into RecyclerView rows and adds an
 * empty-state footer when there are none. Code 10000 opens the logout view, and any other code
 * toasts the server message. A loading dialog opens on subscribe and closes on completion or
 * error.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.layout_item.ShopConsumptionAdapter
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.ShopConsumption
import com.dl.quatalor.service.QuataLorConfigure
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

//商家用户列表
class ShopUserConsumption_activity : AppCompatActivity() {
    /**
     * Stays null until the first successful reply; onNext uses that null check to choose between
     * creating and attaching the adapter or replacing its data.
     */
    var consumptionAdapter: ShopConsumptionAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses the withdrawals_record_activity layout; only the title text is overwritten below.
        setContentView(R.layout.withdrawals_record_activity)
        QuataLorConfigure.Immersive1(window)
        var textview_user = findViewById<TextView>(R.id.textview_user)
        textview_user.text = "客户列表"
        init_data()
    }

    private fun init_data() {
        var line_colose = findViewById<LinearLayout>(R.id.line_colose)
        line_colose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        var refresh_widgets = findViewById<SmartRefreshLayout>(R.id.refresh_widgets)
        refresh_widgets.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                get_data()
                // The refresh indicator closes at once instead of when the reply arrives; the
                // loading dialog opened in onSubscribe shows progress instead.
                refreshlayout.finishRefresh()
            }

        })
        refresh_widgets.setEnableLoadmore(false)
        get_data()
    }

    private fun get_data() {
        QuataLorConfigure.userInterface!!.GetShopCustomerList(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(gettuijian)
    }

    private val gettuijian = object : Observer<JSONObject> {
        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }

        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@ShopUserConsumption_activity, "加载中...")
        }

        override fun onNext(t: JSONObject) {
            try {
                val code = t.getInteger("code")
                if (code != null && code == 0) {
                    var date = JSONObject.parseArray(t.getJSONArray("date").toJSONString(), ShopConsumption::class.java) as ArrayList<ShopConsumption>
                    if (consumptionAdapter == null) {
                        consumptionAdapter = ShopConsumptionAdapter(this@ShopUserConsumption_activity, date)
                        var recyclervtixian = findViewById<RecyclerView>(R.id.recyclervtixian)
                        recyclervtixian.adapter = consumptionAdapter
                    } else {
                        consumptionAdapter!!.setNewData(date)
                    }
                    // Footers are cleared on every success so repeated refreshes never stack
                    // empty-state views; one is added back only when the list has zero entries.
                    consumptionAdapter!!.removeAllFooterView()
                    if (date.size <= 0) {
                        consumptionAdapter!!.addFooterView(QuataLorConfigure.GetNoDataView(this@ShopUserConsumption_activity, "~没有更多记录", R.drawable.nodatas))
                    }
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@ShopUserConsumption_activity, this@ShopUserConsumption_activity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    QuataLorConfigure.ShowToast(this@ShopUserConsumption_activity, t.getString("msg"))
                }
            } catch (ex: Exception) {
                // Parse or view failures are only logged; the stream still completes, so
                // onComplete closes the dialog.
                Log.v("app", "获取充值订单记录>>>>>>>>>>>>>>>$ex")
            }
        }

        // Errors close the dialog without a message and leave the current list unchanged.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }
    }
}
