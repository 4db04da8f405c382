/*
 * Shows a single placeholder row made of the rid drawable and the mess text. convert ignores its
 * string item t and uses only the values given to the constructor. Every bound row therefore looks
 * the same.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.dl.quatalor.R

/**
 * 暂无数据提示
 */
class No_DataAdaptrt(
    context: Context,
    list: ArrayList<String>,
    mess: String,
    rid: Int
) :
    ListViewAdapter<String>(
        context, list, R.layout.no_data
    ) {
    var context: Context? = null
    private var imageView_icon: ImageView? = null
    var list: List<String>? = null
    private var textView_name: TextView? = null
    var mess: String? = mess
    var rid: Int? = rid

    override fun convert(holder: ViewHolder?, t: String?, position: Int) {
        var convertView = holder!!.getConvertView()
        imageView_icon = convertView.findViewById<ImageView>(R.id.imageView_icon)
        textView_name = convertView.findViewById<TextView>(R.id.textView_names)
        imageView_icon!!.setImageResource(rid!!)
        textView_name!!.text = (mess)
    }

}
