/*
 * Supplies list rows that show each StateData name, drawing in red bold every row whose name
 * equals index_name. Callers set that name through UpdateView, which triggers a redraw, and
 * getView then reuses row views through a Holder kept in the view's tag.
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

class MoreFoodAdapter1(private val context: Context, private val lists: ArrayList<StateData>) : BaseAdapter() {
    var hold: Holder? = null
    var index_name = ""
    private var position = 0 //选中的position

    override fun getCount(): Int {
        return lists.size
    }

    override fun getItem(position: Int): Any {
        return lists[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, view: View?, viewGroup: ViewGroup?): View {
        var view = view
        // A fresh row is inflated only when no recycled view is offered, and its Holder is cached
        // in the tag so later calls skip findViewById.
        if (view == null) {
            view = View.inflate(context, R.layout.item_morelist, null)
            hold = Holder(view)
            view.tag = hold
        } else {
            hold = view.tag as Holder
        }
        hold!!.txt.text = lists[position].name
        // Default color and typeface are reapplied on every call because a recycled view may still
        // carry another row's highlight.
        hold!!.txt.setTextColor(context.resources.getColor(R.color.base_515151))
        hold!!.txt.typeface = Typeface.MONOSPACE

        //选中的项
        if (index_name == lists[position].name) {
            hold!!.txt.setTextColor(context.resources.getColor(R.color.holo_red_light))
            hold!!.txt.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
        return view!!
    }

    fun setSelectItem(position: Int) {
        this.position = position
    }

    fun UpdateView(index_name: String) {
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
