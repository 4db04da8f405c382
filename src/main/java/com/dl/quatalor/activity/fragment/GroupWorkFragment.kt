/*
 * Shows a pull-to-refresh, load-more list of PDCommodity items filtered by the "id" argument,
 * fetched page by page from QuataLorConfigure.userInterface. UpdateData requests page 0 and its
 * observer getcommodityall replaces the adapter's data, while AddDate requests the next page and
 * addcommodityall appends to it. Both requests share the page counter XiaoXiCOUNT, the page size
 * NubmerCount and the disposables container, which is cleared in onDestroy.
 */
package com.dl.quatalor.activity.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.layout_item.PinDanCommodityAdapter
import com.dl.quatalor.dao.PDCommodity
import com.dl.quatalor.service.QuataLorConfigure
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class GroupWorkFragment : Fragment() {
    lateinit var lottie_likeanim:  LottieAnimationView
    lateinit var refreshLayout_commidty: SmartRefreshLayout
    lateinit var recycrViewshopping: RecyclerView
    /**
     * The inflated view is kept, so a later onCreateView returns the same view without reloading
     * data.
     */
    var rootView: View? = null
    /**
     * The filter id sent with every request; it stays -1 when the argument is absent.
     */
    var id_: Int = -1
    var capitalAdapter1: PinDanCommodityAdapter? = null
    var commodity_list: ArrayList<PDCommodity>? = null
    var XiaoXiCOUNT:Int =0                //消息的次数  0 为开始

    /**
     * Page size sent with every request, so page n asks for items starting at n * 20 if the server
     * pages that way.
     */
    var NubmerCount:Int =20
    /**
     * Gathers the subscriptions of both observers so onDestroy can drop them.
     */
    private val disposables = CompositeDisposable()
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        if (rootView === null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_groupwork, container, false)
            refreshLayout_commidty=rootView!!.findViewById(R.id.refreshLayout_commidty)
            recycrViewshopping=rootView!!.findViewById(R.id.recycrViewshopping)
            lottie_likeanim=rootView!!.findViewById(R.id.lottie_likeanim)
            // Requires arguments to be set on the fragment, or this line throws.
            id_= arguments!!.getInt("id", -1)
            initView()
        }
        return rootView
    }
  fun  initView(){
      // Loads the first page before the listeners are attached.
      UpdateData()

      refreshLayout_commidty.setOnRefreshListener(object :OnRefreshListener{
          override fun onRefresh(refreshlayout: RefreshLayout) {
              lottie_likeanim .playAnimation()
              UpdateData()
              // The refresh indicator closes after one run of the animation, whether or not the
              // response has arrived.
              refreshLayout_commidty!!.postDelayed(object :Runnable{
                  override fun run() {
                      lottie_likeanim!!.cancelAnimation()
                      refreshLayout_commidty!!.finishRefresh()
                  }

              }, lottie_likeanim!!.duration)
          }

      })

      refreshLayout_commidty.setOnLoadmoreListener(object :OnLoadmoreListener{
          override fun onLoadmore(refreshlayout: RefreshLayout) {
              AddDate()
              // Load-more closes at once; the appended rows arrive later through addcommodityall.
              refreshlayout.finishLoadmore()
          }

      })

  }

    fun UpdateData(){
        // Resetting to page 0 makes the next load-more ask for page 1.
        XiaoXiCOUNT=0
       QuataLorConfigure.userInterface!!.GetPinDanCommodityList(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token.toString(),id_.toString(),XiaoXiCOUNT.toString(),NubmerCount.toString())!!
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread()).subscribe(getcommodityall)
    }
    /**
     * Handles a first-page reply: it builds the adapter on first use and afterwards swaps in the
     * new list.
     */
    private val getcommodityall: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
            commodity_list = java.util.ArrayList<PDCommodity>()
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code: Int? = jsonObject.getInteger("code")
                if (code != null&& code==0) {
                   var commodity_list : ArrayList<PDCommodity> = com.alibaba.fastjson.JSONObject.parseArray(jsonObject.getJSONArray("data").toJSONString(), PDCommodity::class.java) as ArrayList<PDCommodity>
                    // The adapter is created on the first successful reply, so addcommodityall
                    // needs that reply before it can append.
                    if (capitalAdapter1 == null) {
                        capitalAdapter1 = PinDanCommodityAdapter(activity!!, context!!, commodity_list)
                        recycrViewshopping!!.adapter =capitalAdapter1
                    } else {
                        capitalAdapter1!!.setNewData(commodity_list)
                    }
                    // Footers are removed first, so the empty-list footer shows only while the
                    // current list is empty.
                    capitalAdapter1!!.removeAllFooterView()
                    if(commodity_list.size<=0){
                        capitalAdapter1!!.addFooterView(QuataLorConfigure.GetNoDataView(context!!,"没有商品",R.drawable.nodatas))
                    }
                } else
                    QuataLorConfigure.ShowToast(context!!,jsonObject.getString("msg"))

            } catch (e: Exception) {
                Log.v("app", "----1消息错误1--------->>>>$e")
            }
        }

        override fun onComplete() {

        }

        // Network or stream failures show a toast and leave the list as it was.
        override fun onError(e: Throwable) {
            Log.v("app", "----1消息错误1--------->>>>$e")
            QuataLorConfigure.ShowToast(context!!, "网络错误")
        }
    }
    private fun AddDate() {
        // Page numbers go up by one per load-more: after a refresh, the first load-more sends 1
        // and the next sends 2.
        XiaoXiCOUNT++
        QuataLorConfigure.userInterface!!.GetPinDanCommodityList(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token.toString(),id_.toString(),XiaoXiCOUNT.toString(),NubmerCount.toString())!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(addcommodityall)
    }
    /**
     * Handles a reply to a load-more request by appending its rows to the existing adapter.
     */
    private val addcommodityall: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
        }
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code: Int? = jsonObject.getInteger("code")
                if (code != null&& code==0) {
                    var commodity_list : ArrayList<PDCommodity> = com.alibaba.fastjson.JSONObject.parseArray(jsonObject.getJSONArray("data").toJSONString(), PDCommodity::class.java) as ArrayList<PDCommodity>
                    // An empty page means no more rows, so the counter goes back: a load-more that
                    // sent page 1 returns it to 0, and the next one asks for 1 again.
                    if(commodity_list.size<=0){
                        XiaoXiCOUNT--
                    }else{
                        capitalAdapter1!!.addData(commodity_list)
                    }
                } else
                    QuataLorConfigure.ShowToast(context!!,jsonObject.getString("msg"))

            } catch (e: Exception) {
                Log.v("app", "----1消息错误1--------->>>>$e")
            }
        }
        override fun onComplete() {}
        override fun onError(e: Throwable) {
            // A failed request also undoes the increment, so the same page is requested on the
            // next load-more.
            XiaoXiCOUNT--
            Log.v("app", "----1消息错误1--------->>>>$e")
            QuataLorConfigure.ShowToast(context!!, "网络错误")
        }
    }

    override fun onDestroy() {
        // Clearing disposes any request still in progress, so its observer is not called after the
        // fragment is destroyed.
        disposables.clear()
        super.onDestroy()
    }
}
