/*
 * Shows one name as a tappable row and, when tapped, copies that name into a given search box. The
 * row inflates item_remen, sets its text once at construction, and acts as its own click listener.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.dl.quatalor.R

class ReiMen(private val context1: Context, private val activity: Activity, var name: String, var edtSearch: EditText) : LinearLayout(context1), View.OnClickListener {
    lateinit var textview_name: TextView

    init {

        val inflater = LayoutInflater.from(context1)
        // Inflated with no parent, so no container supplies layout params; wrap-content params are
        // set explicitly on the next statement.
        val view = inflater.inflate(R.layout.item_remen, null)
        view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        textview_name = view.findViewById<TextView>(R.id.textview_name)
        textview_name.text = name
        setOnClickListener(this)
        addView(view)
    }

    override fun onClick(view: View) {

        edtSearch.setText(name)
        // Moves the cursor after the inserted text; for example, the name "abc" gives selection 3.
        edtSearch.setSelection(edtSearch.text.toString().length)
    }

}
