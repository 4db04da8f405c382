package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView adapter with one item layout; convert fills a RecyclerHolder for the item at
 * position. The list is the caller's own, so changes made to it show after a notify call.
 */
abstract class CommonRecyclerAdapter<T>(private val mContext: Context, private val mItemLayoutId: Int, private val mDatas: List<T>) : RecyclerView.Adapter<RecyclerHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false)
        return RecyclerHolder.getRecyclerHolder(mContext, view)
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        convert(holder, mDatas[position], position)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    abstract fun convert(holder: RecyclerHolder?, item: T?, position: Int)
}
