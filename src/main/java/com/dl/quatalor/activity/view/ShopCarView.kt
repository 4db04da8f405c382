/*
 * Renders a food-order cart bar: the cart icon, an item-count badge, the minimum-order label, the
 * delivery fee and full-reduction discount messages. SetDeliciousFood has to run first, because it
 * binds the child views, stores the store data and the outside views, and resets the bar to its
 * empty state. UpdateAmount then switches between the empty and filled states. When the order
 * total reaches the minimum, it calls SetValueMoney to pick a discount tier. TYPE is the state the
 * other methods share: it is true only after a non-empty update, and onClick uses it to decide
 * whether tapping the cart icon toggles the outside panel.
 */
package com.dl.quatalor.activity.view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dl.quatalor.R
import com.dl.quatalor.dao.DeliciousFood
import com.dl.quatalor.service.QuataLorConfigure

class ShopCarView : FrameLayout, View.OnClickListener {
    private var iv_shop_car: ImageView? = null
    private var car_badge: TextView? = null
    private var car_limit: TextView? = null
    private var tv_amount: TextView? = null
    private var tv_postage: TextView? = null
    private var deliciousfood: DeliciousFood? = null
    var textview_list: TextView? = null
    var textview_youhui: TextView? = null
    var linerlayoutbg: LinearLayout? = null
    var textview_youhuijian: TextView? = null
    /**
     * Discount of the last matching tier found by SetValueMoney, reset to 0 on every call and
     * subtracted from the amount shown in tv_amount.
     */
    var moneyjian = 0.0

    /**
     * Set true by a non-empty UpdateAmount and false by the empty paths; while false, taps on the
     * cart icon do nothing.
     */
    var TYPE = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)


    /**
     * Child views are looked up here or in onLayout, whichever runs first. The layout must contain
     * these ids and coupondata must be non-null, or the !! calls throw.
     */
    fun SetDeliciousFood(deliciousfood: DeliciousFood, linerlayoutbg: LinearLayout, textview_youhui: TextView, textview_youhuijian: TextView, textview_list: TextView) {
        if (iv_shop_car == null) {
            iv_shop_car = findViewById<ImageView>(R.id.iv_shop_car)
            car_badge = findViewById<TextView>(R.id.car_badge)
            car_limit = findViewById<TextView>(R.id.car_limit)
            tv_amount = findViewById<TextView>(R.id.tv_amount)
            tv_postage = findViewById<TextView>(R.id.tv_postage)
        }
        this.linerlayoutbg = linerlayoutbg
        this.deliciousfood = deliciousfood
        this.textview_youhui = textview_youhui
        this.textview_youhuijian = textview_youhuijian
        this.textview_list = textview_list
        car_limit!!.text = "¥" + QuataLorConfigure.GetMoney(deliciousfood.sending) + " 起送"
        tv_amount!!.visibility = View.GONE

        var selfAccessText = ""
        if (deliciousfood.selfAccess)
            selfAccessText = "  |  支持自取 "
        tv_postage!!.text = "另需配送费¥" + QuataLorConfigure.GetMoney(deliciousfood.express) + selfAccessText

        iv_shop_car!!.setImageResource(R.mipmap.shop_car_empty)
        car_limit!!.setTextColor(Color.parseColor("#a8a8a8"))
        car_limit!!.setBackgroundColor(Color.parseColor("#535353"))
        TYPE = false

        iv_shop_car!!.setOnClickListener(this)
        // The list text is shown only when the store has at least one discount tier.
        if (deliciousfood.coupondata!!.size == 0)
            textview_list.visibility = View.GONE
        else
            textview_list.visibility = View.VISIBLE

        showBadge(0)
    }

    /**
     * Toggles between the expanded panel (background and list text shown, youhui text hidden) and
     * the collapsed state, which is the reverse.
     */
    override fun onClick(v: View?) {
        if (TYPE) {
            if (linerlayoutbg!!.visibility == View.VISIBLE) {
                linerlayoutbg!!.visibility = View.GONE
                textview_list!!.visibility = View.GONE
                textview_youhui!!.visibility = View.VISIBLE
            } else {
                linerlayoutbg!!.visibility = View.VISIBLE
                textview_list!!.visibility = View.VISIBLE
                textview_youhui!!.visibility = View.GONE
            }
        }
    }

    /**
     * Emptiness is judged by QuataLorConfigure.purchaseVehicle, not by TotalCount. Money must be
     * the caller's current order total, because the minimum-order check compares it with
     * deliciousfood.sending.
     */
    fun UpdateAmount(Money: Double, TotalCount: Int) {
        // Empty cart: restores the same labels as SetDeliciousFood, collapses the panel and shows
        // the store's youhui text with no struck price.
        if (QuataLorConfigure.purchaseVehicle!!.size <= 0) {
            car_limit!!.text = "¥" + QuataLorConfigure.GetMoney(deliciousfood!!.sending) + " 起送"
            tv_amount!!.visibility = View.GONE
            var selfAccessText = ""
            if (deliciousfood!!.selfAccess)
                selfAccessText = "  |  支持自取 "
            tv_postage!!.text = "另需配送费¥" + QuataLorConfigure.GetMoney(deliciousfood!!.express) + selfAccessText
            iv_shop_car!!.setImageResource(R.mipmap.shop_car_empty)
            car_limit!!.setTextColor(Color.parseColor("#a8a8a8"))
            car_limit!!.setBackgroundColor(Color.parseColor("#535353"))
            showBadge(0)
            TYPE = false
            linerlayoutbg!!.visibility = View.GONE
            textview_youhui!!.text = deliciousfood!!.youhui
            textview_youhui!!.visibility = View.VISIBLE
            textview_youhuijian!!.text = ""
            textview_youhuijian!!.visibility = View.GONE
        } else {

            // For example, with sending 20 and Money 15 this goes to the else branch, which
            // formats the shortfall 20 - 15 = 5 in both the label and the youhui text.
            if (Money >= deliciousfood!!.sending) {
                car_limit!!.setTextColor(Color.parseColor("#ffffff"))
                car_limit!!.setBackgroundColor(Color.parseColor("#59d178"))
                car_limit!!.text = "     去结算     "
                textview_youhui!!.text = SetValueMoney(Money)
                textview_youhuijian!!.visibility = View.VISIBLE
            } else {
                car_limit!!.setTextColor(Color.parseColor("#a8a8a8"))
                car_limit!!.setBackgroundColor(Color.parseColor("#535353"))
                car_limit!!.text = "差 ¥" + QuataLorConfigure.GetMoney(deliciousfood!!.sending - Money) + " 起送"
                textview_youhui!!.text = "还差" + QuataLorConfigure.GetMoney(deliciousfood!!.sending - Money) + "元就能起送"
                textview_youhui!!.visibility = View.VISIBLE
                tv_amount!!.text = "¥" + QuataLorConfigure.GetMoney(Money)
                textview_youhuijian!!.visibility = View.GONE
            }
            TYPE = true
            tv_amount!!.visibility = View.VISIBLE
            showBadge(TotalCount)
            iv_shop_car!!.setImageResource(R.mipmap.shop_car)
            // Copies whichever message the branch above produced into the list text, so both views
            // show the same text.
            textview_list!!.text = textview_youhui!!.text.toString()

        }
    }

    /**
     * Scans every tier, and each tier with full_money <= Money overwrites str and moneyjian. With
     * tiers sorted ascending, the result is the highest tier reached. For tiers (30,5),(50,10) and
     * Money 40: only tier 0 matches, str names tier 0 and says 10 more buys tier 1, moneyjian is 5
     * and tv_amount shows 35. If no tier matches, str stays empty and moneyjian stays 0.
     */
    fun SetValueMoney(Money: Double): String {
        moneyjian = 0.0
        var str = ""
        if (deliciousfood!!.coupondata!!.size == 0)
            textview_youhui!!.visibility = View.GONE
        else {
            for (i in deliciousfood!!.coupondata!!.indices) {
                var tier = deliciousfood!!.coupondata!![i]
                if (tier.full_money <= Money) {
                    // The last tier has no next tier to advertise, so only the tier already
                    // reached is described.
                    if (i + 1 >= deliciousfood!!.coupondata!!.size) {
                        str = "已享" + QuataLorConfigure.GetMoney(tier.full_money) + "减" + QuataLorConfigure.GetMoney(tier.discount_money)
                        moneyjian = tier.discount_money
                    } else {
                        var nextTier = deliciousfood!!.coupondata!![i + 1]
                        str = "已享" + QuataLorConfigure.GetMoney(tier.full_money) + "减" + QuataLorConfigure.GetMoney(tier.discount_money) + ",再买" + QuataLorConfigure.GetMoney(nextTier.full_money - Money) + "元可享" + QuataLorConfigure.GetMoney(nextTier.full_money) + "减" + QuataLorConfigure.GetMoney(nextTier.discount_money)
                        moneyjian = tier.discount_money
                    }
                }
            }
        }
        // Shows the pre-discount total next to the discounted amount in tv_amount.
        textview_youhuijian!!.text = "¥" + QuataLorConfigure.GetMoney(Money)
        // Original price is shown struck through
        val paint = textview_youhuijian!!.paint
        // OR keeps the other paint flags. The strike-through flag is not removed anywhere in this
        // class.
        paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

        tv_amount!!.text = "¥" + QuataLorConfigure.GetMoney(Money - moneyjian)
        return str
    }


    /**
     * Lets the child views be found once the inflated layout is attached, even before
     * SetDeliciousFood runs.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (iv_shop_car == null) {
            iv_shop_car = findViewById<ImageView>(R.id.iv_shop_car)
            car_badge = findViewById<TextView>(R.id.car_badge)
            car_limit = findViewById<TextView>(R.id.car_limit)
            tv_amount = findViewById<TextView>(R.id.tv_amount)
            tv_postage = findViewById<TextView>(R.id.tv_postage)
        }
    }

    /**
     * INVISIBLE keeps the badge's layout space, so the bar does not shift when the count drops to
     * 0.
     */
    fun showBadge(i: Int) {
        if (i > 0) {
            car_badge!!.visibility = View.VISIBLE
            car_badge!!.text = i.toString() + ""
        } else {
            car_badge!!.visibility = View.INVISIBLE
        }
    }
}
