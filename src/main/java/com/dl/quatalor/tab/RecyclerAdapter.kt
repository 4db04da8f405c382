package com.dl.quatalor.tab

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dl.quatalor.R
import com.dl.quatalor.dao.CommodityClass

/**
 * Grid of all category tabs in the "more" popup of CommodityClass2Activity. Tapping one switches
 * the screen's pager to that tab and closes the popup through the iv_showmore toggle.
 */
class RecyclerAdapter(private val context: Context, private val list: ArrayList<CommodityClass>) : RecyclerView.Adapter<RecyclerAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.textview)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_jdclassadapter, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = list[position].name
        holder.itemView.setOnClickListener {
            val activity = context as Activity
            activity.findViewById<ViewPager>(R.id.mViewPager).currentItem = holder.adapterPosition
            activity.findViewById<View>(R.id.iv_showmore).performClick()
        }
    }

    override fun getItemCount(): Int = list.size
}
