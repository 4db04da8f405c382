/*
 * Adapts StateData names for an AdapterView, using item_morelist rows. The row whose name equals
 * index_name gets holo_red_light bold text, and others get base_515151 monospace text. Unlike
 * MoreAdapter, index_name can change: UpdateView(name) stores the new name and redraws, moving the
 * highlight. Until UpdateView is called, index_name keeps its initial value.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.dl.quatalor.R
import com.dl.quatalor.dao.StateData

class MoreFoodAdapter(private val context: Context, private val lists: ArrayList<StateData>) : BaseAdapter() {
    var hold: Holder? = null
    private var position = 0
    var index_name = ""
    override fun getCount(): Int {
        return lists.size
    }

    override fun getItem(position: Int): Any {
        return lists[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, view: View?, viewGroup: ViewGroup?): View? {
        var view = view
        if (view == null) {
            view = View.inflate(context, R.layout.item_morelist, null)
            hold = Holder(view)
            view.tag = hold
        } else {
            hold = view.tag as Holder
        }
        hold!!.txt.text = lists[position].name
        // Color and typeface are both reset on every bind, so a recycled view drops the previous
        // row's bold red style.
        hold!!.txt.setTextColor(context.resources.getColor(R.color.base_515151))
        hold!!.txt.setTypeface(Typeface.MONOSPACE)
        // Matching is by name equality, so duplicate names are all highlighted.
        if (index_name == lists[position].name) {
            hold!!.txt.setTextColor(context.resources.getColor(R.color.holo_red_light))
            hold!!.txt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        }
        return view
    }

    fun setSelectItem(position: Int) {
        this.position = position
    }

    fun UpdateView(index_name: String) {
        // The name is stored before notifyDataSetChanged, so the redraw compares rows against the
        // new value.
        this.index_name = index_name
        notifyDataSetChanged()
    }

    class Holder(view: View) {
        var txt: TextView

        init {
            txt = view.findViewById<TextView>(R.id.moreitem_txt)
        }
    }
}
