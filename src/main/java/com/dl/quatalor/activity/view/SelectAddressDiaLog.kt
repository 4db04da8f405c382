/*
 * Shows a bottom-anchored dialog that lists the given addresses in a RecyclerView, with controls
 * to close it and an entry for adding a new address. The constructor inflates the layout and
 * routes every clickable view to the single onClick. It then hands the list, the dialog itself and
 * the handler to the adapter. A new address is started through the host activity, so its result
 * returns to that activity rather than to this dialog.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.dl.quatalor.R
import com.dl.quatalor.activity.FoodAddAddressActivity
import com.dl.quatalor.activity.layout_item.FoodAddressAdapter
import com.dl.quatalor.dao.FoodAddress

import java.util.ArrayList

class SelectAddressDiaLog(var context1: Context, var activity: Activity, var foodAddress: ArrayList<FoodAddress>, handler_show: Handler) : Dialog(context1, R.style.MyDialog), View.OnClickListener {
    lateinit var imageview_close:ImageView
    lateinit var relativelayout:RelativeLayout
    lateinit var line_itemclick:LinearLayout
    lateinit var linearlayout_add:LinearLayout
    override fun onClick(v: View) {
        if(v == imageview_close){
            dismiss()
        }else if (v == relativelayout){
            dismiss()
        }else if(v == line_itemclick){

        }else if (v == linearlayout_add){
            // Launched through the host activity with request code 10011, so that activity's
            // onActivityResult receives the outcome; the dialog is dismissed right after the
            // launch.
            val intent = Intent(context1, FoodAddAddressActivity::class.java)
            intent.putExtra("type","0")
            activity.startActivityForResult(intent, 10011)
            dismiss()
        }
    }

    init {
        val view = LayoutInflater.from(context).inflate(com.dl.quatalor.R.layout.selectaddress_dialog, null)
        imageview_close = view.findViewById(R.id.imageview_close)
        relativelayout = view.findViewById(R.id.relativelayout)
        line_itemclick = view.findViewById(R.id.line_itemclick)
        linearlayout_add = view.findViewById(R.id.linearlayout_add)
        setContentView(view)
        windowDeploy(0, 0)
        setCanceledOnTouchOutside(true)
        imageview_close.setOnClickListener(this)
        relativelayout.setOnClickListener(this)
        line_itemclick.setOnClickListener(this)
        linearlayout_add.setOnClickListener(this)
        val addressAdapter = FoodAddressAdapter(activity,context1,foodAddress,this,handler_show)
        // Looked up on the dialog itself, which only finds the list once setContentView has run
        // above.
        val recy = findViewById<RecyclerView>(R.id.recyclerviewlist)
        recy.adapter = addressAdapter
    }

    /**
     * Pins the window to the screen bottom at full width and wrapped height, using the menu
     * animation style.
     */
    fun windowDeploy(x: Int, y: Int) {
        val window = window
        window!!.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(com.dl.quatalor.R.style.main_menu_animstyle)
    }
}
