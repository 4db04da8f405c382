/*
 * Builds one comment-form row for a single cart item: it inflates a layout and fills the name,
 * picture, stars, text and saved pictures from the given CommodityComment. It does not store edits
 * itself. The text watcher, the rating listener and the add-picture tap each post a Message to
 * handler_senimage. Each message bundle carries a "type" code, the key as "orderid", and a
 * "values" string. Each saved picture row (ShopImage_Item1) receives the same handler and key plus
 * its index. The add-picture tap also opens a PictureSelector on the activity passed in.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.dao.CartItem
import com.dl.quatalor.dao.CommodityComment
import com.dl.quatalor.service.QuataLorConfigure
import com.wildma.pictureselector.PictureSelector

import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 * 订单评论的item
 */
class OrderPingLun_Item(private val context1: Context, private val activity: Activity, private val commodity: CartItem, private val handler_senimage: Handler, private val key: String, private val commodityComment: CommodityComment) : LinearLayout(context1), View.OnClickListener, RatingBar.OnRatingBarChangeListener {
    var editext_neirong: EditText? = null
    var textview_nubmer: TextView? = null
    var image_addimage: LinearLayout? = null
    var imageview_icon: ImageView? = null
    lateinit var ratingid: MaterialRatingBar
    var line_imagelist: LinearLayout? = null
    var textview_name: TextView? = null

    /**
     * The watcher is attached only after setText in init, so loading the saved content posts no
     * type "0" message.
     */
    private val contentWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        // The text is sent as type "0"; blank text is sent as "", so clearing the box clears the
        // comment. The counter shows the untrimmed length, and nothing here stops input past 100.
        override fun afterTextChanged(editable: Editable) {
            // The text is read from the EditText itself, which holds the same text as the editable
            // passed in.
            val s=editext_neirong!!.text.toString()
            val message = Message()
            val bundle = Bundle()
            bundle.putString("type", "0")
            bundle.putString("orderid", key)
            bundle.putString("values", s.ifBlank { "" })
            message.data = bundle
            handler_senimage.sendMessage(message)
            if (s.trim { it <= ' ' }.toString().length>0) {
                textview_nubmer!!.text = s.length.toString() + "/100"
            } else {
                textview_nubmer!!.text =  "0/100"
            }
        }
    }

    init {
        // The row is inflated with no parent, so the layout root's own params are not applied; the
        // next line sets match-parent width and wrap-content height before the view is added to
        // this LinearLayout.
        val view = LayoutInflater.from(context1).inflate(R.layout.orderpinglun_item, null)
        view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        editext_neirong = view.findViewById(R.id.editext_neirong)
        textview_nubmer = view.findViewById(R.id.textview_nubmer)
        image_addimage = view.findViewById(R.id.image_addimage)
        imageview_icon = view.findViewById(R.id.imageview_icon)
        ratingid = view.findViewById(R.id.ratingid)
        line_imagelist = view.findViewById(R.id.line_imagelist)
        textview_name = view.findViewById(R.id.textview_name)

        textview_name!!.text = commodity.commodity_name
        Glide.with(context1).load(QuataLorConfigure.URL_FILE + commodity.commodity_image).apply(QuataLorConfigure.GETRequestOptions()!!).into(imageview_icon!!)
        // The saved level sets the stars before the rating listener is attached, so this does not
        // post a type "1" message.
        ratingid.rating = java.lang.Float.valueOf(commodityComment.level)
        editext_neirong!!.setText(commodityComment.content)
        // Puts the cursor after the restored text so typing continues at its end.
        editext_neirong!!.setSelection(editext_neirong!!.text.length)
        textview_nubmer!!.text = editext_neirong!!.text.length.toString() + "/100"
        val stringList = commodityComment.stringList
        if (stringList != null && stringList.size > 0) {
            for (i in 0..stringList.size-1){
                // Each saved picture gets its position i, so the three allowed pictures are
                // indexed 0, 1 and 2.
                line_imagelist!!.addView(ShopImage_Item1(context, activity, stringList.get(i), line_imagelist!!, handler_senimage,key,i))
            }
        }
        // Listeners are set only after everything is filled and added, which keeps the setup steps
        // above from sending messages.
        addView(view)
        image_addimage!!.setOnClickListener(this)
        editext_neirong!!.addTextChangedListener(contentWatcher)
        ratingid.onRatingBarChangeListener=this
    }


    override fun onClick(v: View) {
        if (v==image_addimage){
            // The cap counts the entries in commodityComment.stringList; with 3 entries only the
            // toast is shown, and neither the message nor the picker runs.
            if (commodityComment.stringList!!.size>=3){
                QuataLorConfigure.ShowToast(context,"最多上传3张图片")
                return
            }
            //通过handler传递信息
            val message = Message()
            // The type "3" message is posted before the picker opens and carries an empty value.
            val bundle = Bundle()
            bundle.putString("type", "3")
            bundle.putString("orderid", key)
            bundle.putString("values", "")
            message.data = bundle
            handler_senimage.sendMessage(message)
            try{
                PictureSelector.create(activity, 21)
                        .selectPicture(false, 320,320,1,1)
            }catch (e:Exception){
            }
        }
    }

    /**
     * The fromUser flag is not checked, so any rating change after init posts a message. The float
     * is truncated, so 3.5 stars sends "3".
     */
    override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        val message = Message()
        val bundle = Bundle()
        bundle.putString("type", "1")
        bundle.putString("orderid", key)
        bundle.putString("values", rating.toInt().toString())
        message.data = bundle
        handler_senimage.sendMessage(message)
    }
}
