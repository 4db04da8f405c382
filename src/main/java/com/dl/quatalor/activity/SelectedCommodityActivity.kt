/*
 * Shows a paged, filterable list of commodities from
 * QuataLorConfigure.userInterface.GetJDCommodityAll. GetSelectedCommodity starts again at page 1
 * and its observer get_initcommodity replaces the list. AddFoodBusiness asks for the next page and
 * add_commodity appends it. Both requests send the same filter fields, and both share the page
 * counter COUNT. The filter dialog's callback (through applyFilter), the handler message with a
 * category id, the search screen's result and pull-to-refresh all change that state and then
 * reload from page 1.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.SelectedCommodityAdapter
import com.dl.quatalor.activity.view.ScreenCommodityDiaLog
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.JDCommodity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_selectedcommodity.*

class SelectedCommodityActivity : BaseActivity() {
    // Null until the first successful page-1 response creates it in get_initcommodity.
    // add_commodity dereferences it with !!, so it needs a first page to have loaded.
    var selectedcommodity : SelectedCommodityAdapter?=null

    // Passed to ScreenCommodityDiaLog. A message sent here must carry a Bundle with "classid".
    // That value replaces class1, and the list reloads from page 1 with the new category.
    var handler_update: Handler = object : Handler() {

        //接受消息
        override fun handleMessage(msg: Message?) {
            val b: Bundle = msg!!.getData()
            class1=b.getString("classid")
            GetSelectedCommodity()
        }
    }

    var skuIds: String = ""                  //商品id
    var class1: String = ""                  //分类
    var isHot: String = ""                   //是否爆款
    var isCoupon: String = ""                     //是否有优惠券
    var owner: String = ""                        //商品类型
    var keyword: String = ""                      //搜索内容
    var pricefrom: String = ""                    //有效价格开始
    var priceto: String = ""                      //有效价格结束
    var commissionShareStart: String = ""         //佣金比例开始
    var commissionShareEnd: String = ""           //佣金比例结束
    // COUNT is the 1-based page number shared by both request paths. Nubmer is the page size, so
    // page 3 covers items 41 to 60.
    var COUNT=1            //页数
    var Nubmer=20            //条数

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(getWindow())
    }


    // Wires refresh, load-more, search, filter, share and back-to-top. It then shows the loading
    // dialog and fires the first page-1 request.
    override fun initView(savedInstanceState: Bundle?) {
        refresh_widgets.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                lottie_likeanim.playAnimation()
                GetSelectedCommodity()
                // The spinner closes once the animation's duration has passed, not when the
                // response arrives. The list can update after the refresh indicator is gone.
                refresh_widgets.postDelayed(Runnable {
                    lottie_likeanim.cancelAnimation()
                    refresh_widgets.finishRefresh()
                }, lottie_likeanim.duration)
            }
        })
        refresh_widgets.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                //开始加载更多
                AddFoodBusiness()
            }

        })


        linearlayout_sousuo.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                var intent: Intent = Intent(this@SelectedCommodityActivity, SearchselectCommodityActivity::class.java)
                intent.putExtra("sousuo", keyword)
                startActivityForResult(intent, 10001)
            }
        })


        // Closed by colse_dlog in get_initcommodity's onComplete or onError, so the first request
        // must finish for it to go away.
        QuataLorConfigure.ShowDialog(this,"加载中...")


        GetSelectedCommodity()


        //弹出筛选框
        var screenCommodity=ScreenCommodityDiaLog(this,isHot,isCoupon,pricefrom,priceto,commissionShareStart,commissionShareEnd,owner,handler_update)
        // The dialog is built once, with the filter fields as they were at this point, which are
        // all empty strings. Values set later through applyFilter are not passed back into its
        // constructor.
        screenimageview.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The callback is set again on each click. The values chosen in the dialog go to
                // applyFilter, which stores them and reloads.
                screenCommodity.SetDialogOnclickView(object :ScreenCommodityDiaLog.DialogOnclickView{
                    override fun SetDialogOnclickView(isHot: String, isCoupon: String, pricefrom: String, priceto: String, commissionShareStart: String, commissionShareEnd: String, owner: String) {
                        applyFilter(isHot,isCoupon,pricefrom,priceto,commissionShareStart,commissionShareEnd,owner)
                    }
                })
                screenCommodity.show()
            }
        })

        relativelayout_fenxiang.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(this@SelectedCommodityActivity,CapitalDetailsActivity::class.java))
            }
        })


        linearlayout_top.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                recyclerviewlist.smoothScrollToPosition(0)
            }
        })
        recyclerviewlist.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Reads the adapter position of the first attached child. This is checked only
                // when the scroll state changes, not on every scrolled pixel.
                if (recyclerView.childCount > 0) {
                    var firstChildParams: RecyclerView.LayoutParams = recyclerView.getChildAt(0).layoutParams as RecyclerView.LayoutParams
                    // A first visible item at position 11 shows the back-to-top bar, and one at
                    // position 10 hides it.
                    if (firstChildParams.viewAdapterPosition>10){
                        linearlayout_top.visibility=View.VISIBLE
                    }else{
                        linearlayout_top.visibility=View.GONE
                    }
                }
            }
        })

    }


    // Stores all seven dialog values, replacing the previous ones, then reloads from page 1. An
    // empty string passes that field through to the request as empty.
    fun applyFilter(isHot: String, isCoupon: String, pricefrom: String, priceto: String, commissionShareStart: String, commissionShareEnd: String, owner: String) {
        this.isHot= isHot
        this.isCoupon=isCoupon                     //是否有优惠券
        this.pricefrom= pricefrom                    //有效价格开始
        this.priceto=priceto                      //有效价格结束
        this.commissionShareStart= commissionShareStart         //佣金比例开始
        this.commissionShareEnd= commissionShareEnd           //佣金比例结束
        this.owner= owner                        //商品类型
        GetSelectedCommodity()

    }

    //获取商品数据
    private val get_initcommodity = object : Observer<JSONObject> {
        //请求成功，执行获取新数据
        override fun onNext(jsonObject: JSONObject) {
            try {
                val jsonobj=jsonObject
                var code=jsonobj.getInteger("code")
                // 0 is success. 10000 means the login has expired and shows the logout prompt with
                // the current username. Any other code shows the server's msg as a toast.
                when(code){
                    0->{//请求成功
                        var totalCount=jsonobj.getString("totalCount")
                        // totalCount is shown as the server sent it, not the size of the returned
                        // page.
                        textview_nubmer.text="共计:  "+totalCount+"条"
                        //处理数据
                        val array2=jsonobj.getJSONArray("data")
                        // Converts the JSON array to a string and parses it again into JDCommodity
                        // objects.
                        val array: ArrayList<JDCommodity> = JSONObject.parseArray(array2.toJSONString(), JDCommodity::class.java) as ArrayList<JDCommodity>

                        // The adapter is created only on the first success. Later reloads call
                        // setNewData, which replaces the list, so pages appended by load-more are
                        // dropped.
                        if (selectedcommodity==null){
                            selectedcommodity=SelectedCommodityAdapter(this@SelectedCommodityActivity,this@SelectedCommodityActivity,array)
                            recyclerviewlist.adapter=selectedcommodity
                        }else{
                            selectedcommodity!!.setNewData(array)
                        }

                        // The footer is cleared on every reload, then the empty-state view is
                        // added only for an empty page. This keeps footers from stacking.
                        selectedcommodity!!.removeAllFooterView()
                        if (array.size<=0){
                            selectedcommodity!!.addFooterView(QuataLorConfigure.GetNoDataView(this@SelectedCommodityActivity,"没有商品",R.drawable.nodatass))
                        }
                    }
                    10000->{//登录失效
                        ShowLogOut(this@SelectedCommodityActivity,this@SelectedCommodityActivity,QuataLorConfigure.userObj!!.username)
                    }
                    else->{
                        var msg=jsonobj.getString("msg")
                        QuataLorConfigure.ShowToast(this@SelectedCommodityActivity,msg)
                    }
                }
            } catch (e: Exception) {
                // Parse errors are only logged. onComplete still closes the dialog, and the list
                // keeps its old contents.
                Log.v("app", "商家列表错误>>>>>>>>>>>>>>>" + e)
            }
        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onError(e: Throwable) {
            // A failed request closes the dialog without any message to the user.
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    // Resetting COUNT here keeps a later load-more request in step with this reload. After this
    // call, the next AddFoodBusiness asks for page 2.
    fun GetSelectedCommodity(){
        COUNT=1
        QuataLorConfigure.userInterface!!.GetJDCommodityAll(QuataLorConfigure.userObj!!.id.toString(),QuataLorConfigure.userObj!!.token,
                COUNT.toString(),Nubmer.toString(),keyword, skuIds, isHot,isCoupon,pricefrom,priceto, commissionShareStart, commissionShareEnd, owner,class1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(get_initcommodity)
    }


    //加载更多商品数据
    private val add_commodity = object : Observer<JSONObject> {
        // There is no 10000 branch here. An expired login falls to else, which takes COUNT back
        // down and shows msg.
        override fun onNext(jsonObject: JSONObject) {
            try {
                val jsonobj=jsonObject
                var code=jsonobj.getInteger("code")
                when(code){
                    0->{//请求成功
                        //处理数据
                        val array2=jsonobj.getJSONArray("data")
                        val array: ArrayList<JDCommodity> = JSONObject.parseArray(array2.toJSONString(), JDCommodity::class.java) as ArrayList<JDCommodity>
                        if (array.size<=0){
                            // COUNT also goes back down on a non-zero code or in onError. An
                            // exception in this block leaves it advanced.
                            COUNT--
                        }else{
                            // Appends to the adapter's current data. This relies on
                            // selectedcommodity having been created by a page-1 load.
                            selectedcommodity!!.addData(array)
                        }

                    }
                    else->{
                        COUNT--
                        var msg=jsonobj.getString("msg")
                        QuataLorConfigure.ShowToast(this@SelectedCommodityActivity,msg)
                    }
                }
            } catch (e: Exception) {
                Log.v("app", "商家列表错误>>>>>>>>>>>>>>>" + e)
            }
        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onError(e: Throwable) {
            // Undoes the increment from AddFoodBusiness and stops the load-more indicator. Without
            // this, a failed page would be skipped on the next swipe.
            COUNT--
            refresh_widgets.finishLoadmore()
        }

        override fun onComplete() {
            // On success the load-more indicator stops here, after onNext has handled the page.
            refresh_widgets.finishLoadmore()
        }
    }


    fun AddFoodBusiness(){
        // Move to the next page before the request goes out. The add_commodity observer undoes
        // this when the page comes back empty or the request fails, so the next load-more asks for the same page
        // again. For example, if page 3 is empty, COUNT drops back to 2 and the next swipe
        // requests page 3 again.
        COUNT++
        QuataLorConfigure.userInterface!!.GetJDCommodityAll(QuataLorConfigure.userObj!!.id.toString(),QuataLorConfigure.userObj!!.token,
                COUNT.toString(),Nubmer.toString(),keyword, skuIds, isHot,isCoupon,pricefrom,priceto, commissionShareStart, commissionShareEnd, owner,class1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(add_commodity)
    }

    // Network changes are ignored on this screen.
    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }
    // Bound to textview_colse by the annotation, so this method needs its View parameter. It
    // closes the screen.
    @OnClick(R.id.textview_colse)
    fun clickcolse(view: View){
        finish()
    }


    // Request 10001 is the search screen started from linearlayout_sousuo.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list reloads only when the returned text differs from keyword, so returning the same
        // term makes no request. A null result intent throws at data!!, and the empty catch
        // swallows that, so keyword stays unchanged.
        if (requestCode==10001){
            try {
                val sousuo = data!!.getStringExtra("sousuo")
                if (keyword != sousuo) {
                    keyword = sousuo
                    myedittext_neirong.setText(keyword)
                    GetSelectedCommodity()
                }
            } catch (e: java.lang.Exception) {

            }
        }



    }

    // The layout whose views the synthetic import references, such as refresh_widgets and
    // recyclerviewlist.
    override fun getResId(): Int {
        return R.layout.activity_selectedcommodity
    }


}
