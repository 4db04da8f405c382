/*
 * Shows a filter dialog anchored to the right edge for a commodity list. The constructor copies
 * the current filter values into its checkboxes and range fields, then requests a category list
 * from the server and shows it in a RecyclerView through JdClassAdapter, which receives
 * handler_update. The reset button clears every filter value. The confirm button checks both
 * ranges before keeping them. Both buttons pass the seven values to the registered
 * DialogOnclickView and then close the dialog, so SetDialogOnclickView must be called before the
 * user can press either one.
 */
package com.dl.quatalor.activity.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.layout_item.JdClassAdapter
import com.dl.quatalor.dao.KeyValue
import com.dl.quatalor.service.QuataLorConfigure

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The constructor arguments are the filter values currently in force. They become the starting
 * state of both the fields and the widgets, and the dialog uses the R.style.DialogRight theme.
 */
class ScreenCommodityDiaLog(context: Context, isHot: String, isCoupon: String, pricefrom: String, priceto: String
                            , commissionShareStart: String, commissionShareEnd: String, owner: String, handler_update: Handler) : Dialog(context, R.style.DialogRight), View.OnClickListener {
    lateinit var checkbox_baopin: CheckBox
    lateinit var checkbox_youhui: CheckBox
    lateinit var checkbox_ziying: CheckBox
    lateinit var buuton_cz1: TextView
    lateinit var buuton_cz2: TextView
    lateinit var edittext_pr1: EditText
    lateinit var edittext_pr2: EditText

    lateinit var edittext_pr11: EditText
    lateinit var edittext_pr22: EditText


    lateinit var recyclerview_list: RecyclerView

    /**
     * An empty string means a flag is off. Confirm stores "1" for isHot and isCoupon and "g" for
     * owner, while init ticks a box for any non-empty value.
     */
    var isHot: String = ""//是否爆品
    var isCoupon: String = ""//是否优惠券
    var owner: String = ""//是否自营
    var pricefrom: String = ""//  价格区间低起阶
    var priceto: String = ""//  价格区间高起阶
    var commissionShareStart: String = ""//佣金比例区间开始
    var commissionShareEnd: String = ""//佣金比例区间结束
    /**
     * Nullable in type, but onNext dereferences it with !!. The constructor always sets it from a
     * non-null parameter.
     */
    var handler_update: Handler? = null
    /**
     * Stays null until SetDialogOnclickView is called, and both button paths dereference it with
     * !!.
     */
    private var onclickView: DialogOnclickView? = null

    // Must be initialized before init runs, since init subscribes it via getclass1()
    private val getclasslist = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
        }

        // A code of 0 parses the data array as KeyValue items and installs a new adapter. Any
        // other code shows the server's msg as a toast. Exceptions, such as a missing data array,
        // are only logged.
        override fun onNext(mobj: JSONObject) {
            try {

                var code = mobj.getInteger("code")
                if (code != null && code == 0) {

                    var data = mobj.getJSONArray("data");
                    var templist: ArrayList<KeyValue> = JSONObject.parseArray(data.toJSONString(), KeyValue::class.java) as ArrayList<KeyValue>

                    var adapter = JdClassAdapter(this@ScreenCommodityDiaLog.context, templist!!, this@ScreenCommodityDiaLog.handler_update!!)
                    recyclerview_list.adapter = adapter
                } else {
                    var msg = mobj.getString("msg");
                    QuataLorConfigure.ShowToast(this@ScreenCommodityDiaLog.context, msg)

                }
            } catch (e: Exception) {

                Log.v("app", "商品分类>>>>>>>>>>>>>>>" + e);

            }
        }

        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
        }
    }

    /**
     * Each validation failure returns early, before dismiss, so the dialog stays open with the
     * user's input for correction.
     */
    override fun onClick(view: View?) {
        if (view === buuton_cz1) {
            isHot = ""//是否爆品
            isCoupon = ""//是否优惠券
            owner = ""//是否自营
            pricefrom = ""//  价格区间低起阶
            priceto = ""//  价格区间高起阶
            commissionShareStart = ""//佣金比例区间开始
            commissionShareEnd = ""//佣金比例区间结束
            // Only the values sent out are cleared. The widgets keep their contents, but the
            // dialog is dismissed straight after.
            onclickView!!.SetDialogOnclickView(isHot, isCoupon, pricefrom, priceto, commissionShareStart, commissionShareEnd, owner)
        } else if (view === buuton_cz2) {
            isHot = if (checkbox_baopin.isChecked) "1" else ""//是否爆品
            isCoupon = if (checkbox_youhui.isChecked) "1" else ""//是否优惠券
            // Self-operated is encoded as "g", not "1" like the other two flags.
            owner = if (checkbox_ziying.isChecked) "g" else ""//是否自营
            var pricefrom1 = edittext_pr1.text.toString()////  接受价格区间低起阶
            var priceto1 = edittext_pr2.text.toString()////  接受价格区间高起阶

            var commissionShareStart1 = edittext_pr11.text.toString()////  接受佣金比例区间低起阶
            var commissionShareEnd1 = edittext_pr22.text.toString()////  接受佣金比例区间高起阶

            // Each range must be either fully empty or fully filled. For example, a low price of
            // "10" with an empty high price shows a toast and returns.
            if (pricefrom1 != "" && priceto1 == "" ) {
                QuataLorConfigure.ShowToast(context, "价格区间最高价不能为空！")
                return
            }
            if (pricefrom1 == "" && priceto1 != "" ) {
                QuataLorConfigure.ShowToast(context, "价格区间最低价不能为空！")
                return
            }

            if (commissionShareStart1 != "" && commissionShareEnd1 == "" ) {
                QuataLorConfigure.ShowToast(context, "佣金区间最高价不能为空！")
                return
            }
            if (commissionShareStart1 == "" && commissionShareEnd1 != "" ) {
                QuataLorConfigure.ShowToast(context, "佣金区间最低价不能为空！")
                return
            }



            if(pricefrom1 != "" && priceto1 != ""){
                // Compare numerically when both bounds are numbers, otherwise as text
                val low = pricefrom1.toDoubleOrNull()
                val high = priceto1.toDoubleOrNull()
                // For example, "9" and "10" both parse, so 9 > 10 is false and the range passes.
                // Compared as text, "9" sorts after "10" and would be rejected.
                if(if (low != null && high != null) low > high else pricefrom1.compareTo(priceto1)>0){
                    QuataLorConfigure.ShowToast(context, "价格区间最低价不能大于最高价！")
                    return
                }
            }
            if(commissionShareStart1 != "" && commissionShareEnd1 != ""){
                val low = commissionShareStart1.toDoubleOrNull()
                val high = commissionShareEnd1.toDoubleOrNull()
                if(if (low != null && high != null) low > high else commissionShareStart1.compareTo(commissionShareEnd1)>0){
                    QuataLorConfigure.ShowToast(context, "佣金区间最低价不能大于最高价！")
                    return
                }
            }

            // The fields are overwritten only once every check has passed, so rejected input
            // leaves the earlier values in place.
            pricefrom = pricefrom1////  价格区间低起阶
            priceto = priceto1////  价格区间高起阶

            commissionShareStart = commissionShareStart1
            commissionShareEnd = commissionShareEnd1

            onclickView!!.SetDialogOnclickView(isHot, isCoupon, pricefrom, priceto, commissionShareStart, commissionShareEnd, owner)
        }
        dismiss()
    }

    /**
     * The steps run in this order: store the values, look up the views, copy the values into the
     * widgets, start the category request, then size the window.
     */
    init {

        this.isHot = isHot//是否爆品
        this.isCoupon = isCoupon//是否优惠券
        this.pricefrom = pricefrom//  价格区间低起阶
        this.priceto = priceto//  价格区间高起阶
        this.commissionShareStart = commissionShareStart//佣金比例区间开始
        this.commissionShareEnd = commissionShareEnd//佣金比例区间结束
        this.owner = owner//是否自营




        this.handler_update = handler_update
        val inflater = LayoutInflater.from(context)
        val diy = inflater.inflate(R.layout.screencommodity, null)
        checkbox_baopin = diy.findViewById(R.id.checkbox_baopin)
        checkbox_youhui = diy.findViewById(R.id.checkbox_youhui)
        checkbox_ziying = diy.findViewById(R.id.checkbox_ziying)

        buuton_cz1 = diy.findViewById(R.id.buuton_cz1)
        buuton_cz2 = diy.findViewById(R.id.buuton_cz2)

        edittext_pr1 = diy.findViewById(R.id.edittext_pr1)
        edittext_pr2 = diy.findViewById(R.id.edittext_pr2)

        edittext_pr11 = diy.findViewById(R.id.edittext_pr11)
        edittext_pr22 = diy.findViewById(R.id.edittext_pr22)


        recyclerview_list = diy.findViewById(R.id.recyclerview_list)


        edittext_pr1.setText(pricefrom)
        edittext_pr2.setText(priceto)
        edittext_pr11.setText(commissionShareStart)
        edittext_pr22.setText(commissionShareEnd)


        buuton_cz1.setOnClickListener(this)
        buuton_cz2.setOnClickListener(this)

        // Any non-empty value ticks its box, so a value such as "g" for owner round-trips from a
        // previous confirm.
        if (isHot != "") checkbox_baopin.isChecked = true
        if (isCoupon != "") checkbox_youhui.isChecked = true
        if (owner != "") checkbox_ziying.isChecked = true

        // The request starts during construction, before the dialog is shown. Its result arrives
        // later on the main thread and replaces the list adapter.
        getclass1();

        setCanceledOnTouchOutside(true);
        setContentView(diy);
        val window = window
        // A transparent window background leaves only the inflated layout's own drawing visible.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        val wl = window.attributes
        wl.gravity = Gravity.RIGHT; // 设置重力
        // The dialog is 300 narrower than QuataLorConfigure.width, e.g. 1080 gives 780, and fills
        // the full height on the right.
        wl.width =( QuataLorConfigure.width - 300f).toInt()
        // The dialog spans the full screen height, so together with the right gravity it shows as
        // a side panel.
        wl.height = LinearLayout.LayoutParams.MATCH_PARENT
        window.attributes = wl
    }

    fun SetDialogOnclickView(onclickView: DialogOnclickView) {
        this.onclickView = onclickView
    }

    /**
     * Requires QuataLorConfigure.userInterface and userObj to be non-null, because both are
     * dereferenced with !!. The request runs on the io scheduler and delivers on the main thread,
     * which lets getclasslist touch recyclerview_list directly.
     */
    fun getclass1() {
        val call = QuataLorConfigure.userInterface!!.GetJDCommodityClass(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token);
        val observable = call
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(getclasslist)
    }


    /**
     * Receives the final filter values in the same order as the constructor takes them, with empty
     * strings for anything unset.
     */
    interface DialogOnclickView {
        fun SetDialogOnclickView(isHot: String, isCoupon: String, pricefrom: String, priceto: String
                                 , commissionShareStart: String, commissionShareEnd: String, owner: String)
    }
}
