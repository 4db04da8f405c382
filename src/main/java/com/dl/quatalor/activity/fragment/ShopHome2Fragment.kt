/*
 * Shows one shop's commodity list in a RecyclerView and reloads it whenever one of four sort radio
 * buttons is pressed. onCreateView builds the view once and calls initdata, which checks the first
 * button, wires the click listener and runs the first load. Each load goes through InitCommodity,
 * which subscribes the shared getcommodityall observer to a network request. The observer creates
 * the adapter on the first successful result and replaces its data on later ones. The key field
 * carries the chosen sort code between clicks, and every subscription is collected so onDestroy
 * can dispose them.
 */
package com.dl.quatalor.activity.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.layout_item.CommodityAdapter1
import com.dl.quatalor.dao.Commodity
import com.dl.quatalor.service.QuataLorConfigure

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ShopHome2Fragment : Fragment(), View.OnClickListener {

    var rootView: View? = null

    var recycrViewshopping: RecyclerView? = null

    var radiobutton_top1: RadioButton? = null
    var radiobutton_top2: RadioButton? = null
    var radiobutton_top3: RadioButton? = null
    var radiobutton_top4: RadioButton? = null

    var capitalAdapter: CommodityAdapter1?= null

    var line_shopname:LinearLayout? = null
    var line_top:LinearLayout? = null
    var shopid:Int = 0
    private var mShow:Int = 0;
    private var mTouchSlop:Int = 0;

    private var mFirstY:Int = 0;
    private var mLastY:Int = 0;

    var count:Int = -1;
    var state_show:Boolean = true;

    /**
     * The view is inflated and bound only while rootView is null, so later calls return the cached
     * view without reloading data or rereading shopid.
     */
    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):View? {
        if (rootView == null) {
            rootView = LayoutInflater.from(this.context).inflate(R.layout.fragment_shophome2, container, false)
            // arguments must be set or this throws; if "shopid" is absent the value -1 is used and
            // sent to the server as "-1".
            shopid = arguments!!.getInt("shopid", -1)
            recycrViewshopping = rootView!!.findViewById<RecyclerView>(R.id.recycrViewshopping);
            radiobutton_top1 = rootView!!.findViewById<RadioButton>(R.id.radiobutton_top1);
            radiobutton_top2 = rootView!!.findViewById<RadioButton>(R.id.radiobutton_top2);
            radiobutton_top3 = rootView!!.findViewById<RadioButton>(R.id.radiobutton_top3);
            radiobutton_top4 = rootView!!.findViewById<RadioButton>(R.id.radiobutton_top4);
            line_top = rootView!!.findViewById<LinearLayout>(R.id.line_top);

            initdata()
        }

        return rootView;
    }

    fun toolbarAnim(flag:Int) {
        if(flag == 0){
            line_shopname!!.visibility = View.VISIBLE

        }else if (flag == 1){
            line_shopname!!.visibility = View.GONE

        }
    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Holds every subscription made through getcommodityall, because its onSubscribe adds each
     * Disposable here; onDestroy disposes them all at once.
     */
    private val disposables = CompositeDisposable()

    override fun onDestroy() {
        // Disposing before super stops results still in flight from reaching the observer after
        // destruction, and colse_dlog closes a loading dialog that onComplete or onError would
        // otherwise have closed.
        disposables.dispose()
        QuataLorConfigure.colse_dlog()
        super.onDestroy()
    }

    fun initdata() {
        // Checking the first button matches the initial key "0", which is what the first load
        // requests.
        radiobutton_top1!!.isChecked = true;
        radiobutton_top1!!.setOnClickListener(this);
        radiobutton_top2!!.setOnClickListener(this);
        radiobutton_top3!!.setOnClickListener(this);
        radiobutton_top4!!.setOnClickListener(this);
        // key already holds "0" here, because field initializers run at construction, before
        // onCreateView.
        InitCommodity(key);
    }

    fun InitCommodity(key:String) {
        // subscribeOn runs the request on the io scheduler and observeOn delivers results on the
        // main thread, which the observer needs because it touches views and shows toasts.
        // QuataLorConfigure.userInterface and userObj must already be set.
        QuataLorConfigure.userInterface!!.GetSpShopCommodityList(QuataLorConfigure.userObj!!.id.toString()+"", QuataLorConfigure.userObj!!.token,shopid.toString(),key)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(getcommodityall)
    }

    /**
     * Each button stores its code in key before loading, so the fourth button can compare against
     * the previous choice; buttons 1 to 3 map to "0", "1" and "2".
     */
    override fun onClick(v: View) {
        if (v == radiobutton_top1) {
            key = "0"
            InitCommodity("0")
        } else if (v == radiobutton_top2) {
            key = "1"
            InitCommodity("1")
        } else if (v == radiobutton_top3) {
            key = "2"
             InitCommodity("2")
        } else if (v == radiobutton_top4) {
            // Toggles between the two sort orders "3" and "4"
            key = if(key == "2"){
                "3"
            }else(if(key == "3"){
                "4"
            }else(if (key == "4"){
                "3"
            }else{
                "3"
            }))
            // Trace: after button 2 sets key "1", button 4 gives "3", pressing it again gives "4",
            // and a third press gives "3".
            InitCommodity(key)
        }
    }

    var key:String = "0"
    /**
     * One observer instance is reused for every load; onSubscribe opens the loading dialog and
     * onComplete or onError closes it.
     */
    private val getcommodityall = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
            QuataLorConfigure.ShowDialog(context!!,"加载中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // A null or nonzero code is handled as a server error, and its msg is shown as a
                // toast.
                if (code != null && code.toInt() == 0) {
                    val datalist = jsonObject.getJSONArray("data")
                    val list_Commodity = JSONObject.parseArray(datalist.toJSONString(), Commodity::class.java) as ArrayList<Commodity>
                    // The adapter is created only on the first successful response; later ones,
                    // such as after a sort change, pass the new list to setNewData.
                    if (capitalAdapter == null) {
                        capitalAdapter = CommodityAdapter1(activity!!,context!!,list_Commodity)
                        recycrViewshopping!!.setAdapter(capitalAdapter);
                    } else {
                        capitalAdapter!!.setNewData(list_Commodity)
                    }
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(context!!, msg)
                }
            } catch (e: Exception) {
                // Parse failures, such as a missing data array, are only logged, so the list keeps
                // its previous contents.
                Log.v("app", "----1消息错误1--------->>>>$e")
            }

        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            Log.v("app", "----加载失败--------->>>>$e")
            // context is null once the fragment is detached, and the toast is skipped then.
            context?.let { QuataLorConfigure.ShowToast(it, "加载失败") }
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

}
