/*
 * Shows a dialog pinned to the bottom of the screen that lists one row for each Guarantee, in list
 * order. init inflates the layout, adds a row built by GetItem for each entry, sets the content,
 * configures the window and wires two views that close the dialog. The dialog also closes on a
 * touch outside it.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.dao.Guarantee
import com.dl.quatalor.service.QuataLorConfigure

class DetailsDialog
(private val context1: Context, private val activity: Activity, private val mess1: List<Guarantee>) :
    Dialog(context1, R.style.MyDialog), View.OnClickListener {
    // line_queren, line_list and line_top are declared non-null without initializers because init
    // assigns all three before anything else uses them.
    var line_queren: LinearLayout
    var line_list: LinearLayout
    var line_top: TextView
    var textview_name: TextView? = null
    var textview_conten: TextView? = null
    var imageview_icon: ImageView? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.details_dialog, null)
        line_queren = view.findViewById(R.id.line_queren)
        line_list = view.findViewById(R.id.line_list)
        line_top = view.findViewById<TextView>(R.id.line_top)
        // With an empty list, no rows are added, but the dialog still shows and can still be
        // closed.
        val count = this.mess1.size
        for (i in 0 until count) {
            val guarantee = this.mess1[i]
            line_list.addView(GetItem(guarantee.name, guarantee.content, guarantee.image))
        }
        setContentView(view)
        // The window is configured after setContentView, so the full-size layout and bottom
        // gravity apply to the inflated content.
        windowDeploy(0, 0)
        //设置点击外围可取消
        setCanceledOnTouchOutside(true)
        line_queren.setOnClickListener(this)
        line_top.setOnClickListener(this)
    }

    /**
     * 设置窗口显示
     */
    fun windowDeploy(x: Int, y: Int) {
        val window = window //得到dialog的窗体
        window!!.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The animation style controls how the window enters and leaves.
        window.setWindowAnimations(R.style.main_menu_animstyle)
    }

    // Both views close the dialog; clicks from any other view are ignored.
    override fun onClick(v: View) {
        if (v == line_queren) {
            dismiss()
        } else if (v == line_top) {
            dismiss()
        }
    }

    // Each call inflates a new row and rebinds the three view fields to it, so after init they
    // point at the last row's views.
    fun GetItem(name: String?, content: String?, imageurl: String?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_guarantee, null)
        view.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        textview_name = view.findViewById(R.id.textview_name)
        textview_conten = view.findViewById(R.id.textview_conten)
        imageview_icon = view.findViewById(R.id.imageview_icon)
        textview_name!!.text = name
        textview_conten!!.text = content
        // Glide loads asynchronously, so the row is returned at once and the icon fills in later
        // using the shared request options.
        Glide.with(context).load(imageurl).apply(QuataLorConfigure.GETRequestOptions1()!!)
            .into(imageview_icon!!)
        return view
    }
}
