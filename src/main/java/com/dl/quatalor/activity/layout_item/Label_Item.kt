/*
 * Makes a simple label view: a LinearLayout holding the inflated label_item layout, which fills
 * the parent's width and wraps its height, with textView_name showing the name given to the
 * constructor.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dl.quatalor.R

//标签布局
class Label_Item(private var context1: Context, private val name : String) : LinearLayout(context1) {
    lateinit var textView_name: TextView
    init {
        var view =  LayoutInflater.from(context1).inflate(R.layout.label_item,null)
        val params : LinearLayout.LayoutParams =  LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.layoutParams = params

        textView_name = view.findViewById(R.id.textView_name)

            textView_name.setText(name)


        addView(view)
    }
}
