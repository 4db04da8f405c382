/*
 * Binds each Commodity to a list row showing its image, comma-separated labels, voucher, name,
 * price and sales count, and lets the cart icon add it to the cart. A cart tap builds a curved
 * ViewPath, adds a floating copy of the image to the activity, and animates it along that path.
 * Items with specifications first open SpecificationsDiaLogHome, whose callback stores the chosen
 * spec string in pingjie and then animates; other items animate at once. When the animation ends,
 * pingjie is sent through SP_AddToCart on an IO thread, and jsongouwuche handles the reply on the
 * main thread. redPath1, imageView and pingjie are shared adapter fields, so send depends on a
 * cart tap having set them first.
 */
package com.dl.quatalor.activity.layout_item

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.view.AutoNextLineLinearlayout
import com.dl.quatalor.activity.view.EaseAlertDialog
import com.dl.quatalor.activity.view.SpecificationsDiaLogHome
import com.dl.quatalor.dao.Commodity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.ViewPath
import com.dl.quatalor.utils.ViewPathEvaluator
import com.dl.quatalor.utils.ViewPoint
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CommodityAdapterRD(context1: Context, activity: Activity, mContactList: ArrayList<Commodity>) : ListViewAdapter<Commodity>(context1, mContactList, R.layout.item_commodityrd){
    var context1: Context? = context1
    var activity: Activity? = activity
    var mContactList: ArrayList<Commodity>? = mContactList
    /**
     * These row view fields are overwritten on every convert call, so they hold the views of the
     * most recently bound row.
     */
    var imageview_icon1: ImageView? = null
    var textview_name1: TextView? = null
    var textview_price1: TextView? = null
    var line_commodity1: LinearLayout? = null
    var textview_shou111: TextView? = null
    var imageview_addcart: ImageView? = null
    var textview_voucher: TextView? = null
    var line_values11: AutoNextLineLinearlayout? = null
    var imageView: ImageView? = null
    var redPath1: ViewPath? = null
    var startX:Float = 50F;// 动画移动的位移的位置
    var startY:Float = 0F;
    /**
     * Gates cart taps: it is set false when a spec-less send starts and set back to true when the
     * animation ends.
     */
    var state_click:Boolean=true
    /**
     * Spec string passed to the cart request, either taken from the dialog callback or built in
     * send for spec-less items.
     */
    var pingjie:String? = null//规格

    override fun convert(holder: ViewHolder?, commodity1: Commodity, position: Int) {
        val convertView = holder!!.convertView
        imageview_icon1 = convertView.findViewById(R.id.imageview_icon1)
        textview_name1 = convertView.findViewById(R.id.textview_name1)
        textview_price1 = convertView.findViewById(R.id.textview_price1)
        line_commodity1 = convertView.findViewById(R.id.line_commodity1)
        textview_shou111 = convertView.findViewById(R.id.textview_shou111)
        line_values11 = convertView.findViewById(R.id.line_values11)
        imageview_addcart = convertView.findViewById(R.id.imageview_addcart)
        textview_voucher = convertView.findViewById(R.id.textview_voucher)
        line_commodity1!!.visibility = View.VISIBLE
        Glide.with(context).load(commodity1.image).apply(QuataLorConfigure.GETRequestOptions2(12)!!).into(imageview_icon1!!)

        // Row views are reused, so old labels are cleared first; without this, labels from earlier
        // items would pile up.
        line_values11!!.removeAllViews()
        // The trim lambda drops characters up to the space character, so a blank label adds
        // nothing; "a,b" becomes two Label_Item views.
        if (commodity1.label != null && (commodity1.label!!).trim { it <= ' ' } != "") {
            if ((commodity1.label!!).indexOf(",") != -1) {
                val val_where = (commodity1.label!!).split(",")
                for (values in val_where) {
                    line_values11!!.addView(Label_Item(context, values))
                }
            } else {
                line_values11!!.addView(Label_Item(context, (commodity1.label!!)))
            }
        }
        // Parsed as a double, so "0" hides the voucher and "5" shows it as "减5".
        if(java.lang.Double.valueOf(commodity1.voucher) <= 0.0){
            textview_voucher!!.visibility = View.GONE
        }else{
            textview_voucher!!.visibility = View.VISIBLE
            textview_voucher!!.text = "减${commodity1.voucher}"
        }
        textview_name1!!.text = commodity1.name
        textview_price1!!.text = "${commodity1.price1}"
        textview_shou111!!.text = "已售${commodity1.sales_volume}件"
        line_commodity1!!.setOnClickListener {
        }
        imageview_addcart!!.setOnClickListener {
            //加购物车记录
            if(state_click){
                redPath1 = ViewPath()
                // Starts near the image centre, offset by the row's y position; with an image
                // width of 200 and a row y of 300 the start is (68, 468).
                redPath1!!.moveTo((imageview_icon1!!.width/2-32).toFloat(), convertView.y + imageview_icon1!!.width-32)
                // The control point lies above the screen top at y -120. For a 1080x1920 size the
                // control point is (740, -120) and the end point is (935, 1520).
                redPath1!!.quadTo((QuataLorConfigure.width/2+200).toFloat(),-120F,(QuataLorConfigure.width-145).toFloat(),(QuataLorConfigure.height-400).toFloat())
                (imageView?.parent as? ViewGroup)?.removeView(imageView)
                imageView = ImageView(context)
                val mParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                Glide.with(context).load(commodity1.image).apply(QuataLorConfigure.GETRequestOptionsYuan1()!!).into(imageView!!)
                activity!!.addContentView(imageView, mParams)
                // Kept invisible until send shows it, so it does not sit at its layout position
                // while the spec dialog is open.
                imageView!!.visibility = View.INVISIBLE
                // In this branch state_click stays true so the dialog can be opened again; the
                // animation starts only from the dialog callback.
                if((commodity1.specificationslist!!).size>0){
                    var mSpecificationsDiaLogHome = SpecificationsDiaLogHome(context, activity, commodity1.specificationslist!!, commodity1.id, "${commodity1.price1}", 0, commodity1.image, java.lang.Double.valueOf(commodity1.voucher))
                    mSpecificationsDiaLogHome.setPasswordCallback(object :
                        SpecificationsDiaLogHome.PasswordCallback {
                        override fun callback(password: String) {
                            pingjie = password
                            send(commodity1)
                        }
                    })
                    mSpecificationsDiaLogHome.show()
                    state_click=true
                }else{
                    send(commodity1)
                    state_click=false
                }
            }
        }
    }

    fun DeleteItem(indexs: Int) {
        // Throws IndexOutOfBoundsException if indexs is outside the list.
        mContactList!!.removeAt(indexs)
        notifyDataSetChanged()
    }

    fun AddData(lists: ArrayList<Commodity>) {
        mContactList!!.addAll(lists)
        notifyDataSetChanged()
    }

    fun setContactList(contactList: ArrayList<Commodity>) {
        this.mContactList = contactList
        notifyDataSetChanged()
    }

    fun UpdateDta(lists: ArrayList<Commodity>) {
        // Clears and refills the same list object; if lists is that same object, clear empties it
        // and the result is an empty list.
        mContactList!!.clear()
        mContactList!!.addAll(lists)
        notifyDataSetChanged()
    }
    fun send(commodity1: Commodity) {
        // The floating image was hidden at creation or by the previous animation's end.
        if(imageView!!.visibility == View.INVISIBLE){
            imageView!!.visibility = View.VISIBLE
        }
        // ObjectAnimator finds ViewObj.setViewLoc from the property name "viewLoc" and moves the
        // image through every point of redPath1 over one second.
        val ani = ObjectAnimator.ofObject(ViewObj(imageView), "viewLoc",ViewPathEvaluator(),redPath1!!.points.toTypedArray())
        ani.duration = 1000
        ani.addListener(object : Animator.AnimatorListener {
            // Hides the image and re-enables taps before sending the request, so a failed request
            // still leaves the button usable.
            override fun onAnimationEnd(animation: Animator) {
                imageView!!.visibility = View.INVISIBLE
                state_click=true
                if((commodity1.specificationslist!!).size>0) {
                    JsonGouwuche(pingjie)
                }else{
                    // For spec-less items the string joins the id, -1 and 1 with Ь, e.g. id 42
                    // gives "42Ь-1Ь1".
                    pingjie="${commodity1.id}Ь-1Ь1"
                    JsonGouwuche(pingjie)
                }
            }
            override fun onAnimationRepeat(animation: Animator) {
            }
            override fun onAnimationCancel(animation: Animator) {
            }
            override fun onAnimationStart(animation: Animator) {
            }
        })
        ani.start()
    }

    //购物流程
    private fun JsonGouwuche(guigename: String?) {
        // The request runs on an IO thread and its result is delivered on the main thread, where
        // jsongouwuche updates UI.
        val mObservable: Observable<JSONObject> = QuataLorConfigure.userInterface!!.SP_AddToCart("${QuataLorConfigure.userObj!!.id.toString()}", QuataLorConfigure.userObj!!.token, guigename).subscribeOn(
            Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        mObservable.subscribe(jsongouwuche)
    }

    /**
     * Shared by every cart request. Code 0 broadcasts "COMMODITY_ERVICE" with error "2", code
     * 10000 opens a login-expired dialog, and anything else, including a missing code, shows the
     * server msg.
     */
    var jsongouwuche: Observer<JSONObject> =object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
        }
        override fun onNext(rootjson: JSONObject) {
            try {
                var code = rootjson.getInteger("code")
                if(code != null && code==0){
                    var intent = Intent("COMMODITY_ERVICE")
                    intent.putExtra("error", "2")
                    activity!!.sendBroadcast(intent)
                }
                else if(code != null && code==10000){
                    //用户token过期了，提示除重新登录
                    EaseAlertDialog(context,"登录失效",activity,true,QuataLorConfigure.userObj!!.username).show()
                }else{
                    QuataLorConfigure.ShowToast(context, rootjson.getString("msg"))
                }
            }catch (e: Exception) {
                // Any exception while reading the reply is only logged, so the user gets no
                // message.
                Log.v("app", "操作错误>>>>>>>>>>>>>>>${e}")
            }finally {
            }
        }
        // Network or parsing failures from the request end here with a fixed toast instead of the
        // server message.
        override fun onError(e: Throwable) {
            QuataLorConfigure.ShowToast(context, "加入购物车失败")
        }
        override fun onComplete() {
        }
    }

    /**
     * Animation target; the translations are relative to the image's layout position in the
     * content view.
     */
    inner class ViewObj(private val target: ImageView?) {

        fun setViewLoc(newLoc: ViewPoint) {
            target!!.translationX = newLoc.x
            target.translationY = newLoc.y
        }
    }

}
