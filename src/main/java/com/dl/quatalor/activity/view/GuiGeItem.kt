/*
 * Styled radio button for one ItemSns option. When clicked, it sends the option's name and id,
 * with objectid as type and key as key, to handler1 in a Message bundle. Its label comes from the
 * name parameter, not from the ItemSns.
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

class GuiGeItem(context1: Context?, var name: String, var guige_id: String, var handler1: Handler, private val spGuiGeItem: ItemSns, private val objectid: Int,  private val key: Int) : AppCompatRadioButton(context1), View.OnClickListener {
    override fun onClick(v: View) {
        val bundle = Bundle()
        // The "" + prefix would turn a null name into the text "null" rather than a null value.
        bundle.putString("name", "" + spGuiGeItem.name)
        bundle.putString("id", spGuiGeItem.id.toString())
        bundle.putString("type", "" + objectid.toString())
        bundle.putString("key", "" + key.toString())
        //往Bundle中存放数据
        val msg = Message()
        msg.data = bundle//bundle数据传过去
        handler1.sendMessage(msg)

    }

    init {
        text = name
        this.setOnClickListener(this)
        // Replaces the default radio circle with a colour drawable.
        this.setButtonDrawable(R.color.white)
        // The text colour comes from a colour state list, so it changes with the button's state.
        this.setTextColor(
            getResources().getColorStateList(R.drawable.guige1))
        setBackgroundResource(R.drawable.tongyongbg4)
        // Padding and margins are given in raw pixels, not dp.
        setPadding(20, 10, 20, 10)
        typeface = Typeface.SERIF
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(15, 5, 105, 5)
        setLayoutParams(layoutParams)
        setTextSize(14f)
        gravity = Gravity.CENTER
    }
}
