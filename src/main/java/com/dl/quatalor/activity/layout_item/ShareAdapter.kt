/*
 * Shows contacts with an avatar, a name and a checkbox that mirrors item.state. Taps on the row or
 * on the checkbox go to the supplied OnItemClick, with the row position stored as the view tag.
 * The base adapter receives the same list, so the add and update methods change it and then
 * notify.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.widget.CheckBox
import android.widget.LinearLayout

import com.dl.quatalor.R
import com.dl.quatalor.dao.ContactInfo
import com.dl.quatalor.interfaces.OnItemClick

class ShareAdapter(context: Context,activity: Activity,itemLayoutId:Int, list: ArrayList<ContactInfo>,onItemClick: OnItemClick) : CommonRecyclerAdapter<ContactInfo>(context,itemLayoutId, list) {
    var line_click_userinfo: LinearLayout? = null
    var checkBox_s: CheckBox? = null
    private val context: Context
    private val activity: Activity
    private val list: ArrayList<ContactInfo>
    private var onItemClick: OnItemClick
    init {
        this.context=context
        this.activity=activity
        this.list=list
        this.onItemClick=onItemClick
    }
    fun AddData(lists: java.util.ArrayList<ContactInfo>?) {
        list.addAll(lists!!)
        notifyDataSetChanged()
    }

    fun AddItemData(contact: ContactInfo) {
        list!!.add(contact)
        notifyDataSetChanged()
    }

    /**
     * Inserts the batch ahead of the existing items. A null argument throws.
     */
    fun AddDataLiShi(lists: java.util.ArrayList<ContactInfo>?) {
        list.addAll(0,lists!!)
        notifyDataSetChanged()
    }

    /**
     * index is one-based: index 3 replaces list[2] and refreshes only position 2.
     */
    fun UpdateItemData(contact: ContactInfo, index: Int) {
        list.set(index-1,contact)
        notifyItemChanged(index-1)
    }

    fun UpdateDta(lists: java.util.ArrayList<ContactInfo>?) {
        list.clear()
        list!!.addAll(lists!!)
        notifyDataSetChanged()
    }
    override fun convert(holder: RecyclerHolder?, item: ContactInfo?, position: Int) {
        holder!!.setImageByUrl(R.id.imageview_icon, item!!.image)
        holder.setText(R.id.textview_name, item.name)
        // A state of 0 leaves the box unchecked, and any other value checks it.
        if(item.state==0) {
            holder.setCheckBox(R.id.checkBox_s,false)
        }else  holder.setCheckBox(R.id.checkBox_s,true)

        line_click_userinfo=holder.getView(R.id.line_click_userinfo)
        checkBox_s=holder.getView(R.id.checkBox_s)



        // The tag lets the shared callback recover the row from the clicked view. The view itself
        // tells row clicks and checkbox clicks apart.
        line_click_userinfo!!.setTag(position)
        checkBox_s!!.setTag(position)

        line_click_userinfo!!.setOnClickListener {v -> onItemClick.Click(v)}

        checkBox_s!!.setOnClickListener {v -> onItemClick.Click(v)}
    }
}
