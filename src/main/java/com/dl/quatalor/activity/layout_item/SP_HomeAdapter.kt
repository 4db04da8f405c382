/*
 * Binds each CategoryBean.DataBean in foodDatas to one row of R.layout.item_home1. Each row shows
 * the bean's moduleTitle and fills its GridViewForScrollView with a HomeItemAdapter1 built from
 * that bean's dataList. Tapping textview_quanbu opens CommodityClass2Activity with the title and
 * id. Rows are reused through a ViewHold stored in the row's tag, so every bind sets all three
 * child views again.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.dl.quatalor.R
import com.dl.quatalor.activity.CommodityClass2Activity
import com.dl.quatalor.activity.view.GridViewForScrollView
import com.dl.quatalor.data.CategoryBean

import java.util.ArrayList

class SP_HomeAdapter(
    private val context: Context,
    private val activity: Activity,
    private val foodDatas: ArrayList<CategoryBean.DataBean>?
) : BaseAdapter() {

    override fun getCount(): Int {
        // A null list counts as zero rows, so getItem and getView, which dereference foodDatas
        // with !!, are never called for it.
        return if (foodDatas != null) {
            foodDatas!!.size
        } else {
            0
        }
    }

    override fun getItem(position: Int): Any {
        return foodDatas!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val dataBean: CategoryBean.DataBean = foodDatas!![position]
        // A bean whose dataList is null throws here before any view is touched.
        val dataList: ArrayList<CategoryBean.DataBean.DataListBean> = dataBean.dataList!!
        var hold: ViewHold? = null
        var view: View? = convertView
        if (view == null) {
            view = View.inflate(context, R.layout.item_home1, null)
            hold = ViewHold()
            hold.gridView = view.findViewById<GridViewForScrollView>(R.id.gridView)
            hold.blank = view.findViewById<TextView>(R.id.blank)
            hold.textview_quanbu = view.findViewById<TextView>(R.id.textview_quanbu)
            view!!.tag = hold
        } else {
            hold = view.tag as ViewHold
        }
        hold.blank!!.text = dataBean.moduleTitle
        // A fresh HomeItemAdapter1 is built on every bind, so the grid of a recycled row always
        // shows the current bean's items.
        val adapter = HomeItemAdapter1(context, dataList)
        // The listener is replaced on every bind, so a recycled row opens the activity for the
        // bean it shows now, not the one it first showed.
        hold.textview_quanbu!!.setOnClickListener {
            val intent = Intent(
                context,
                CommodityClass2Activity::class.java
            )
            intent.putExtra("name", dataBean.moduleTitle)
            intent.putExtra("id", dataBean.id)
            activity.startActivity(intent)
        }
        hold.gridView!!.adapter = adapter
        return view!!
    }

    private class ViewHold {
        internal var gridView: GridViewForScrollView? = null
        internal var blank: TextView? = null
        internal var textview_quanbu: TextView? = null
    }
}
