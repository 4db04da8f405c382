/*
 * Binds each shop comment (PingLun) to an item_businesspinglun row: level badge, round avatar,
 * name, time, content cut short past 70 characters, and a strip of thumbnails built from the
 * comma-separated image field. When there is at least one image, tapping the strip opens an
 * ImagePreview gallery of them all, and tapping line_click opens ShopPingLunInfoActivity with the
 * whole comment. Otherwise the strip is hidden and line_click has no listener. The view fields are
 * overwritten on every convert call, so they hold only the row bound last. List methods edit
 * mContactList and call notifyDataSetChanged.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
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

/**
 * 店铺评论适配器
 */
class PingLunShopAdapter(private  val activity: Activity,private  var context1: Context,mContactList: ArrayList<PingLun>) : ListViewAdapter<PingLun>(context1,mContactList, R.layout.item_businesspinglun) {

    private var mContactList:MutableList<PingLun> = mContactList
    var imageView_images: ImageView?=null
    var imageView_userlevel: ImageView?=null
    var textView_neirong1: TextView?=null
    var textview_time: TextView?=null
    var textView_name: TextView?=null
    var line_images: LinearLayout?=null
    var textview_quanbu: TextView?=null
    var imageIndex=0
    var line_click: LinearLayout?=null

    override fun convert(holder: ViewHolder?, pingLun: PingLun, position: Int) {
        val view = holder!!.getConvertView() //获取到View对象
        imageView_images = view.findViewById(R.id.imageView_images)
        imageView_userlevel = view.findViewById(R.id.imageView_userlevel)
        textView_neirong1 = view.findViewById(R.id.textView_neirong1)
        textview_time = view.findViewById(R.id.textview_time)
        textView_name = view.findViewById(R.id.textView_name)
        line_images = view.findViewById(R.id.line_images)
        textview_quanbu = view.findViewById(R.id.textview_quanbu)
        line_click = view.findViewById(R.id.line_click)
        val level = QuataLorConfigure.GetLevel(pingLun.leve!!.toInt())
        if (level == -1) {
            imageView_userlevel!!.visibility = View.GONE
        } else {
            imageView_userlevel!!.visibility = View.VISIBLE
            imageView_userlevel!!.setImageResource(level)
        }
        // The avatar is requested at 120x120 px and circle-cropped.
        val options = RequestOptions.bitmapTransform(RoundedCorners(30)).override(120, 120).circleCrop()
        //设置圆角弧度
        Glide.with(context).load(pingLun.user_image).apply(options).into(imageView_images!!)
        textview_time!!.text = pingLun.time
        textView_name!!.text = pingLun.user_name
        //如果评论的字大于70个就截断显示
        if (pingLun.conten!!.length > 70) {
            // A 100-character comment shows its first 69 characters followed by ..., while one of
            // exactly 70 shows in full.
            textView_neirong1!!.text = pingLun.conten!!.substring(0, 69) + "..."
        } else {
            textView_neirong1!!.text = pingLun.conten
        }

        //图片
        line_images!!.removeAllViews()
        // Rows are reused, so the old thumbnails and the old detail listener are cleared before
        // this comment decides whether to add new ones.
        line_click!!.setOnClickListener(null)
        if (pingLun.image != null) {
            // trim with it <= ' ' drops spaces and control characters at both ends, so a field of
            // only whitespace counts as no image and hides the strip.
            if (pingLun.image!!.trim { it <= ' ' } != "") {
                line_images!!.visibility = View.VISIBLE
                // Each thumbnail is 46 dp square, with 5 dp margins on top, right and bottom and
                // none on the left. One params object is shared by all thumbnails of the row.
                val width = QuataLorConfigure.dip2px(context, 46f)
                val height = QuataLorConfigure.dip2px(context, 46f)
                val params = LinearLayout.LayoutParams(width, height)
                params.setMargins(0,  QuataLorConfigure.dip2px(context, 5f),  QuataLorConfigure.dip2px(context, 5f),  QuataLorConfigure.dip2px(context, 5f))
                //图片URL
                val infoList: MutableList<ImageInfo> = ArrayList()
                if (pingLun.image!!.indexOf(",") != -1) { //判断是否存在逗号
                    // For example, a,b gives two thumbnails and two ImageInfo entries, each using
                    // the same URL as original and thumbnail. An empty piece, such as one after a
                    // trailing comma, still gets its own ImageView.
                    val image = pingLun.image!!.split(",").toTypedArray()
                    for (i in image.indices) {
                        imageIndex=i
                        val imageView = ImageView(context)
                        imageView.layoutParams = params
                        imageView.scaleType = ImageView.ScaleType.CENTER_CROP //设置显示图片居中显示，以原比例都正常填充ImageView
                        Glide.with(context).load(image[i]).into(imageView)
                        line_images!!.addView(imageView)
                        val imageInfo = ImageInfo()
                        imageInfo.originUrl = image[i]
                        imageInfo.thumbnailUrl = image[i]
                        infoList.add(imageInfo)
                    }
                } else {
                    val imageView = ImageView(context)
                    imageView.layoutParams = params
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP //设置显示图片居中显示，以原比例都正常填充ImageView
                    Glide.with(context).load(pingLun.image).into(imageView)
                    line_images!!.addView(imageView)
                    val imageInfo = ImageInfo()
                    imageInfo.originUrl = pingLun.image
                    imageInfo.thumbnailUrl = pingLun.image
                    infoList.add(imageInfo)
                }
                // The preview always opens on the first image whichever thumbnail was tapped,
                // since the listener is on the whole strip.
                line_images!!.setOnClickListener {
                    ImagePreview
                            .getInstance()
                            .setContext(context)
                            .setIndex(0) //选中index
                            .setImageInfoList(infoList) //同一设置相片組
                            .start()
                }

                line_click!!.setOnClickListener {
                    val intent = Intent(context, ShopPingLunInfoActivity::class.java)
                    intent.putExtra("pingLun", pingLun)
                    // The shop_id extra is the comment's own id turned into a string.
                    intent.putExtra("shop_id", pingLun.id.toString()+"" )
                    activity.startActivity(intent)
                }
            } else {
                line_images!!.visibility = View.GONE
            }
        } else {
            line_images!!.visibility = View.GONE
        }
    }


    /**
     * indexs must be within the list or removeAt throws.
     */
    fun DeleteItem(indexs:Int){
        mContactList.removeAt(indexs)
        notifyDataSetChanged()
    }


    fun AddData(lists: List<PingLun>){
        mContactList.addAll(lists)
        notifyDataSetChanged()
    }

    fun setContactList( contactList: ArrayList<PingLun>) {
        mContactList=contactList
        notifyDataSetChanged()
    }

    /**
     * Refills the same list object rather than replacing it.
     */
    fun UpdateDta(lists:ArrayList<PingLun>){
        mContactList.clear()
        mContactList.addAll(lists)
        notifyDataSetChanged()
    }
}
