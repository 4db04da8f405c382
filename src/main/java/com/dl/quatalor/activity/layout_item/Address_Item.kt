/*
 * Shows one saved address as a row that is added to line_items, with the name and phone on one
 * line and the address parts on another. Tapping the row either returns the address to the calling
 * activity or opens UserAddAddressActivity to edit it, depending on type. Tapping delete calls the
 * delete endpoint on an IO thread and handles the reply on the main thread. A wait dialog is shown
 * when the request subscribes and closed on error or after the reply; a reply with code 0 removes
 * this row from line_items.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.UserAddAddressActivity
import com.dl.quatalor.dao.Address
import com.dl.quatalor.service.QuataLorConfigure

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * A type of "1" means the screen is picking an address for its caller; null or any other value
 * means the row opens the edit screen instead.
 */
class Address_Item(private val context1: Context, private val activity: Activity, private val address: Address, private val line_items: LinearLayout, private val type: String?) : LinearLayout(context1), View.OnClickListener {
    var textView_name: TextView
    var textview_moren: TextView
    var textView_neirong1: TextView
    var line_click_userinfo: LinearLayout
    var line_shanchu: LinearLayout

    init {
        // The view is inflated with no parent, which drops the layout's root parameters, so
        // match-parent width is set explicitly before the view is added.
        val view = LayoutInflater.from(context).inflate(R.layout.address_item, null)
        view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView_name = view.findViewById(R.id.textView_name)
        textview_moren = view.findViewById(R.id.textview_moren)
        textView_neirong1 = view.findViewById(R.id.textView_neirong1)
        line_click_userinfo = view.findViewById(R.id.line_click_userinfo)
        line_shanchu = view.findViewById(R.id.line_shanchu)
        textView_name.setText(address.name + "，" + address.phone)
        textView_neirong1.setText(address.address+" "+address.addressinfo)
        // The label is set only when address.type is "1"; otherwise it keeps whatever text the
        // layout defines.
        if(address.type=="1"){
            textview_moren.setText("默认")
        }
        this.addView(view)
        line_click_userinfo.setOnClickListener(this)
        line_shanchu.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v == line_click_userinfo) {
            // type "1": picking an address, return it to the caller
            if (type != null && type == "1") {
                val intent = Intent()
                intent. putExtra("address",address)
                // The caller gets result code 10001 with the address under the key "address", and
                // this screen then closes.
                activity.setResult(10001,intent)
                activity.finish()
            }else{
                val intent = Intent(context, UserAddAddressActivity::class.java)
                intent. putExtra("type","1")
                intent. putExtra("address",address)
                activity.startActivity(intent)
            }
        } else if (v == line_shanchu) {
            DelAddress(address.id)
        }
    }


    fun DelAddress(id:String?) {
        // Throws if userInterface or userObj is null. Each tap sends a separate request through
        // the same deladdress observer.
        QuataLorConfigure.userInterface!!.ChatUserDeleteAddAddress(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(deladdress)
    }
    private val deladdress = object : Observer<JSONObject> {
        // On failure the dialog closes, no message is shown, and the row stays in place.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }
        override fun onComplete() {
        }
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(context,"请稍等...")
        }
        override fun onNext(jsonObject: JSONObject) {
            try {
                val result = jsonObject.getInteger("code")
                // A missing code counts as failure. For example, {"code":0} removes the row, while
                // {"code":1,"msg":...} shows that msg as a toast.
                if (result == null || result != 0) {
                    val errorstr = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(context, errorstr)
                } else {
                    // Only the row leaves the layout; no list is updated here.
                    line_items.removeView(this@Address_Item)
                }
            } catch (ex: Exception) {
                Log.v("app","错误>>>>>>>>>>>>>>>"+ex)
            }finally {
                // The finally block closes the dialog on success, on an error reply and on a parse
                // exception, so onComplete has nothing left to do.
                QuataLorConfigure.colse_dlog()
            }
        }
    }

}
