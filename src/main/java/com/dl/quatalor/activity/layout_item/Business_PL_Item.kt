/*
 * Builds one comment row as a LinearLayout. The init block inflates item_businesspinglun and fills
 * it from a single PingLun: level icon, shortened text, round avatar, time and name. When the
 * image field is not blank, it becomes a strip of thumbnails that opens an ImagePreview gallery.
 * Tapping line_click starts ShopPingLunInfoActivity through the passed Activity. All wiring
 * happens once at construction, so each PingLun needs its own new item.
 */
package com.dl.quatalor.activity.layout_item

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dl.quatalor.R
import com.dl.quatalor.activity.ShopPingLunInfoActivity
import com.dl.quatalor.dao.PingLun
import com.dl.quatalor.service.QuataLorConfigure
import java.util.ArrayList

@SuppressLint("ViewConstructor")
class Business_PL_Item(private val context1: Context, private val activity: Activity, private val pingLun: PingLun) : LinearLayout(context1),
    View.OnClickListener {
    /**
     * Each view field is found on the inflated view, not on this layout, and all are assigned
     * before init continues.
     */
    lateinit var imageView_userlevel: ImageView
    lateinit var imageView_images: ImageView
    lateinit var textView_neirong1: TextView
    lateinit var textview_time: TextView
    lateinit var line_click: LinearLayout
    lateinit var textView_name: TextView
    lateinit var line_images: LinearLayout

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.item_businesspinglun, null)
        // Inflating with a null root leaves the view without layout params, so full width and
        // content height are set here before it is added at the end of init.
        view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        imageView_images = view.findViewById(R.id.imageView_images)
        imageView_userlevel = view.findViewById(R.id.imageView_userlevel)
        textView_neirong1 = view.findViewById(R.id.textView_neirong1)
        textview_time = view.findViewById(R.id.textview_time)
        textView_name = view.findViewById(R.id.textView_name)
        line_images = view.findViewById(R.id.line_images)
        line_click = view.findViewById(R.id.line_click)

        // leve must be a non-null decimal string: null throws at !! and other text throws
        // NumberFormatException. A result of -1 hides the icon, and any other value is used as a
        // drawable resource id.
        val levevalur = QuataLorConfigure.GetLevel(Integer.parseInt(this.pingLun.leve!!))
        if (levevalur==-1){
            imageView_userlevel.visibility = View.GONE
        }else{
            imageView_userlevel.setImageResource(levevalur)
        }

        // A null conten throws here. Text of 100 characters shows its first 69 plus "...", while
        // text of exactly 70 characters is shown whole.
        if(this.pingLun.conten?.length!!>70){
            textView_neirong1.text = this.pingLun.conten?.substring(0,69)+"..."
        }else{
            textView_neirong1.text = this.pingLun.conten
        }

        val requestOptions = RequestOptions.bitmapTransform(RoundedCorners(30)).override(120, 120).circleCrop()
        Glide.with(context).load(this.pingLun.user_image).apply(requestOptions).into(imageView_images)

        textview_time.text = this.pingLun.time
        textView_name.text = this.pingLun.user_name
        // A blank or whitespace-only image string adds no thumbnails and no preview listener.
        if (this.pingLun.image != null){
            val imagestring = this.pingLun.image!!
            if(imagestring.trim { it <= ' ' } != "") {
                val layoutparams_images = LinearLayout.LayoutParams(QuataLorConfigure.dip2px(context, 46f), QuataLorConfigure.dip2px(context, 46f))
                layoutparams_images.setMargins(0, QuataLorConfigure.dip2px(context, 5.0f), QuataLorConfigure.dip2px(context, 5f), QuataLorConfigure.dip2px(context, 5f))
                val infonewlist = ArrayList<ImageInfo>()
                // image is a comma-separated URL list: "a,b" gives two thumbnails and two
                // ImageInfo entries in that order. With no comma, the whole string is one URL, and
                // each URL serves as both original and thumbnail.
                if (imagestring.indexOf(",") != -1) {
                    val images = imagestring.split(",").toTypedArray()
                    for (k in images.indices) {
                        val imageView = ImageView(context)
                        imageView.layoutParams = layoutparams_images
                        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                        Glide.with(context).load(images[k]).into(imageView)
                        line_images.addView(imageView)
                        val infonew = ImageInfo()
                        infonew.originUrl = images[k]
                        infonew.thumbnailUrl = images[k]
                        infonewlist.add(infonew)
                    }
                } else {
                    val imageView = ImageView(context)
                    imageView.layoutParams = layoutparams_images
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    Glide.with(context).load(pingLun.image).into(imageView)
                    line_images.addView(imageView)
                    val infonew = ImageInfo()
                    infonew.originUrl = pingLun.image
                    infonew.thumbnailUrl = pingLun.image
                    infonewlist.add(infonew)
                }
                // The listener is on the whole strip, so a tap on any thumbnail opens the preview
                // at the first image.
                line_images.setOnClickListener(object : OnClickListener {
                    override fun onClick(view: View) {
                        ImagePreview
                            .getInstance()
                            .setContext(context)
                            .setIndex(0)
                            .setImageInfoList(infonewlist)
                            .start()
                    }
                })
            }
        }

        line_click.setOnClickListener(object :OnClickListener{
            override fun onClick(view: View?) {
                var intent = Intent(context,ShopPingLunInfoActivity::class.java)
                // Passing pingLun to putExtra compiles only if PingLun is Serializable or
                // Parcelable. Its id travels as a string under "shop_id".
                intent.putExtra("pingLun",pingLun)
                intent.putExtra("shop_id",pingLun.id.toString()+"")
                activity.startActivity(intent)
            }
        })

        this.addView(view)
    }

    override fun onClick(v: View) {

    }
}
