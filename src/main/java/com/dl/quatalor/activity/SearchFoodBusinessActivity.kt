/*
 * Searches food businesses near the user's stored position by keyword and lists them.
 * onViewClicked is the click target for the back and search views, and a search sends the trimmed
 * text with COUNT and NUMBER as strings to SearchFoodBusinessList. get_shangjia creates the
 * adapter on the first successful reply and replaces its data on later ones, adding a no-data
 * footer when the list is empty.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.FoodBusinessAdapter
import com.dl.quatalor.dao.FoodBusiness
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 搜索外卖商家。tv_search 与 image_back 由 SearchFoodBusinessActivity_ViewBinding 绑定到 onViewClicked。
 */
class SearchFoodBusinessActivity : BaseActivity() {
    var foodBusinessAdapter: FoodBusinessAdapter? = null
    /**
     * COUNT and NUMBER never change here, so every search asks for the same window, sending "0"
     * and "30".
     */
    var COUNT = 0
    var NUMBER = 30

    override fun getResId(): Int {
        return R.layout.activity_search_food_business
    }

    override fun initView(savedInstanceState: Bundle?) {
        QuataLorConfigure.Immersive1(window)
        findViewById<RecyclerView>(R.id.recyclerviewlist).layoutManager = LinearLayoutManager(this)
    }

    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.image_back -> finish()
            // An empty keyword is not blocked and is sent as an empty string.
            R.id.tv_search -> sousuo(findViewById<EditText>(R.id.edtSearch).text.toString().trim())
        }
    }

    private fun sousuo(values: String) {
        QuataLorConfigure.userInterface!!.SearchFoodBusinessList(QuataLorConfigure.userObj!!.longitude,
                QuataLorConfigure.userObj!!.latitude, "" + COUNT, "" + NUMBER, values)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(get_shangjia)
    }

    private val get_shangjia: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@SearchFoodBusinessActivity, "搜索中...")
        }

        override fun onNext(t: JSONObject) {
            try {
                val code: Int? = t.getInteger("code")
                if (code != null && code == 0) {
                    // The parsed list is cast to ArrayList. When data is absent, getJSONArray
                    // returns null, and the resulting exception is only logged.
                    val businessList: ArrayList<FoodBusiness> = JSONObject.parseArray(t.getJSONArray("data").toJSONString(), FoodBusiness::class.java) as ArrayList<FoodBusiness>
                    if (foodBusinessAdapter == null) {
                        foodBusinessAdapter = FoodBusinessAdapter(this@SearchFoodBusinessActivity, this@SearchFoodBusinessActivity, businessList)
                        findViewById<RecyclerView>(R.id.recyclerviewlist).adapter = foodBusinessAdapter
                    } else {
                        foodBusinessAdapter!!.setNewData(businessList)
                    }
                    // Footers are cleared every time, so the no-data view from an earlier empty
                    // search does not stay under new results.
                    foodBusinessAdapter!!.removeAllFooterView()
                    if (businessList.size <= 0) {
                        foodBusinessAdapter!!.addFooterView(QuataLorConfigure.GetNoDataView(this@SearchFoodBusinessActivity, "没有商家", R.drawable.nodatas))
                    }
                } else {
                    QuataLorConfigure.ShowToast(this@SearchFoodBusinessActivity, t.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("app", "搜索商家错误>>>>>>>>>>>>>>>$e")
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@SearchFoodBusinessActivity, "网络连接超时!")
        }

        // The progress dialog is closed here or in onError, not in onNext, so it stays up until
        // the stream ends.
        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {}
    override fun onNetworkDisConnected() {}
}
