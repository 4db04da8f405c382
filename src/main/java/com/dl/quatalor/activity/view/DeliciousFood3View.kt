/*
 * Builds a shop-detail panel from one DeliciousFood record and a separate display string, filling
 * every text view once during init. The phone icon opens a TelPopupWindow, and its confirm
 * callback places the call, falling back to the dialer if the call is refused. The first click
 * target starts FoodSaveFileActivity and passes it the two business-license values.
 */
package com.dl.quatalor.activity.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dl.quatalor.R
import com.dl.quatalor.activity.FoodSaveFileActivity
import com.dl.quatalor.dao.DeliciousFood

class DeliciousFood3View(
    context1: Context, delicious: DeliciousFood, youhui: String
) : LinearLayout(context1) {
    /**
     * These properties keep the constructor values, but init reads the constructor parameters
     * directly, so reassigning them later does not change what the panel shows.
     */
    var context1: Context? = context1
    var delicious: DeliciousFood? = delicious
    var youhui: String? = youhui

    init {
        // The layout is inflated without a parent, so the root's XML layout params are not
        // applied; they are set explicitly before addView.
        val view =
            LayoutInflater.from(context).inflate(R.layout.deliciousfood3_view, null)
        view.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        val textviewShopname = view.findViewById<TextView>(R.id.textview_shopname1)
        val textviewClick = view.findViewById<TextView>(R.id.textview_click)
        val textviewClick2 = view.findViewById<TextView>(R.id.textview_click2)
        val textviewClick3 = view.findViewById<TextView>(R.id.textview_click3)
        val textviewJian = view.findViewById<TextView>(R.id.textview_jian)//减免
        val textviewZhekou = view
            .findViewById<TextView>(R.id.textview_zhekou)
        val imageviewPhone = view.findViewById<ImageView>(R.id.imageview_phone)
        // The shop-name text view is filled from the record's address field.
        textviewShopname.text = delicious.address
        imageviewPhone.setOnClickListener {
            // The popup receives both of the record's phone fields; the number the user chooses
            // comes back through confirm.
            val telPopupWindow = TelPopupWindow(
                context1, textviewShopname
                , delicious.shop_dianhua, delicious.shop_phone
            )
            telPopupWindow.setListener(object :
                TelPopupWindow.IPhoneListener {
                override fun confirm(phoneNumber: String?) {
                    //调起电话处理
                    val callIntent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNumber"))
                    // ACTION_CALL needs the CALL_PHONE permission, and startActivity throws
                    // SecurityException without it; the catch then opens the dialer with the
                    // number filled in, which needs no permission.
                    try {
                        context1.startActivity(callIntent)
                    } catch (e: SecurityException) {
                        context1.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
                    }
                }
            })
            // The shop-name view only serves as the anchor for a window token; the popup sits at
            // the bottom of the screen with zero offsets.
            telPopupWindow.showAtLocation(textviewShopname, Gravity.BOTTOM, 0, 0)
        }
        textviewClick.setOnClickListener {
            val intent1 = Intent(context1, FoodSaveFileActivity::class.java)
            // The license values travel as extras under the keys "image1" and "image2".
            intent1.putExtra("image1", delicious.business_license1)
            intent1.putExtra("image2", delicious.business_license2)
            context1.startActivity(intent1)
        }
        // Kotlin string concatenation turns a null field into the text "null" after the label.
        textviewClick2.text = "配送服务：" + delicious.servicegg
        // For example, a start_time of 09:00 and an end_time of 21:00 give "配送时间：09:00-21:00".
        textviewClick3.text =
            "配送时间：" + delicious.start_time + "-" + delicious.end_time
        textviewJian.text = youhui
        textviewZhekou.text = delicious.full_decrement
        addView(view)
    }
}
