/*
 * Supplies a grid of nine fixed city names to an AdapterView, with the count, the items and the
 * ids all read from one list filled at construction. Rows keep a view holder in their tag, so
 * recycled rows skip the findViewById lookup.
 */
package com.dl.quatalor.activity.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.dl.quatalor.R

/**
 * 热门城市网格适配器
 *
 */
class HotCityGridAdapter(
        private val mContext: Context) : BaseAdapter() {
    private val mCities: MutableList<String>

    /**
     * Holds the name TextView of one inflated row and is stored as that row's tag.
     */
    class HotCityViewHolder {
        var name: TextView? = null
    }

    init {
        mCities = ArrayList()
        mCities.add("北京")
        mCities.add("上海")
        mCities.add("广州")
        mCities.add("深圳")
        mCities.add("杭州")
        mCities.add("南京")
        mCities.add("天津")
        mCities.add("武汉")
        mCities.add("重庆")
    }

    override fun getCount(): Int {
        return mCities.size
    }

    override fun getItem(position: Int): String {
        return mCities[position]
    }

    /**
     * The id is the position itself, which stays stable only because the list is never changed
     * after init.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        var viewHolder: HotCityViewHolder? = null
        // A null convertView means no recycled row is available, so a fresh row is inflated and
        // given a holder; otherwise the holder set earlier is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cp_item_hot_city_gridview, parent, false)
            viewHolder = HotCityViewHolder()
            viewHolder.name = convertView.findViewById(R.id.tv_hot_city_name)
            convertView.tag = viewHolder
        } else {
            viewHolder = convertView.tag as HotCityViewHolder
        }
        viewHolder!!.name!!.text = mCities[position]
        return convertView
    }

}
