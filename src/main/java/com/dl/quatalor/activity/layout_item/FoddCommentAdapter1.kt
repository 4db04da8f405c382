/*
 * Binds product comments from CommodityItem.Commentdata into rows of R.layout.item_foodcomment:
 * the reviewer's name, time, star rating and circular avatar, the comment text, and the attached
 * images. Long comments are cut to a preview that a "show all" view expands in place. The image
 * field is split on commas into thumbnails placed in an AutoLinefeedLayout; if it has no comma,
 * one larger square image is shown instead. Tapping any thumbnail opens ImagePreview over the full
 * list of this row's images, starting at the tapped one.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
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
import com.dl.quatalor.dao.CommodityItem
import com.dl.quatalor.service.QuataLorConfigure

class FoddCommentAdapter1 (activity: Activity,context: Context,mDataList: ArrayList<CommodityItem.Commentdata>) : BaseQuickAdapter<CommodityItem.Commentdata, BaseViewHolder>(R.layout.item_foodcomment,mDataList){
    var mDataList: ArrayList<CommodityItem.Commentdata>?  = mDataList
    var context: Context? = context
    var activity: Activity? =activity
    /**
     * Overwritten on every bind; all thumbnails created in one bind share this one params object.
     */
    var layoutParams: ViewGroup.MarginLayoutParams? = null
    override fun convert(helper: BaseViewHolder, item: CommodityItem.Commentdata?) {
        val textview_name = helper.getView<TextView>(R.id.textview_name)
        val textview_time = helper.getView<TextView>(R.id.textview_time)
        val textview_image = helper.getView<ImageView>(R.id.textview_image)
        val ratingBar1 = helper.getView<RatingBar>(R.id.ratingBar1)
        val textView_neirong1 = helper.getView<TextView>(R.id.textView_neirong1)
        val textview_quanbu = helper.getView<TextView>(R.id.textview_quanbu)
        val line_images = helper.getView<AutoLinefeedLayout>(R.id.line_images)
//       判断是否超出70，如果超出，要折叠
        if(item!!.comment!!.length > 70){
            textview_quanbu.visibility = View.VISIBLE
            textView_neirong1.text = item?.comment!!.substring(0,69)+"..."
        }else{
            textview_quanbu.visibility = View.GONE
            textView_neirong1.text = item?.comment
        }
        // Expands the same row in place to the full text. The else branch re-hides the show-all
        // view when a recycled holder is rebound.
        textview_quanbu.setOnClickListener {
            textView_neirong1.text = item?.comment
            textview_quanbu!!.visibility = View.GONE
        }
        // An empty image string hides the container. The code below still runs and adds a view to
        // it.
        if(item?.image == ""){
            line_images.visibility =View.GONE
        }else{
            line_images.visibility =View.VISIBLE
        }
            // Holders are recycled, so views left over from the item bound before would otherwise
            // pile up next to this item's images.
            line_images.removeAllViews()

        // The click listeners all capture this one list. The loop finishes filling it before any
        // tap can happen, so the preview always gets every image of the row.
        val imageInfoList = ArrayList<ImageInfo>()
        // A comma means several file names. For example, "a.jpg,b.jpg" gives two 60dp thumbnails,
        // and tapping the second opens the preview at index 1.
        if(item?.image!!.indexOf(",") !=-1){
            var width = QuataLorConfigure.dip2px(context!!,60f)
            var height = QuataLorConfigure.dip2px(context!!,60f)
            var img = item?.image!!
             layoutParams = ViewGroup.MarginLayoutParams(width,height)
            // The index is captured for each listener, so each thumbnail opens the preview at its
            // own position in imageInfoList.
            for ((index , i) in img.split(",").withIndex()){
                val imageview = ImageView(context)
                imageview.layoutParams =   layoutParams
                imageview.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(context!!).load(QuataLorConfigure.URL_FILE +i).into(imageview)
                line_images.addView(imageview)
                var imageInfo =  ImageInfo()
                imageInfo.originUrl =   ( QuataLorConfigure.URL_FILE +i)
                imageInfo.thumbnailUrl =  ( QuataLorConfigure.URL_FILE +i)
                imageInfoList.add(imageInfo)
                imageview.setOnClickListener {
                    ImagePreview
                        .getInstance()
                        .setContext(context!!)
                        .setIndex(index)
                        .setImageInfoList(imageInfoList)
                        .start()
                }
            }
        }else{
            // A single image is a square half of QuataLorConfigure.getWidth() on each side. The
            // file name is appended to URL_FILE the same way as in the multi-image branch.
            val width = QuataLorConfigure.getWidth() /2
            val height = QuataLorConfigure.getWidth()/2
             layoutParams =   ViewGroup.MarginLayoutParams(width,height)
            val imageview = ImageView(context)
            imageview.layoutParams =   layoutParams
            imageview.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(context!!).load(QuataLorConfigure.URL_FILE +item?.image).into(imageview)
            line_images.addView(imageview)
            var imageInfo =  ImageInfo()
            imageInfo.originUrl =   ( QuataLorConfigure.URL_FILE +item?.image)
            imageInfo.thumbnailUrl =  ( QuataLorConfigure.URL_FILE + item?.image)
            imageInfoList.add(imageInfo)
            imageview.setOnClickListener {
                ImagePreview
                    .getInstance()
                    .setContext(context!!)
                    .setIndex(0)
                    .setImageInfoList(imageInfoList)
                    .start()
            }
        }
        ratingBar1.rating = item.star.toFloat()
        // The avatar is rounded, sized to 120x120 px, then circle-cropped, so it shows as a
        // circle.
        val options = RequestOptions.bitmapTransform(RoundedCorners(30)).override(120,120)
            .circleCrop()
        Glide.with(context!!).load(item.user_image).apply(options).into(textview_image!!)
        textview_time.text =item?.time
        textview_name.text =item?.user_name
    }

}
