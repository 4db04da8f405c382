/*
 * Builds a small coupon badge for a DeliciousFood.Coupondata by inflating food_coupon into this
 * LinearLayout and setting one label from the coupon's amounts. The text is set once in init, so
 * later changes to the coupon are not shown.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.dl.quatalor.R
import com.dl.quatalor.dao.DeliciousFood
import com.dl.quatalor.service.QuataLorConfigure

class Coupon_Food(private var context1: Context, private var coupon: DeliciousFood.Coupondata) : LinearLayout(context1) {


    var textview_manmoney11: TextView

    init {
        val view =
            LayoutInflater.from(context).inflate(R.layout.food_coupon, null)
        view!!.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        textview_manmoney11 = view.findViewById(R.id.textview_manmoney11)

        // The label is the full amount, then "减", then the discount amount, each formatted by
        // GetMoney.
        textview_manmoney11.text = QuataLorConfigure.GetMoney(coupon.full_money) +"减"+ QuataLorConfigure.GetMoney(coupon.discount_money)

        addView(view);

    }



}
