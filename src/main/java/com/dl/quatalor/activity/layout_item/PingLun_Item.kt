/*
 * Builds one review row from a PingLun1 record, with all work done once in the constructor. init
 * inflates pinglun_item, looks up the child views and fills in the name, time, text, avatar,
 * rating stars, an optional follow-up block and a strip of image thumbnails. The thumbnail URLs
 * are also collected into an ImageInfo list that a tap on the strip hands to ImagePreview. The
 * inflated tree is then added as this layout's child, and no shown method rebinds the data
 * afterwards.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.dao.PingLun1
import com.dl.quatalor.service.QuataLorConfigure

class PingLun_Item(private val context1: Context, private val activity: Activity, private val pingLun: PingLun1) : LinearLayout(context1), View.OnClickListener {
    lateinit var imageicon: ImageView
    lateinit var textview_time: TextView
    lateinit var textview_content: TextView
    lateinit var line_imagelist: LinearLayout
    lateinit var textview_names1: TextView
    lateinit var imagex1: ImageView
    lateinit var imagex2: ImageView
    lateinit var imagex3: ImageView
    lateinit var imagex4: ImageView
    lateinit var imagex5: ImageView
    lateinit var textview_zhuijia: TextView
    lateinit var textview_zhuijiatime: TextView
    lateinit var line_zhuipin: LinearLayout

    init {
        // Inflating with a null parent drops the root's XML layout_ attributes, so full width and
        // wrap-content height are set explicitly on the next line.
        val view = LayoutInflater.from(getContext()).inflate(R.layout.pinglun_item, null)
        view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        imageicon = view.findViewById(R.id.imageicon)
        textview_time = view.findViewById(R.id.textview_time)
        textview_content = view.findViewById(R.id.textview_content)
        line_imagelist = view.findViewById(R.id.line_imagelist)
        textview_names1 = view.findViewById(R.id.textview_names1)
        imagex1 = view.findViewById(R.id.imagex1)
        imagex2 = view.findViewById(R.id.imagex2)
        imagex3 = view.findViewById(R.id.imagex3)
        imagex4 = view.findViewById(R.id.imagex4)
        imagex5 = view.findViewById(R.id.imagex5)
        textview_zhuijia = view.findViewById(R.id.textview_zhuijia)
        textview_zhuijiatime = view.findViewById(R.id.textview_zhuijiatime)
        line_zhuipin = view.findViewById(R.id.line_zhuipin)

        textview_names1.text = pingLun.user_name

        // Only an exactly empty zp_time hides the follow-up block; a string of spaces still shows
        // it, with the suffix appended to the time.
        if (pingLun.zp_time == "") {
            line_zhuipin.visibility = View.GONE
        } else {
            line_zhuipin.visibility = View.VISIBLE
            textview_zhuijiatime.text = pingLun.zp_time + "追加评论"
            textview_zhuijia.text = pingLun.zp_content
        }

        // One star per rating level
        if (pingLun.leve1 == 1) {
            // Each branch turns on the first n star views, so a level of 3 shows imagex1 to
            // imagex3; any other value, such as 0 or 6, changes no star's visibility.
            imagex1.visibility = View.VISIBLE
        } else if (pingLun.leve1 == 2) {
            imagex1.visibility = View.VISIBLE
            imagex2.visibility = View.VISIBLE
        } else if (pingLun.leve1 == 3) {
            imagex1.visibility = View.VISIBLE
            imagex2.visibility = View.VISIBLE
            imagex3.visibility = View.VISIBLE
        } else if (pingLun.leve1 == 4) {
            imagex1.visibility = View.VISIBLE
            imagex2.visibility = View.VISIBLE
            imagex3.visibility = View.VISIBLE
            imagex4.visibility = View.VISIBLE
        } else if (pingLun.leve1 == 5) {
            imagex1.visibility = View.VISIBLE
            imagex2.visibility = View.VISIBLE
            imagex3.visibility = View.VISIBLE
            imagex4.visibility = View.VISIBLE
            imagex5.visibility = View.VISIBLE
        }


        textview_time.text = pingLun.time
        textview_content.text = pingLun.content
        // The !! throws if GETRequestOptionsYuan returns null, before the image strip is built.
        Glide.with(getContext()).load(pingLun.user_image).apply(QuataLorConfigure.GETRequestOptionsYuan()!!).into(imageicon)


        // A null or blank image field skips the whole strip, so line_imagelist gets neither
        // thumbnails nor a click listener; trim drops every character up to and including the
        // space.
        if (pingLun.image != null) {
            if (pingLun.image!!.trim { it <= ' ' } != "") {

                // All thumbnails share this one 46dp square LayoutParams, with no left margin and
                // 5dp on the other sides.
                val lp = LinearLayout.LayoutParams(
                    QuataLorConfigure.dip2px(context, 46f),
                    QuataLorConfigure.dip2px(context, 46f))

                lp.setMargins(0,
                    QuataLorConfigure.dip2px(context, 5f),
                    QuataLorConfigure.dip2px(context, 5f),
                    QuataLorConfigure.dip2px(context, 5f))

                val imageInfoList = ArrayList<ImageInfo>()

                // Several images are stored as a comma-separated list
                if (pingLun.image!!.indexOf(",") != -1) {
                    // Each comma-separated part gets the URL_FILE prefix, so "a.jpg,b.jpg" yields
                    // two thumbnails and two ImageInfo entries. Parts are not trimmed.
                    val ss = pingLun.image!!.split(",")


                    for (i in ss.indices) {
                        val img = ImageView(getContext())
                        img.layoutParams = lp
                        img.scaleType = ImageView.ScaleType.CENTER_CROP
                        Glide.with(getContext()).load(QuataLorConfigure.URL_FILE + ss[i]).into(img)
                        line_imagelist.addView(img)

                        // The same URL serves as both original and thumbnail, and list order
                        // matches the order the views were added.
                        val info = ImageInfo()
                        info.originUrl = QuataLorConfigure.URL_FILE + ss[i]
                        info.thumbnailUrl = QuataLorConfigure.URL_FILE + ss[i]
                        imageInfoList.add(info)
                    }

                } else {
                    val img = ImageView(getContext())
                    img.layoutParams = lp
                    img.scaleType = ImageView.ScaleType.CENTER_CROP
                    Glide.with(getContext()).load(QuataLorConfigure.URL_FILE + pingLun.image!!).into(img)
                    line_imagelist.addView(img)

                    val info = ImageInfo()
                    info.originUrl = QuataLorConfigure.URL_FILE + pingLun.image!!
                    info.thumbnailUrl = QuataLorConfigure.URL_FILE + pingLun.image!!
                    imageInfoList.add(info)
                }


                // The listener sits on the strip container, not on each thumbnail, so the preview
                // always opens at index 0 whichever image is tapped.
                line_imagelist.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        ImagePreview.getInstance().setContext(this@PingLun_Item.context).setIndex(0).setImageInfoList(imageInfoList).start()
                    }
                })

            }
        }

        // The inflated tree is attached only after all binding, as this layout's single child;
        // without it the row stays empty.
        addView(view)

    }

    override fun onClick(v: View) {

    }

}
