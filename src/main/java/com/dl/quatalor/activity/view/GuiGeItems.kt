/*
 * A horizontal LinearLayout that holds one radio button labelled with the given text. Clicking it
 * sends a Message to the supplied handler. The Message carries a Bundle with the item's name and
 * id plus the objectid and key values from the constructor. The receiver can then tell which entry
 * was chosen, and in which group.
 */
package com.dl.quatalor.activity.view

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatRadioButton

import com.dl.quatalor.R
import com.dl.quatalor.dao.ItemSns

class GuiGeItems :LinearLayout, View.OnClickListener {

    var context1: Context
    lateinit var name: String
    lateinit var guige_id: String
    lateinit var handler1: Handler
    lateinit var spGuiGeItem: ItemSns
    /**
     * Passed through unchanged into the click message, under the keys "type" and "key".
     */
    var objectid: Int = 0
    var key: Int = 0

    constructor(context1: Context,
                name: String,
                guige_id: String,
                handler1: Handler,
                spGuiGeItem: ItemSns,
                objectid: Int,
                key: Int) : super(context1) {
        this.context1 = context1
        this.name = name
        this.guige_id = guige_id
        this.handler1 = handler1
        this.spGuiGeItem = spGuiGeItem
        this.objectid = objectid
        this.key = key
        val button = AppCompatRadioButton(context1)
        button.text = name
        button.setOnClickListener(this)
        // Replaces the radio indicator with a plain colour drawable, so the button shows only its
        // text on the background set below.
        button.setButtonDrawable(R.color.white)
        button.setTextColor(resources.getColorStateList(R.drawable.guige1))
        button.setBackgroundResource(R.drawable.tongyongbg4)
        button.textSize = 14f
        button.gravity = Gravity.CENTER
        button.typeface = Typeface.SERIF
        button.setPadding(20, 10, 20, 10)
        // The button's padding is inside it, while this padding is around it; the 20 px right
        // padding separates neighbouring items in the group.
        setPadding(0, 10, 20, 10)
        addView(button)
    }

    /**
     * Ignores v, because the listener is attached only to the button. The Message has no what
     * value set, so the receiver reads only its Bundle. Every value is stored as a String; a null
     * name becomes the text "null".
     */
    override fun onClick(v: View?) {
        val b = Bundle()
        b.putString("name", "" + spGuiGeItem.name + "")
        b.putString("id", spGuiGeItem.id.toString() + "")
        b.putString("type", "" + objectid)
        b.putString("key", "" + key)
        val message = Message()
        message.data = b
        handler1.sendMessage(message)
    }


}
