/*
 * Binds a list of picture entries, loading each string as an image with a delete button, except
 * the entry "-1", which shows as the add-picture slot. Tapping the slot opens PictureSelector from
 * the host activity with the picture width and height from QuataLorConfigure. Tapping delete posts
 * the row's position to handler_image, and that handler's owner decides what to remove from the
 * list. The slot stops responding once the list holds 11 entries, slot included.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.service.QuataLorConfigure
import com.wildma.pictureselector.PictureSelector

/**
 * The constructor arguments are kept as nullable vars, but the bind code reads them with !!, so
 * they must stay non-null while rows are being bound.
 */
class AddImageAdapter(activity: Activity, context: Context, mDataList: ArrayList<String>,
                      handler_image: Handler) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_addimage, mDataList) {
    var context: Context? = context
    var mDataList: ArrayList<String>? = mDataList
    var activity: Activity? = activity
    var handler_image: Handler? = handler_image

    override fun convert(helper: BaseViewHolder, item: String?) {
        val imageicon = helper.getView<ImageView>(R.id.imageicon)
        val imagedelete = helper.getView<ImageView>(R.id.imagedelete)

        // "-1" marks the trailing "add image" slot
        if (item == "-1") {
            // Both branches set layout params and delete-icon visibility on every bind, because a
            // recycled row may have last shown the other kind of entry.
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val left = 0
            val top = 0
            val right = 0
            val bottom = 0
            layoutParams.setMargins(left, top, right, bottom)
            imageicon.layoutParams = layoutParams
            imagedelete.visibility = View.GONE
            imageicon.setImageResource(R.drawable.add_commity2)
            // The count includes the "-1" slot. At 11 entries or more the click listener is cleared, and the
            // toast shows on every bind of the slot.
            if(mDataList!!.size>=11){
                imageicon.setOnClickListener(null)
                QuataLorConfigure.ShowToast(context!!, "最多上传10张图片")
            }else{
                // The picker is started on the host activity with code 21, so this adapter never
                // receives the chosen picture. Any exception thrown while starting it is dropped
                // silently.
                imageicon.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        try{
                            PictureSelector
                                    .create(activity, 21)
                                    .selectPicture(false,QuataLorConfigure.width,QuataLorConfigure.height,QuataLorConfigure.width,QuataLorConfigure.height)
                        }catch (ex:Exception){
                        }
                    }
                })
            }
        } else {
            // Real pictures get 15 px top and right margins, since setMargins takes pixels; the
            // add slot uses none.
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val left = 0
            val top = 15
            val right = 15
            val bottom = 0
            layoutParams.setMargins(left, top, right, bottom)
            imageicon.layoutParams = layoutParams
            imagedelete.visibility = View.VISIBLE
            Glide.with(context!!).load(item).into(imageicon)
            imagedelete.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val bundle = Bundle()
                    // The position is read when delete is tapped, not when the row is bound, so it
                    // matches the row's place at tap time. The receiver finds it under the key
                    // "index" in the message data.
                    bundle.putInt("index", helper.getPosition())
                    val message = Message()
                    message.data = bundle
                    handler_image!!.sendMessage(message)
                }
            })
        }
    }

}
