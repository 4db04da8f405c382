/*
 * Supplies an AdapterView adapter whose rows are plain ImageViews, each showing a contact's image
 * loaded through Glide with QuataLorConfigure.GETRequestOptions. UpdateList replaces the contents
 * of the list in place and notifies observers, so the adapter always keeps the same list instance
 * it was built with.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dl.quatalor.dao.ContactInfo
import com.dl.quatalor.service.QuataLorConfigure

class UserSleteAdapter(private val context: Context, private val list: MutableList<ContactInfo>) : BaseAdapter() {

    private var selectItem = 0

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    /**
     * Ids are just positions, so they do not stay stable across UpdateList.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A new row is one avatar image, tagged with its ViewHolder
        val convertView = convertView ?: ImageView(context).also { it.tag = ViewHolder().apply { imageView_images = it } }
        val viewholder = convertView.tag as ViewHolder

        val item = list[position]

        viewholder.imageView_images!!.visibility = View.VISIBLE

        Glide.with(context).load(item.image)
            .apply(QuataLorConfigure.GETRequestOptions()!!)
            .into(viewholder.imageView_images!!)


        return convertView
    }

    class ViewHolder {
        var imageView_images: ImageView? = null
    }

    fun UpdateList(contactInfos: List<ContactInfo>?){
        list.clear()
        // contactInfos must be non-null; the list has already been cleared when the assertion
        // runs.
        list.addAll(contactInfos!!)
        notifyDataSetChanged()
    }

}
