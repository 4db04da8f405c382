/*
 * Binds saved delivery addresses into rows of a list shown inside a Dialog (dialogall). Tapping a
 * row sends an update for that address id through QuataLorConfigure.userInterface. The response is
 * handled on the main thread by the shared updateaddress observer. On a success code, that
 * observer closes the loading dialog, dismisses dialogall and posts an empty Message to
 * handler_show. The edit icon opens FoodAddAddressActivity for the address with request code 10011
 * and dismisses dialogall, so the result comes back to the host activity's onActivityResult.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.activity.FoodAddAddressActivity
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.FoodAddress
import com.dl.quatalor.service.QuataLorConfigure

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FoodAddressAdapter(activity: Activity, context1: Context, foodDatas: ArrayList<FoodAddress>, dialogall:Dialog, handler_show: Handler) : BaseQuickAdapter<FoodAddress, BaseViewHolder>(R.layout.foodaddress_item,foodDatas) {
    var context1: Context? = context1 //全局context
    var activity: Activity? = activity
    var foodDatas: ArrayList<FoodAddress>? = foodDatas
    var dialogall: Dialog? = dialogall
    var handler_show: Handler?  = handler_show
    override fun convert(helper: BaseViewHolder, foodAddress: FoodAddress?) {
        val textview_address = helper.getView<TextView>(R.id.textview_address)
        val textview_username = helper.getView<TextView>(R.id.textview_username)
        val textview_last = helper.getView<TextView>(R.id.textview_last)
        val linearlayourclick = helper.getView<LinearLayout>(R.id.linearlayourclick)
        val imageview_update = helper.getView<ImageView>(R.id.imageview_update)
        val imageview_select = helper.getView<ImageView>(R.id.imageview_select)
        // Only the row at position 0 gets the selected icon; every other row gets the unselected
        // one.
        if(helper.position == 0){
            imageview_select.setImageResource(R.drawable.select_trueaddress)
        }else{
            imageview_select.setImageResource(R.drawable.select_falseaddress)
        }
        textview_address.text = foodAddress!!.address+" "+foodAddress.houseNumber
        // sex 0 appends 先生 and any other value appends 女士, followed by two spaces and the phone
        // number.
        textview_username.text = foodAddress.name + (if(foodAddress.sex==0){"先生"}else{"女士"}) +"  "+foodAddress.phone
        // Shown only on the final row: with 3 addresses, only position 2 satisfies position + 1 ==
        // size.
        if(helper.position+1 == foodDatas!!.size){
            textview_last.visibility = View.VISIBLE
        }else{
            textview_last.visibility = View.GONE
        }
        linearlayourclick.setOnClickListener {
            ClickAddressSeelct(foodAddress.id.toString())
        }
        imageview_update.setOnClickListener {
            // type "1" and the FoodAddress extra are passed to the edit screen. Passing the object
            // this way requires FoodAddress to be Serializable or Parcelable.
            val intent = Intent(context1, FoodAddAddressActivity::class.java)
                .putExtra("type","1")
                .putExtra("foodAddress",foodAddress)
            activity!!.startActivityForResult(intent,10011)
            dialogall!!.dismiss()
        }
    }

    /**
     * 选择其中一个地址
     */
    fun ClickAddressSeelct(nid:String){
        // Needs userInterface and userObj to be set, since both are force-unwrapped. The request
        // runs on the io scheduler and its result is delivered on the main thread.
        QuataLorConfigure.userInterface!!.UpdateFoodAddress(QuataLorConfigure.userObj!!.id.toString(),QuataLorConfigure.userObj!!.token,nid)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(updateaddress)
    }

    /**
     * One observer instance is shared by every row's tap. onSubscribe shows the loading dialog,
     * which onComplete or onError closes.
     */
    private val updateaddress = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(context1!!,"加载中...")
        }
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // Code 0 is success, and 10000 triggers ShowLogOut for the current user. Any other
                // code toasts the server's msg, and the loading dialog then stays open until
                // onComplete closes it.
                if (code != null && code == 0) {
                    QuataLorConfigure.colse_dlog()
                    dialogall!!.dismiss()
                    handler_show!!.sendMessage(Message())
                } else if (code != null && code == 10000) {
                    ShowLogOut(context1!!, activity!!,QuataLorConfigure.userObj!!.username!!)
                } else {
                    val msg1 = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(context1!!, msg1)
                }
            } catch (e: Exception) {
                // Any exception while reading the response is only logged; no toast or dialog
                // change follows from it here.
                Log.v("app", "----获取收货地址详情-------->>>>$e")
            }
        }
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }
        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }
}
