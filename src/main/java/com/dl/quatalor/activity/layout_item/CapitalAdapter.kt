/*
 * Binds Capital records to capital_item rows on top of ListViewAdapter and lets a row be deleted
 * from its swipe menu. convert fills time, money, message, a type label and a circular image. The
 * delete button sends the server request first, then closes the menu and removes the row locally
 * without waiting for the reply. The other public methods replace or extend mContactList and then
 * refresh with notifyDataSetChanged.
 */
package com.dl.quatalor.activity.layout_item

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dl.quatalor.R
import com.dl.quatalor.dao.Capital
import com.dl.quatalor.interfaces.UserInterface
import com.dl.quatalor.service.QuataLorConfigure
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

@SuppressLint("NotifyDataSetChanged")
 class CapitalAdapter(private val activity: Activity, private var context1: Context, private var mContactList:ArrayList<Capital>): ListViewAdapter<Any>(context1, mContactList as ArrayList<Any>, R.layout.capital_item) {
    override fun convert(holder: ViewHolder?, t: Any?, position: Int) {
        val user = t as Capital
        val textView_time = holder!!.getView<TextView>(R.id.textView_time)
        val textView_money = holder.getView<TextView>(R.id.textView_money)
        val textVie_type = holder.getView<TextView>(R.id.textVie_type)
        val textView_mess = holder.getView<TextView>(R.id.textView_name)
        val tupan = holder.getView<ImageView>(R.id.imageView_images)
        val line_shanchu = holder.getView<LinearLayout>(R.id.line_shanchu)
        val swipeMenuLayout = holder.getView<SwipeMenuLayout>(R.id.swipeMenuLayoutfujin)
        textView_time!!.text = user.time
        textView_money!!.text = user.money
        textView_mess!!.text = user.mess

        // Only types 0 to 4 set a label; any other value leaves the text view's existing text
        // unchanged.
        when(user.type){
            0->{textVie_type!!.text = "支付宝"}
            1->{textVie_type!!.text = "微信"}
            2->{textVie_type!!.text = "现金券"}
            3->{textVie_type!!.text = "抵金券"}
            4->{textVie_type!!.text = "销售业绩"}
        }

        val requestOptions = RequestOptions.circleCropTransform()
        Glide.with(context).load(user.image).apply(requestOptions).into(tupan!!)

        line_shanchu!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                    // position is the value captured when this row was bound.
                    Dlete(user.id.toString()+"")
                    swipeMenuLayout!!.smoothClose()
                    DeleteItem(position)
            }
        })
    }

    fun DeleteItem(position:Int){
        mContactList.removeAt(position)
        notifyDataSetChanged()
    }

    fun AddData(datas : ArrayList<Capital>){
        mContactList.addAll(datas)
        notifyDataSetChanged()
    }

    fun setContactList(contactList: ArrayList<Capital>) {
        // Copying first keeps setContactList(mContactList) from clearing its own source before
        // addAll runs.
        val items = ArrayList(contactList)
        mContactList.clear()
        mContactList.addAll(items)
        notifyDataSetChanged()
    }

    fun UpdateDta(userlist:List<Capital>){
        mContactList.clear()
        mContactList.addAll(userlist)
        notifyDataSetChanged()
    }

    fun Dlete(orderrecord_id:String){
        // userInterface and userObj must be set before a delete, or !! throws. The request runs on
        // the IO scheduler, and QuataLorConfigure.objectmess receives the result on the main
        // thread.
        val service: UserInterface = QuataLorConfigure.userInterface!!
        service.DeleteOrderRecord(QuataLorConfigure.userObj!!.id.toString()+"",QuataLorConfigure.userObj!!.token,orderrecord_id+"").subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread())
            .subscribe(
                QuataLorConfigure.objectmess
            )
    }
}
