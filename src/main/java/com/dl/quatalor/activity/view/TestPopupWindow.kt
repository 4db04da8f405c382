/*
 * A drop-down popup listing ItemImage entries through MoreAdapter for BusinessHomeClass2Activity.
 * Its top block is sized from the stored height minus dip2px(110), and tapping the bottom block
 * dismisses it. Tapping an item stores the item's id in the activity's classid3, dismisses the
 * popup, calls UpdateData with classid2 and classid3, copies the name into textview_shaixuan1 and
 * marks the row selected in the adapter.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.dl.quatalor.R
import com.dl.quatalor.activity.BusinessHomeClass2Activity
import com.dl.quatalor.activity.layout_item.MoreAdapter
import com.dl.quatalor.dao.ItemImage
import com.dl.quatalor.service.QuataLorConfigure

class TestPopupWindow

(
    context: Context,
    activity: Activity,
    stringList: ArrayList<ItemImage>
) : PopupWindow(context){
    // These public, mutable fields keep the constructor arguments for use by initAdapter and the
    // listeners.
    var context: Context? = context
    var activity: Activity? = activity
    var stringList: ArrayList<ItemImage>? = stringList
    private var moreAdapter: MoreAdapter? = null
     var classify_morelist: ListView? = null
    var activity1: BusinessHomeClass2Activity? = null


    init {
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        this.setOutsideTouchable(true)
        this.setFocusable(true)
        this.setOutsideTouchable(true)
        this.setBackgroundDrawable(BitmapDrawable())
        this.setAnimationStyle(R.style.MyDialogStyle)

        val view = LayoutInflater.from(context).inflate(R.layout.pop_down, null, false);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);//通知view自己计算自己大小
        classify_morelist = view.findViewById(R.id.classify_morelist)

        var linetop = view.findViewById<LinearLayout>(R.id.line_top)

        var linebutomm = view.findViewById<LinearLayout>(R.id.line_butomm)

        this.setContentView(view)

        var linetops = linetop.layoutParams
        var tops = 110
        var height = QuataLorConfigure.height
        var widthh = QuataLorConfigure.width
        // Example: if the stored height is 1920 and dip2px returns 330, the top block gets 1920 -
        // 330 = 1590 px.
        linetops.height = height - QuataLorConfigure.dip2px(context, tops.toFloat())
        linetops.width = widthh
        linetop.layoutParams = linetops

        // A null activity stays null, but a non-null Activity of another type throws
        // ClassCastException here.
        activity1= activity as BusinessHomeClass2Activity?

        linebutomm.setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(v: View?) {
                    dismiss()
                }
            })

        // Must run after activity1 is set, because initAdapter reads textview_shaixuan1 from it. A
        // null text makes `selectedName!!` throw.
        initAdapter(stringList)

        classify_morelist!!.setOnItemClickListener(object :AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {

                // The position indexes the adapter's items, which come from stringList.
                var moreclass = moreAdapter!!.getItem(position) as ItemImage
                // String concatenation turns the numeric id into text.
                activity1!!.classid3= ""+moreclass.id
                dismiss()
                // The popup is dismissed first, and then the activity reloads with both classids.
                activity1!!.UpdateData(activity1!!.classid2,activity1!!.classid3)
                val textView = activity1!!.findViewById<TextView>(R.id.textview_shaixuan1)
                textView.text=moreclass.name
                // The selection is stored in the adapter, so the list highlights that row if it is
                // shown again.
                moreAdapter!!.setSelectItem(position)
                moreAdapter!!.notifyDataSetChanged()


            }

        })




    }

    public fun UpdateView(){

    }



private fun initAdapter(lists:ArrayList<ItemImage>){
    // Safe calls turn a missing activity, view or text into null, which the !! on the next line
    // turns into a NullPointerException.
    var selectedName = activity1?.findViewById<TextView>(R.id.textview_shaixuan1)?.text?.toString()
    // The label currently shown in textview_shaixuan1 is passed to the adapter along with the
    // list.
    moreAdapter = MoreAdapter(context!!,lists,selectedName!!)
    classify_morelist!!.setAdapter(moreAdapter)
    moreAdapter!!.notifyDataSetChanged()
}


}
