/*
 * Feeds one menu category's commodities into a list and binds each row's name, prices, monthly
 * sales, stock and chosen count. Plus and minus clicks first change the item's purchase_Quantity.
 * UpdateItemQuantity then refreshes this adapter and the left Business_Menu, updates the shared
 * cart map and posts an empty message on handler_update. A row tap registers this adapter and the
 * menu on DeliciousFoodActivity and sends the item's details to handler_showdialog. An accepted
 * plus click also flies a temporary icon along a quadratic ViewPath through send, with state_click
 * as a re-entry flag.
 */
package com.dl.quatalor.act

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.DeliciousFoodActivity
import com.dl.quatalor.activity.layout_item.Business_Menu
import com.dl.quatalor.activity.view.ShowDialog
import com.dl.quatalor.dao.MenuCommodity
import com.dl.quatalor.dao.PurchaseVehicle
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.ViewPath
import com.dl.quatalor.utils.ViewPathEvaluator
import com.dl.quatalor.utils.ViewPoint
import com.github.florent37.viewanimator.ViewAnimator

/**
 * List adapter for the commodities of the menu category at position_index. Each plus or minus
 * click keeps three counts in step: the item's purchase_Quantity, the left menu's number for this
 * category, and the cart entry in QuataLorConfigure.purchaseVehicle keyed by iditem.
 */
class Business_ItemCommodity(private val context: Context, private val activity: Activity, private val foodDatas: ArrayList<MenuCommodity.DataBean.DataListBean>?,
                             private var business_menu: Business_Menu,  private var position_index: Int, private var handler_update: Handler,
                             private var handler_showdialog:Handler) : BaseAdapter(){
    /**
     * Rebuilt on each accepted plus click and read by send, so it stays null until the first plus
     * click and send must not run before then.
     */
    var redPath1: ViewPath? = null
    /**
     * Set false at the start of an accepted plus click. It is set true again at the end of that
     * same handler, and once more in the flight animation's onAnimationEnd.
     */
    var state_click = true
    override fun getCount(): Int {
        // A null list gives zero rows.
        return foodDatas?.size ?: 0
    }

    override fun getItem(position: Int): MenuCommodity.DataBean.DataListBean {
        // Throws if foodDatas is null, and is valid only for positions below getCount.
        return foodDatas!![position]
    }

    override fun getItemId(position: Int): Long {
        // The id is just the row position, so it does not follow an item if the list changes.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHold: ViewHold
        var convertView = convertView
        val subcategory = foodDatas!![position]
        // Inflates and looks up the child views only when there is no recycled row; a recycled row
        // gets its holder back from its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_menu_commodity, null)
            viewHold = ViewHold()
            viewHold.textView_biaoti = convertView.findViewById<TextView>(R.id.textView_biaoti)
            viewHold.imageView_images = convertView.findViewById<ImageView>(R.id.imageView_images)
            viewHold.textview_price = convertView.findViewById<TextView>(R.id.textview_price)
            viewHold.textview_guige = convertView.findViewById<TextView>(R.id.textview_guige)
            viewHold.textview_price1 = convertView.findViewById<TextView>(R.id.textview_price1)
            viewHold.textView_volume = convertView.findViewById<TextView>(R.id.textView_volume)
            viewHold.textView_stock = convertView.findViewById<TextView>(R.id.textView_stock)
            viewHold.textView_nub = convertView.findViewById<TextView>(R.id.textView_nub)
            viewHold.imageview_jian = convertView.findViewById<ImageView>(R.id.imageview_jian)
            viewHold.imageview_jia = convertView.findViewById<ImageView>(R.id.imageview_jia)
            viewHold.linearLayout_clickitem = convertView.findViewById<LinearLayout>(R.id.linearLayout_clickitem)
            convertView.tag = viewHold
        } else {
            viewHold = convertView.tag as ViewHold
        }
        viewHold.textView_biaoti!!.text = subcategory.nameitem
        viewHold.textview_price!!.text = QuataLorConfigure.GetMoney(subcategory.price).toString()
        viewHold.textview_guige!!.text = subcategory.introduce.toString()
        viewHold.textView_volume!!.text = "月售 " + subcategory.sales_volume
        viewHold.textView_stock!!.text = "库存 " + subcategory.stock
        // A price1 of 0.0 means there is no original price, so the field is hidden. Otherwise it
        // shows with a strike-through.
        if (subcategory.price1 == 0.0)
            viewHold.textview_price1!!.visibility = View.GONE
        else {
            viewHold.textview_price1!!.visibility = View.VISIBLE
            viewHold.textview_price1!!.text = "¥" + QuataLorConfigure.GetMoney(subcategory.price1)
            val paint = viewHold.textview_price1!!.paint
            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        // At quantity zero, the minus button and count are made transparent, not GONE. They keep
        // their layout place, so PlusAnimation can slide them out from the plus button.
        if (subcategory.purchase_Quantity == 0) {
            viewHold.imageview_jian!!.alpha = 0f
            viewHold.textView_nub!!.alpha = 0f
        } else {
            viewHold.imageview_jian!!.alpha = 1f
            viewHold.textView_nub!!.alpha = 1f
            viewHold.textView_nub!!.text = subcategory.purchase_Quantity.toString()
        }


        // Listeners are set again on every bind and capture this position's subcategory, so a
        // recycled row acts on the item it currently shows.
        viewHold.linearLayout_clickitem!!.setOnClickListener {
            // The cast throws if the adapter was built with any activity other than
            // DeliciousFoodActivity.
            val activity1 = activity as DeliciousFoodActivity
            activity1.activity_businessClass = this@Business_ItemCommodity
            activity1.activity_business_left = business_menu
            val bundle = Bundle()
            // The receiver of handler_showdialog gets the item id, the category index, the row
            // position, the current count under the key nubmer, and the bean itself.
            bundle.putInt("itemid", subcategory.iditem)
            bundle.putInt("position_index", position_index)
            bundle.putInt("position", position)
            bundle.putInt("nubmer",subcategory.purchase_Quantity)
            bundle.putSerializable("subcategory", subcategory)
            val message = Message()
            message.data = bundle
            handler_showdialog.sendMessage(message)
        }

        // At quantity 0, a click keeps it at 0 and plays ReduceAnimation. At quantity 1, it drops
        // to 0 with no animation, and the rebind from notifyDataSetChanged hides the controls.
        // Both paths still call UpdateItemQuantity with isAdd false.
        viewHold.imageview_jian!!.setOnClickListener {
            if (subcategory.purchase_Quantity - 1 < 0) {
                subcategory.purchase_Quantity = 0
                ReduceAnimation(viewHold.imageview_jian!!, viewHold.imageview_jia!!, viewHold.textView_nub!!)
            } else {
                subcategory.purchase_Quantity = subcategory.purchase_Quantity - 1
            }
            this@Business_ItemCommodity.UpdateItemQuantity(position_index, false, position, business_menu, this@Business_ItemCommodity)
        }
        // Reused by every plus click on this row and filled with window coordinates by
        // getLocationInWindow.
        val startLoc = intArrayOf(0, 0)
        viewHold.imageview_jia!!.setOnClickListener {
            // For example, with stock 5 and quantity 5, a click gives 6 > 5, so a dialog appears
            // and nothing changes.
            if(subcategory.purchase_Quantity + 1 > subcategory.stock){
                val dialog = ShowDialog(activity, context, "商品已达库存上限", false)
                dialog.show()
            }else{
                if (state_click){
                state_click = false
                viewHold.imageview_jia!!.getLocationInWindow(startLoc)
                redPath1 = ViewPath()
                redPath1!!.moveTo(startLoc[0].toFloat(), startLoc[1].toFloat())
                // Curves from the plus button toward a control point near the top right (screen
                // width minus 100, y -120). It ends near the bottom left at (100, screen height
                // minus 160), using the sizes held in QuataLorConfigure.
                redPath1!!.quadTo(QuataLorConfigure.width - 100f, -120f, 100f, QuataLorConfigure.height - 160f)
                val view = ImageView(context)
                view.setImageResource(R.drawable.jia_top)
                var params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // A new icon view is added to the activity's content on every accepted plus click
                // and starts invisible until send shows it.
                activity.addContentView(view, params)
                view.visibility = View.INVISIBLE
                send(view)
                // Only the step from 0 to 1 animates the minus button and count into view; later
                // increments just update the number.
                if (subcategory.purchase_Quantity == 0)
                    PlusAnimation(viewHold.imageview_jian!!, viewHold.imageview_jia!!, viewHold.textView_nub!!)
                subcategory.purchase_Quantity = subcategory.purchase_Quantity + 1
                UpdateItemQuantity(position_index, true, position, business_menu, this@Business_ItemCommodity)
                state_click = true
                }
            }
        }

        // Loads the image from QuataLorConfigure.URL_FILE plus imageitem, using the request
        // options from GETRequestOptions2(16).
        Glide.with(context).load(QuataLorConfigure.URL_FILE + subcategory.imageitem).apply(QuataLorConfigure.GETRequestOptions2(16)!!).into(viewHold.imageView_images!!)
        return convertView!!
    }

    // Moves the image along redPath1, then hides it again
    fun send(imageView: ImageView) {
        if (imageView.visibility == View.INVISIBLE) imageView.visibility = View.VISIBLE
        val obj = ViewObj(imageView)
        val evaluator = ViewPathEvaluator()
        // The "viewLoc" property makes the animator call ViewObj.setViewLoc on each frame, with
        // ViewPathEvaluator blending the path's points.
        val anim = ObjectAnimator.ofObject(obj, "viewLoc", evaluator, *redPath1!!.points.toTypedArray())
        // The flight lasts 900 ms; onAnimationEnd hides the icon and sets state_click back to
        // true.
        anim.duration = 900
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                val view = imageView
                view.visibility = View.INVISIBLE
                state_click = true
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        anim.start()
    }

    /**
     * Both views start shifted onto the plus button and slide back to their own places while
     * spinning 360 degrees and fading in, with deceleration over 300 ms. For example, with
     * jia.left 300 and jian.left 100, jian moves from translationX 200 to 0.
     */
    fun PlusAnimation(imageview_jian: ImageView, imageview_jia: ImageView, textView_nub: TextView) {
        ViewAnimator
                .animate(imageview_jian)
                .translationX((imageview_jia.left - imageview_jian.left).toFloat(), 0f)
                .rotation(360f)
                .alpha(0f, 255F)
                .duration(300).interpolator(DecelerateInterpolator())
                .andAnimate(textView_nub).translationX((imageview_jia.left - textView_nub.left).toFloat(), 0f)
                .rotation(360f)
                .alpha(0f, 255F).interpolator(DecelerateInterpolator())
                .duration(300).start()
    }

    /**
     * The reverse of PlusAnimation: both views slide from their places onto the plus button,
     * spinning -360 degrees and fading out with acceleration over 300 ms.
     */
    fun ReduceAnimation(imageview_jian: ImageView, imageview_jia: ImageView, textView_nub: TextView) {
        ViewAnimator
                .animate(imageview_jian)
                .translationX(0f, (imageview_jia.left - imageview_jian.left).toFloat())
                .rotation(-360f)
                .alpha(255f, 0F)
                .duration(300).interpolator(AccelerateInterpolator())
                .andAnimate(textView_nub).translationX(0f, (imageview_jia.left - textView_nub.left).toFloat())
                .rotation(-360f)
                .alpha(255f, 0F).interpolator(AccelerateInterpolator())
                .duration(300).start()
    }

    /**
     * Runs after the caller has already changed purchase_Quantity. It refreshes this row list,
     * adjusts the category count in the left menu, updates the cart map entry for the row's
     * iditem, then posts to handler_update. The cart entry stores this receiver, not the
     * businessClass argument.
     */
    fun UpdateItemQuantity(position_index: Int, isAdd: Boolean, position: Int, business_left: Business_Menu,
                           businessClass: Business_ItemCommodity) {
        businessClass.notifyDataSetChanged()
        if (isAdd) {
            business_left.getItem(position_index)!!.number = business_left.getItem(position_index)!!.number + 1
            business_left.notifyDataSetChanged()
        } else {
            // A category count of 1 becomes 0; any other value is reduced by one.
            if (business_left.getItem(position_index)!!.number - 1 == 0)
                business_left.getItem(position_index)!!.number = 0
            else
                business_left.getItem(position_index)!!.number = business_left.getItem(position_index)!!.number - 1
            business_left.notifyDataSetChanged()
        }
        val bean = foodDatas!![position]
        if (isAdd) {
            // The first add creates an entry with number 1. It keeps both positions and both
            // adapters so that cart code can find the row and the category again.
            if (QuataLorConfigure.purchaseVehicle!![bean.iditem] == null) {
                val vehicle = PurchaseVehicle()
                vehicle.left_position = position_index
                vehicle.right_position = position
                vehicle.id= bean.iditem
                vehicle.number = 1
                vehicle.name = bean.nameitem
                vehicle.type=bean.type
                vehicle.image = bean.imageitem
                vehicle.price = bean.price
                vehicle.businessClass = this
                vehicle.business_left = business_left
                QuataLorConfigure.purchaseVehicle!![bean.iditem] = vehicle
            } else {
                // Later adds raise the existing entry's number by one and store it under the same
                // key again.
                val vehicle = QuataLorConfigure.purchaseVehicle!![bean.iditem]
                vehicle!!.number = vehicle.number + 1
                QuataLorConfigure.purchaseVehicle!![bean.iditem] = vehicle
            }
        } else {
            // A decrease only touches an entry that exists: number 1 removes the entry, and number
            // 3 becomes 2.
            if (QuataLorConfigure.purchaseVehicle!![bean.iditem] != null) {
                val vehicle = QuataLorConfigure.purchaseVehicle!![bean.iditem]
                if (vehicle!!.number - 1 == 0) {
                   QuataLorConfigure.purchaseVehicle!!.remove(bean.iditem)
                } else {
                    vehicle.number = vehicle.number - 1
                   QuataLorConfigure.purchaseVehicle!![bean.iditem] = vehicle
                }
            }
        }
        // An empty message tells handler_update's receiver that the counts and the cart have
        // changed.
        handler_update.sendMessage(Message())
    }

    /**
     * Target object for the ObjectAnimator. It moves the icon by translation, so the path
     * coordinates act as offsets from the icon's laid-out position.
     */
    class ViewObj(private val target: ImageView) {

        fun setViewLoc(newLoc: ViewPoint) {
            target.translationX = newLoc.x
            target.translationY = newLoc.y
        }
    }

    /**
     * Caches one row's child views in the row's tag so that recycled rows skip findViewById.
     */
    private class ViewHold {
        var textView_biaoti: TextView? = null
        var imageView_images: ImageView? = null
        var textview_price: TextView? = null
        var textview_guige: TextView? = null
        var textview_price1: TextView? = null
        var textView_volume: TextView? = null
        var textView_stock: TextView? = null
        var textView_nub: TextView? = null
        var imageview_jian: ImageView? = null
        var imageview_jia: ImageView? = null
        var linearLayout_clickitem: LinearLayout? = null
    }
}
