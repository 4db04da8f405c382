/*
 * Supplies category cells to a list or grid widget. Each cell is inflated once from
 * item_home_category, its child views are cached in a ViewHold kept as the view's tag, and every
 * bind refills the title and a Glide-loaded image. Tapping a cell's image strip opens
 * HomeFoodBusinessActivity when the item's id is "-2", and otherwise opens
 * BusinessHomeClass2Activity with the id and title as extras.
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
import com.dl.quatalor.activity.BusinessHomeClass2Activity
import com.dl.quatalor.activity.HomeFoodBusinessActivity
import com.dl.quatalor.data.CategoryBean
import com.dl.quatalor.service.QuataLorConfigure

class HomeItemAdapter(private val context: Context, private val foodDatas: List<CategoryBean.DataBean.DataListBean>?) : BaseAdapter() {

    override fun getCount(): Int {
        // A null list reports zero cells, so the widget requests no positions and the
        // force-unwrapped list in getItem and getView is not touched.
        return foodDatas?.size ?: 0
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
        val subcategory = foodDatas!![position]
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_home_category, null)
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

        // The listener is set again on every bind, not only on inflate, so a recycled view
        // captures the subcategory at the current position instead of the one it was first built
        // for.
        hold.line_images!!.setOnClickListener {
            // The match is case-sensitive, and the "-2" branch opens its screen without passing
            // any extras.
            if (subcategory.id.equals("-2", ignoreCase = false)) {
                val it = Intent(context, HomeFoodBusinessActivity::class.java)
                context.startActivity(it)
            } else {
                val it = Intent(context, BusinessHomeClass2Activity::class.java)
                it.putExtra("class2", subcategory.id.toString() + "")
                it.putExtra("name", subcategory.title.toString() + "")
                context.startActivity(it)
            }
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
