/*
 * Fills a ListView row for each ShangJia merchant and opens ShopDetailActivity with the shop's id
 * when the row is tapped. The row shows the image, name, distance from the current user, discount,
 * rating, sales and address. ListViewAdapter calls convert for each row; the adapter also keeps
 * its own reference to the list it passes to the base. UpdateList, UpdateListData and AddView
 * change that list, and only the latter two call notifyDataSetChanged. The distance needs
 * QuataLorConfigure.userObj, with latitude and longitude, to be set before any row binds.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.ShopDetailActivity
import com.dl.quatalor.dao.ShangJia
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.Arith
import com.dl.quatalor.utils.PhoneUtils

class ShangJiaAdaptrt(var activity: Activity, private var context1: Context, list: ArrayList<ShangJia>)
    : ListViewAdapter<ShangJia>(context1, list, R.layout.shangjia_item) {
    private var list: ArrayList<ShangJia> = list

    /**
     * 更新指定位置的商家
     * @param count 更新第几个
     * @param dynamic 更新的内容
     */
    fun UpdateList(count:Int ,dynamic: ShangJia) {
        // set replaces the item in place and throws if count is outside 0 until size. Nothing is
        // redrawn until the next refresh.
        list.set(count , dynamic)
    }

    /**
     * These fields are overwritten on every convert call, so they hold the views of whichever row
     * was bound last.
     */
    var textView_name: TextView? = null
    var imageView_images: ImageView? = null
    var textView_xiaoliang: TextView? = null
    var textView_km: TextView? = null
    var textView_zhe: TextView? = null
    var textView_address: TextView? = null
    var lien_click: LinearLayout? = null
    var textview_xing: TextView? = null
    var textview_bg: TextView? = null

    override fun convert(holder: ViewHolder, user: ShangJia, position: Int) {
        val view = holder.convertView

        lien_click = view.findViewById(R.id.lien_click)
        imageView_images = view.findViewById(R.id.imageView_images)
        textView_name = view.findViewById(R.id.textView_name)
        textView_xiaoliang = view.findViewById(R.id.textView_xiaoliang)
        textView_km = view.findViewById(R.id.textView_km)
        textView_zhe = view.findViewById(R.id.textView_zhe)
        textView_address = view.findViewById(R.id.textView_address)
        textview_xing = view.findViewById(R.id.textview_xing)
        textview_bg = view.findViewById(R.id.textview_bg)

        Glide.with(context).load(user.image).apply(QuataLorConfigure.GETRequestOptions2(12)!!).into(imageView_images!!)
        textView_name!!.text = user.name
        textView_km!!.text  = PhoneUtils.getTwoNumber(getkm(user.latitude!!.toDouble(),user.longitude!!.toDouble()) / 1000)+"km"
        textView_address!!.text  = user.address

        // 只有最后一项显示
        if (position +1 == this.list.size){
            textview_bg!!.visibility = View.VISIBLE
        }else{
            textview_bg!!.visibility = View.GONE
        }


        // discount is on a 100 scale: "100" hides the label, and "85" becomes 8.5 折起. A null
        // discount fails equals and then throws at !!.
        if (user.discount.equals("100")){
            textView_zhe!!.visibility = View.GONE
        }else{
            textView_zhe!!.visibility = View.VISIBLE
            textView_zhe!!.text  = Arith.round(user.discount!!.toDouble() / 10, 1).toString()+" 折起"
        }
        // score is divided by 10 and rounded to one place, so 47 is shown as 4.7.
        textview_xing!!.text  = Arith.round(user.score.toDouble() / 10, 1).toString()
        textView_xiaoliang!!.text  = "销量 "+user.sales_volume!!


        lien_click!!.setOnClickListener (object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // The intent is built from context but started from activity. REORDER_TO_FRONT
                // brings an existing ShopDetailActivity instance forward instead of stacking a new
                // one.
                val intent = Intent(context, ShopDetailActivity::class.java)
                //设置要传输的数据
                intent.putExtra("shop_id", user.id.toString())
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                activity.startActivity(intent)
            }
        })

    }


    /**
     * 计算距离
     */
    private fun getkm(latitude: Double, longitunde: Double):Double{
        // This is the straight-line distance in meters from the user's stored position to the
        // merchant, returned as a Float and widened to Double.
        return AMapUtils.calculateLineDistance(LatLng(QuataLorConfigure.userObj!!.latitude!!.toDouble() ,QuataLorConfigure.userObj!!.longitude!!.toDouble() ), LatLng(latitude,longitunde)).toDouble()
    }



    /**
     * The same list object is cleared and refilled, so the reference shared with the base adapter
     * stays the one displayed.
     */
    fun UpdateListData(newlists:ArrayList<ShangJia>){
        list.clear()
        list.addAll(newlists)
        notifyDataSetChanged()
    }
    /**
     *  上拉刷新 添加数据
     */
    fun AddView(lis1:ArrayList<ShangJia>?){
        // A null argument is ignored. Otherwise the items are appended after the existing rows.
        if (lis1 != null){
            list.addAll(lis1)
            notifyDataSetChanged()
        }
    }
}
