/*
 * Feeds a ListView with search results, one City name per row. changeData replaces the shown
 * cities and notifies the list, and getView reuses row views through a holder kept in each view's
 * tag.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.dl.quatalor.R
import com.dl.quatalor.dao.City

//搜索结果适配器
class ResultListAdapter(private val mContext: Context, private var mCities: MutableList<City>?) : BaseAdapter() {

    /**
     * When no list is held yet, the given list is adopted by reference. Otherwise the held list is
     * cleared and the new items are copied into it, so the caller's list itself is not kept.
     */
    fun changeData(list: MutableList<City>?) {
        if (mCities == null) {
            mCities = list
        } else {
            mCities!!.clear()
            mCities!!.addAll(list!!)
        }
        notifyDataSetChanged()
    }

    /**
     * A null list counts as empty, so the ListView shows no rows.
     */
    override fun getCount(): Int {
        return if (mCities == null) 0 else mCities!!.size
    }

    override fun getItem(position: Int): City? {
        return if (mCities == null) null else mCities!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        var holder: ResultViewHolder
        if (convertView == null) {
            // Passing parent with false applies the parent's layout params without attaching the
            // row, because the ListView attaches it itself.
            view = LayoutInflater.from(mContext).inflate(R.layout.cp_item_search_result_listview, parent, false)
            holder = ResultViewHolder()
            holder.name = view.findViewById<TextView>(R.id.tv_item_result_listview_name)
            // Keeping the holder in the tag lets reused rows skip findViewById.
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ResultViewHolder
        }
        holder!!.name!!.text = mCities!![position].name
        return view
    }

    class ResultViewHolder {
        var name: TextView? = null
    }
}
