/*
 * Binds one FoodComment to a recycled row of item_foodcomment, filling in a truncated comment with
 * an expand button, a grid of thumbnails that open a full-screen preview, a star rating, a
 * circular avatar, the time, the user name and an optional merchant reply. The context stored by
 * the init block is used for Glide loads, dp conversion and the preview, so it must be set before
 * any row is bound.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.activity.view.AutoLinefeedLayout
import com.dl.quatalor.dao.FoodComment
import com.dl.quatalor.service.QuataLorConfigure

class FoddCommentAdapter(activity: Activity, context: Context, mDataList: ArrayList<FoodComment>) :
    BaseQuickAdapter<FoodComment, BaseViewHolder>(R.layout.item_foodcomment, mDataList) {
    var mDataList: ArrayList<FoodComment>? = null
    var activity: Activity? = null
    var context: Context? = null
    /**
     * One params object is made per bound row and shared by every thumbnail in that row; it is
     * replaced on each bind.
     */
    var layoutParams: ViewGroup.MarginLayoutParams? = null
    override fun convert(helper: BaseViewHolder, item: FoodComment?) {
        val textView_name = helper.getView<TextView>(R.id.textView_name)
        val textview_time = helper.getView<TextView>(R.id.textview_time)
        val avatar = helper.getView<ImageView>(R.id.avatar)
        val ratingBar1 = helper.getView<RatingBar>(R.id.ratingBar1)
        val textView_neirong1 = helper.getView<TextView>(R.id.textView_neirong1)
        val textview_quanbu = helper.getView<TextView>(R.id.textview_quanbu)
        val line_images = helper.getView<AutoLinefeedLayout>(R.id.line_images)
        val textview_shopcomment = helper.getView<TextView>(R.id.textview_shopcomment)

        // A null item or comment throws here. For a 71-character comment, the row shows the first
        // 69 characters followed by "..." and reveals the expand button.
        if (item!!.comment!!.length > 70) {
            textview_quanbu.visibility = View.VISIBLE
            textView_neirong1.text = item.comment!!.substring(0, 69) + "..."
        } else {
            textview_quanbu.visibility = View.GONE
            textView_neirong1.text = item.comment
        }
        // The listener is reset on every bind because holders are recycled; tapping shows the
        // whole comment and hides the button.
        textview_quanbu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                textView_neirong1.text = item!!.comment
                textview_quanbu.visibility = View.GONE
            }
        })

        if (item!!.image == "") {
            line_images.visibility = View.GONE
        } else {
            line_images.visibility = View.VISIBLE
        }
        // Recycled rows still hold the previous item's thumbnails, so they are cleared before new
        // ones are added.
        line_images.removeAllViews()
        val imageInfoList: MutableList<ImageInfo> = ArrayList()
        val image = item!!.image
        // A comma means several file names, which become equal square tiles. For example, if the
        // width is 1080 and the 115 dp offset converts to 345 px, each tile is 735 / 4 = 183 px.
        if (image!!.indexOf(",") != -1) {
            val width = (QuataLorConfigure.width - QuataLorConfigure.dip2px(context!!, 115.0f)) / 4
            layoutParams = ViewGroup.MarginLayoutParams(width, width)
            val split = image.split(",").toTypedArray()
            for (i in split.indices) {
                val image1 = ImageView(context)
                image1.layoutParams = layoutParams
                image1.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(context!!).load(QuataLorConfigure.URL_FILE + split[i]).into(image1)
                line_images.addView(image1)

                //  配置imageInfo， 此处就采用原图地址了。
                val imageInfo = ImageInfo()
                imageInfo.originUrl = QuataLorConfigure.URL_FILE + split[i]
                imageInfo.thumbnailUrl = QuataLorConfigure.URL_FILE + split[i]
                imageInfoList.add(imageInfo)
                // The loop index is captured so a tap opens the preview at that picture. The
                // shared list is complete by the time any tap can happen.
                val finalI = i
                image1.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        ImagePreview.getInstance().setContext((context)!!).setIndex(finalI).setImageInfoList(imageInfoList).start()
                    }
                })
            }
        } else {
            // A single file name gets one larger square tile, half of QuataLorConfigure.width on
            // each side.
            layoutParams = ViewGroup.MarginLayoutParams(QuataLorConfigure.width / 2, QuataLorConfigure.width / 2)
            val image1 = ImageView(context)
            image1.layoutParams = layoutParams
            image1.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(context!!).load(QuataLorConfigure.URL_FILE + item.image).into(image1)
            line_images.addView(image1)

            //  配置imageInfo， 此处就采用原图地址了。
            val imageInfo = ImageInfo()
            imageInfo.originUrl = QuataLorConfigure.URL_FILE + item.image
            imageInfo.thumbnailUrl = QuataLorConfigure.URL_FILE + item.image
            imageInfoList.add(imageInfo)
            image1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    ImagePreview.getInstance().setContext((context)!!).setIndex(0).setImageInfoList(imageInfoList).start()
                }
            })
        }
        ratingBar1.rating = item.star.toFloat()
        // The avatar is rounded, scaled to 120 × 120 px and cropped to a circle.
        val options = RequestOptions.bitmapTransform(RoundedCorners(30)).override(120, 120).circleCrop()
        Glide.with((context)!!).load(item.user_image).apply(options).into(avatar!!)
        textview_time.text = item.time
        textView_name.text = item.user_name
        // A shopid of -1 hides the reply line. Otherwise the reply text is HTML-encoded before it
        // is wrapped in the bold label, so markup in it shows as plain text.
        if (item.shopid == -1) {
            textview_shopcomment.visibility = View.GONE
        } else {
            textview_shopcomment.visibility = View.VISIBLE
            textview_shopcomment.text = Html.fromHtml("<strong color='#000' >商家回复：</strong><font  color='#949494'>" + TextUtils.htmlEncode(item.content) + "</font>")
        }
    }

    fun AddDataView(lists: ArrayList<FoodComment>) {}
    fun UpdateListData(newlists: ArrayList<FoodComment>) {}

    /**
     * The constructor arguments are copied into the nullable properties that convert dereferences
     * with !!.
     */
    init {
        this.mDataList = mDataList
        this.activity = activity
        this.context = context
    }
}
