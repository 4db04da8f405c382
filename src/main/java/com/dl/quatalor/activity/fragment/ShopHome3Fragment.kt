/*
 * Shows a shop's new commodities in a RecyclerView, loaded once when the view is first created.
 * onCreateView inflates and caches the view, reads shopid, binds ButterKnife and calls initdata,
 * which runs InitCommodity. That method subscribes getcommodityall to the request, and the
 * observer builds the adapter on the first successful result or replaces its data on later ones.
 */
package com.dl.quatalor.activity.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife
import butterknife.Unbinder

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.layout_item.CommodityAdapter1
import com.dl.quatalor.dao.Commodity
import com.dl.quatalor.service.QuataLorConfigure

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ShopHome3Fragment : Fragment(), View.OnClickListener {

    var rootView: View? = null

    var recycrViewshopcommodity: RecyclerView? = null


    var capitalAdapter: CommodityAdapter1?= null
    var shopid:Int = 0

    private var unbinder: Unbinder? = null

    /**
     * Only the first call inflates and loads; later calls return the cached rootView, so
     * onCreateView requests the list once per fragment instance.
     */
    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):View? {
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_shophome3, container, false)
            // Missing arguments throw here; a missing "shopid" becomes -1 and is sent as "-1".
            shopid = arguments!!.getInt("shopid", -1)
            recycrViewshopcommodity = rootView!!.findViewById<RecyclerView>(R.id.recycrViewshopcommodity);
            unbinder = ButterKnife.bind(this, rootView!!);
            initdata()
        }

        return rootView;
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
    }

    fun initdata() {
        InitCommodity();
    }

    fun InitCommodity() {

        // The shop id is sent as a string; the request runs on the io scheduler and results arrive
        // on the main thread, where the observer updates views. Both userInterface and userObj
        // must already be set.
        val observable:Observable<JSONObject> = QuataLorConfigure.userInterface!!.GetSpShopNewCommodity(QuataLorConfigure.userObj!!.id.toString()+"", QuataLorConfigure.userObj!!.token,""+shopid.toString())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        observable.subscribe(getcommodityall)
    }

    override fun onClick(v: View) {
    }

    /**
     * onSubscribe shows the loading dialog, and both onComplete and onError close it.
     */
    private val getcommodityall = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(context!!,"加载中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // A null or nonzero code shows the server's msg as a toast and leaves the list
                // untouched.
                if (code != null && code.toInt() == 0) {
                    val datalist = jsonObject.getJSONArray("data")
                    val list_Commodity = JSONObject.parseArray(datalist.toJSONString(), Commodity::class.java) as ArrayList<Commodity>
                    // The adapter is created and attached to the RecyclerView on the first
                    // success; any later success replaces its data through setNewData.
                    if (capitalAdapter == null) {
                        capitalAdapter = CommodityAdapter1(activity!!,context!!,list_Commodity)
                        recycrViewshopcommodity!!.setAdapter(capitalAdapter);
                    } else {
                        capitalAdapter!!.setNewData(list_Commodity)
                    }
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(context!!, msg)
                }
            } catch (e: Exception) {
                // Parsing errors are only logged, leaving the list as it was.
                Log.v("app", "----1消息错误1--------->>>>$e")
            }

        }

        // Failures only close the dialog; no message is shown to the user.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    var key:String = "0"

}
