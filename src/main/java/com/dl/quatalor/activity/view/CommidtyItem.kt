/*
 * Row view that shows a name next to a quantity with an x prefix, for example nub "2" shows as
 * "x2".
 */
package com.dl.quatalor.activity.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.dl.quatalor.R

class CommidtyItem (private val context1:Context, private val name:String, private val nub:String):
    LinearLayout(context1) {
    lateinit var textview_name: TextView
    lateinit var textview_nub: TextView
    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.commidty_item, null)
        // The layout is inflated with no parent, so its layout params are set here to fill this
        // LinearLayout before it is added.
        inflate.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT)
        textview_name = inflate.findViewById(R.id.textview_name)
        textview_nub = inflate.findViewById(R.id.textview_nub)
        textview_name.setText(name)
        textview_nub .setText("x"+nub)
        addView(inflate)
    }
}
