/*
 * Shows the signed-in user's collected shops in a pull-to-refresh list, paging through them with
 * GetCollectionSpShopAll on userInterface, which gets the user id, token, page index and page size
 * as strings. A refresh resets the page index to zero and, through get_collection, rebuilds the
 * whole list with a new CollectionShopAdapter. A load-more advances the index and, through
 * add_collection, appends rows to the adapter that is already there. Both observers turn each
 * entry of the response's data array into a CollectionShop, and both run on the main thread
 * because they touch views. The shared fields NubmerCount and XiaoXiCOUNT are read each time a
 * request is built, and appending relies on capitalAdapter having been created by an earlier
 * refresh.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.util.Log
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.CollectionShopAdapter
import com.dl.quatalor.dao.CollectionShop
import com.dl.quatalor.service.QuataLorConfigure.GetNoData
import com.dl.quatalor.service.QuataLorConfigure.Immersive1
import com.dl.quatalor.service.QuataLorConfigure.ShowDialog
import com.dl.quatalor.service.QuataLorConfigure.ShowToast
import com.dl.quatalor.service.QuataLorConfigure.URL_FILE
import com.dl.quatalor.service.QuataLorConfigure.colse_dlog
import com.dl.quatalor.service.QuataLorConfigure.userInterface
import com.dl.quatalor.service.QuataLorConfigure.userObj
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_collection_shoplist.*

class CollectionShopListActivity : BaseActivity(), View.OnClickListener {
    // Page size sent with every request.
    var NubmerCount = 10
    // Zero-based page index: refresh sets it to 0, and add_collection steps it back on a null
    // code, a non-zero code or a network error.
    var XiaoXiCOUNT = 0
    // Filled by get_collection and replaced with an empty list each time a refresh subscribes, so
    // rows never pile up across refreshes.
    var commodity_list:ArrayList<CollectionShop>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Immersive1(window)
    }

    override fun initView(savedInstanceState: Bundle?) {


        // The refresh indicator is finished right after the request is sent, not when the response
        // arrives; the loading dialog opened in get_collection covers the wait.
        refreshLayout.setOnRefreshListener { refreshlayout ->
            UpdateData()
            refreshlayout.finishRefresh()
        }
        refreshLayout.setOnLoadmoreListener { refreshlayout ->
            AddData()
            refreshlayout.finishLoadmore()
        }


        // First page is loaded as soon as the view is set up.
        UpdateData()
        ivLeft.setOnClickListener(this)
    }

    override fun getResId(): Int {
        return R.layout.activity_collection_shoplist
    }


    override fun onStart() {
        super.onStart()
    }



    private fun UpdateData(){
        XiaoXiCOUNT=0
        // Requires userInterface and userObj to be non-null. The request runs on the io scheduler
        // and its result is delivered on the main thread.
        var observable = userInterface!!.GetCollectionSpShopAll(userObj!!.id.toString()+"",userObj!!.token,""+XiaoXiCOUNT,""+NubmerCount) .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable!!.subscribe(get_collection)
    }

    // The page index advances before the request is sent, so each load-more asks for the next
    // page; add_collection steps it back when that request fails.
    private fun AddData(){
        XiaoXiCOUNT++
        var observable = userInterface!!.GetCollectionSpShopAll(userObj!!.id.toString()+"",userObj!!.token,""+XiaoXiCOUNT,""+NubmerCount) .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable!!.subscribe(add_collection)
    }

    private val get_collection = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            // onSubscribe runs before onNext, so a fresh empty list exists before the finally
            // block below reads it.
            commodity_list= java.util.ArrayList<CollectionShop>()
            ShowDialog(this@CollectionShopListActivity,"加载中...")
        }

        override fun onNext(value: JSONObject) {
            try {
                var code=value.getInteger("code")
                if(code==null){
                    ShowToast(this@CollectionShopListActivity,value.getString("msg"))
                }
                else if(code==0){
                    var list=value.getJSONArray("data")
                    var len=list.size
                    for(i in 0 until len){
                        var item=list.getJSONObject(i)
                        var id=item.getInteger("id")
                        var count=item.getInteger("count")
                        var shop_id=item.getInteger("shop_id")
                        var shop_name=item.getString("shop_name")
                        var shop_image=item.getString("shop_image")
                        var csp=CollectionShop()
                        csp.count=count
                        csp.id=id
                        csp.shop_id=shop_id
                        // The image path is appended to URL_FILE as it is, with no separator
                        // added.
                        csp.shop_image= URL_FILE.toString()+shop_image
                        csp.shop_name=shop_name
                        commodity_list!!.add(csp)

                    }

                }
                else{
                    ShowToast(this@CollectionShopListActivity,value.getString("msg"))
                }
            }
            catch (e:Exception){
                Log.v("app", "----1消息错误1--------->>>>" + e)
                colse_dlog()
            }
            finally {
                // Runs for every response, including error codes and parse failures, so an empty
                // result replaces the list with the GetNoData view instead of leaving old rows on
                // screen.
                if(commodity_list!!.size>0){
                    setData(1,commodity_list!!)
                }else{
                    refreshlistview.setAdapter(GetNoData(this@CollectionShopListActivity,"~没有收藏店铺",R.drawable.nodatas))
                }
            }

        }

        // The dialog is closed on both terminal events, so it goes away whether the request
        // succeeds or fails.
        override fun onError(e: Throwable) {
            colse_dlog()
        }

        override fun onComplete() {
            colse_dlog()
        }

    }

    private val add_collection = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(value: JSONObject) {
            try {
                var code=value.getInteger("code")
                if(code==null){
                    // A missing code counts as a failed page, so the next load-more asks for the
                    // same page again.
                    XiaoXiCOUNT--
                    ShowToast(this@CollectionShopListActivity,value.getString("msg"))
                }
                else if(code==0){
                    var arrlist=ArrayList<CollectionShop>()
                    var list=value.getJSONArray("data")
                    var len=list.size
                    for(i in 0 until len){
                        var item=list.getJSONObject(i)
                        var id=item.getInteger("id")
                        var count=item.getInteger("count")
                        var shop_id=item.getInteger("shop_id")
                        var shop_name=item.getString("shop_name")
                        var shop_image=item.getString("shop_image")
                        var csp=CollectionShop()
                        csp.count=count
                        csp.id=id
                        csp.shop_id=shop_id
                        csp.shop_image= URL_FILE+shop_image
                        csp.shop_name=shop_name
                        arrlist.add(csp)

                    }
                    // An empty page leaves the adapter untouched and keeps the advanced page
                    // index.
                    if(arrlist.size>0){
                        setData(2,arrlist)
                    }

                }
                else{
                    XiaoXiCOUNT--
                    ShowToast(this@CollectionShopListActivity,value.getString("msg"))
                }
            }
            catch (e:Exception){
                Log.v("app", "----1消息错误1--------->>>>" + e)

            }

        }

        override fun onError(e: Throwable) {
            // Network failure steps the index back so the next load-more retries the same page.
            XiaoXiCOUNT--
        }

        override fun onComplete() {
        }

    }

    var capitalAdapter: CollectionShopAdapter?=null

    // nubs 1 swaps in a new adapter over the given list, nubs 2 appends to the existing adapter,
    // and any other value does nothing.
    fun setData(nubs:Int,arrayList:ArrayList<CollectionShop>){
        if(nubs==1){
            capitalAdapter= CollectionShopAdapter(this,this,arrayList,refreshlistview)
            refreshlistview.setAdapter(capitalAdapter)
        }
        else if(nubs==2){
            capitalAdapter!!.AddData(arrayList)
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    // ivLeft is the only view registered with this listener; tapping it finishes the activity.
    override fun onClick(v: View) {
        if(v == ivLeft){
            finish()
        }
    }
}
