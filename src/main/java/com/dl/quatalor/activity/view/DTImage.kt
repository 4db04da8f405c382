/*
 * Builds one square thumbnail tile for a wrapping image row, loading a remote or local picture
 * with Glide and sizing it from the screen width. The tile shares FabuDongTaiActivity.stringimage
 * with the rest of the screen: its close button removes the tile from lineLinearlayout and its key
 * from that list, and when state is true a tap on the picture opens ChoiceAlbumDiaLog while the
 * list holds fewer than 9 entries.
 */
package com.dl.quatalor.activity.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dl.quatalor.R
import com.dl.quatalor.activity.FabuDongTaiActivity
import com.dl.quatalor.service.QuataLorConfigure

import java.io.File

class DTImage(var context1: Context,var activity:AppCompatActivity,var pathimage:String,var key:String, var state: Boolean,var lineLinearlayout: AutoNextLineLinearlayout) : LinearLayout(context1) {

     lateinit var  image_icon:ImageView
     lateinit var  relat_image:RelativeLayout
     lateinit var  line_addimages: LinearLayout
     lateinit var  imageview_colse:ImageView

    init {
        val inflate=LayoutInflater.from(context).inflate(R.layout.image_item,null)
        inflate.layoutParams= LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)

        image_icon=inflate.findViewById(R.id.image_icon)
        relat_image=inflate.findViewById(R.id.relat_image)
        line_addimages=inflate.findViewById(R.id.line_addimages)
        imageview_colse=inflate.findViewById(R.id.imageview_colse)
        // Integer division, so with QuataLorConfigure.width 1080 the side is (1080-145)/3 = 311
        // pixels; the same value sizes the container and Glide's override.
        val width: Int = (QuataLorConfigure.width-145)/3
        val layoutParams= relat_image.layoutParams
        layoutParams.height=width
        layoutParams.width=width

        relat_image.layoutParams=layoutParams
        val options1 = RequestOptions.bitmapTransform(RoundedCorners(6)).override(width,width)
        // Any path containing http anywhere counts as remote, and only then is line_addimages
        // hidden; local files keep it visible.
        if(pathimage.indexOf("http")!=-1){
            Glide.with(context)
                .load(pathimage)
                .apply(options1)
                .into(image_icon)
            line_addimages.visibility=View.GONE
        }else{
            val file=File(pathimage)
            Glide.with(context)
                .load(file)
                .apply(options1)
                .into(image_icon)
        }


        imageview_colse.setOnClickListener{
            lineLinearlayout.removeView(this)
            // Checked before remove(key), so a size of 9 or more means the list was full; an add
            // tile with state true is inserted at index 8 so the picker can be reached again.
            if(FabuDongTaiActivity.stringimage!!.size>=9){
                lineLinearlayout.addView(DTImage(context,activity,"http://images.example/assets/add_image1.png","2313",true,lineLinearlayout),8)
            }
            FabuDongTaiActivity.stringimage!!.remove(key)
        }
        if(state){
            image_icon.setOnClickListener{
                if(FabuDongTaiActivity.stringimage!!.size<9){
                    var choiceAlbumDiaLog=ChoiceAlbumDiaLog(context,activity)
                    choiceAlbumDiaLog.show()
                }
            }
        }
        addView(inflate)
    }
}
