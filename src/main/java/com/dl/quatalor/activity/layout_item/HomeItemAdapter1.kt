/*
 * Builds category cells from item_home_category1 and caches their child views in a ViewHold stored
 * as the view's tag, so recycled views skip the lookups. Each bind sets the title and loads the
 * image with Glide. Every tap on the image strip opens SearchResultAllActivity, carrying the
 * item's title, id and classid as extras.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.SearchResultAllActivity
import com.dl.quatalor.data.CategoryBean
import com.dl.quatalor.service.QuataLorConfigure

import java.util.ArrayList

//简单的ListView数据适配器
class HomeItemAdapter1(private val context: Context, private val foodDatas: ArrayList<CategoryBean.DataBean.DataListBean>?) : BaseAdapter() {

    override fun getCount(): Int {
        return if (foodDatas != null) {
            foodDatas.size
        } else {
            10
        }
    }

    override fun getItem(position: Int): Any {
        return foodDatas!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val hold: ViewHold
        // The item is read before the recycle check so that both branches and the click listener
        // below share it.
        val subcategory = foodDatas!![position]
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_home_category1, null)
            hold = ViewHold()
            hold.tv_name = convertView!!.findViewById<TextView>(R.id.item_home_name)
            hold.iv_icon = convertView.findViewById<ImageView>(R.id.item_album)
            hold.line_images = convertView.findViewById<LinearLayout>(R.id.line_images)
            //设置宽度
            val widths = (QuataLorConfigure.width - 10) / 5 - 11
            val ps = hold.line_images!!.layoutParams
            ps.width = widths
            hold.line_images!!.layoutParams = ps
            convertView.tag = hold
        } else {
            hold = convertView.tag as ViewHold
        }

        // The listener is reassigned on each bind so that a reused view starts the search for its
        // current item rather than a stale one.
        hold.line_images!!.setOnClickListener {
            val it = Intent(context, SearchResultAllActivity::class.java)
            it.putExtra("name", subcategory.title)

            // id and classid pass through toString, so a null field arrives as the text "null"
            // rather than being left out, while the title is passed as it is.
            it.putExtra("id", subcategory.id.toString() + "")

            it.putExtra("classid", subcategory.classid.toString() + "")
            context.startActivity(it)
        }

        hold.tv_name!!.text = subcategory.title
        Glide.with(context)
                .load(subcategory.imgURL)
                .into(hold.iv_icon!!)
        return convertView
    }

    private class ViewHold {
        /** 图标  */
        var iv_icon: ImageView? = null

        /** 名字  */
        var tv_name: TextView? = null
        var line_images: LinearLayout? = null

    }
}
