/*
 * Adapter that always reports zero rows, so a ListView using it draws only the views added as
 * headers or footers.
 */
package com.dl.quatalor.activity.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * 空列表适配器：ListView只显示addHeaderView添加的头部
 */
class ListViewTestAdapter(private val context: Context) : BaseAdapter() {
    override fun getCount(): Int = 0

    override fun getItem(position: Int): Any? = null

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // With a count of zero there is no row to build; this still returns a plain View to
        // satisfy the non-null return type.
        return convertView ?: View(context)
    }
}
