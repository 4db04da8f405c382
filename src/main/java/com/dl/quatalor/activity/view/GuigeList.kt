/*
 * Builds one titled row of choices. It inflates item_guige, sets the title text, and adds one
 * GuiGeItems to the XRadioGroup for each ItemSns, in list order. Every child gets the same
 * handler, objectid and key, so clicks from any row reach one handler. They differ only by item
 * name and id.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.dl.quatalor.R
import com.dl.quatalor.dao.ItemSns

class GuigeList : LinearLayout {

    var textview_name1: TextView
    var autonextlist: XRadioGroup
    var name: String
    var guiGeList: List<ItemSns>
    private var handler1: Handler
    private var context1: Context
    private var activity: Activity
    private var objectid: Int = 0
    private var key: Int = 0

    constructor(context1: Context,
                activity: Activity,
                name: String,
                guiGeList: List<ItemSns>,
                handler1: Handler,
                objectid: Int,
                key: Int) : super(context1) {
        this.context1 = context1
        this.activity = activity
        this.name = name
        this.guiGeList = guiGeList
        this.handler1 = handler1
        this.objectid = objectid
        this.key = key
        // With a null root the XML layout params are dropped, so the next line sets match-parent
        // width and wrap-content height explicitly.
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_guige, null)
        view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        textview_name1 = view.findViewById(R.id.textview_name)
        autonextlist = view.findViewById(R.id.autonextlist)
        textview_name1.text = this.name

        // An empty list leaves only the title, with an empty radio group.
        if (this.guiGeList.size > 0) {
            val size = this.guiGeList.size
            for (i in 0 until size) {
                val spGuiGeItem = this.guiGeList[i]
                val guige_id = spGuiGeItem.id
                val name = spGuiGeItem.name//设置规格名字
                // name!! throws a NullPointerException if an item has no name, which aborts
                // building the whole row. The id is passed in string form, and the item itself is
                // passed too for the click payload.
                autonextlist.addView(GuiGeItems(context, name!!, guige_id.toString() + "", this.handler1, spGuiGeItem, this.objectid, this.key))
            }
        }
        addView(view)
    }


}
