/*
 * Presents a scanned commodity in a centred, full-width dialog with its image, name and price, and
 * lets the user either close it or go to the commodity's detail screen. All view lookup, sizing,
 * image loading and window setup happen in init, so the dialog is ready once constructed, but the
 * caller still has to call show. One onClick handles both buttons by comparing the clicked view.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.CommodityInfoActivity
import com.dl.quatalor.dao.Commodity
import com.dl.quatalor.service.QuataLorConfigure

class ScanCommodityDialog(private var context1: Context, private val activity: Activity, private val commodity: Commodity):Dialog(context1,R.style.MyDialog),View.OnClickListener{

    var textview_colose: TextView
    var imageview_icon1: ImageView
    var textview_name1: TextView
    var textview_price1: TextView
    var line_queren: LinearLayout

    init {
        val view = LayoutInflater.from(context1).inflate(R.layout.scan_commodity_dialog, null)
        textview_colose= view.findViewById(R.id.textview_colose)
        imageview_icon1= view.findViewById(R.id.imageview_icon1)
        textview_name1= view.findViewById(R.id.textview_name1)
        textview_price1= view.findViewById(R.id.textview_price1)
        line_queren= view.findViewById(R.id.line_queren)

        // The image is made square, 160 narrower than QuataLorConfigure.width.
        val wid=QuataLorConfigure.width-160
        // With width 1080 the image becomes 920 by 920; the changed params are assigned back so
        // the new size takes effect.
        val layoutParams=imageview_icon1.layoutParams
        layoutParams.height=wid
        layoutParams.width=wid
        imageview_icon1.layoutParams=layoutParams
        textview_name1.text= commodity.name
        textview_price1.text= commodity.price1.toString()

        // The image address is QuataLorConfigure.URL_FILE followed by commodity.image, with
        // discover_image_default passed to the request options.
        Glide.with(context1).load(QuataLorConfigure.URL_FILE + commodity.image).apply(QuataLorConfigure.GETRequestOptions3(context1, R.drawable.discover_image_default, 6f)).into(imageview_icon1)


        setContentView(view)
        windowDeploy(0, 0) //初始化显示的位置
        setCanceledOnTouchOutside(true) // 设置点击Dialog外部任意区域关闭Dialog

        textview_colose.setOnClickListener(this)
        line_queren.setOnClickListener(this)
    }


    /**
     * Centres the window, stretches it to the screen width with its height wrapping the content,
     * and applies the dialogWindowAnim1 animation style.
     */
    fun windowDeploy(x: Int, y: Int) {
        val window = getWindow()!!
        window.setGravity(Gravity.CENTER)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.dialogWindowAnim1)
    }

    override fun onClick(v: View){
        if(v==textview_colose){
            dismiss()

        }else if(v==line_queren){
            // Passes commodity.id as commodityid and commodity.userid as invitation_userid to the
            // detail screen, then closes this dialog.
            val intent = Intent(context1, CommodityInfoActivity::class.java)
            intent.putExtra("commodityid", commodity.id)
            intent.putExtra("invitation_userid", commodity.userid)

            activity.startActivity(intent)

            dismiss()
        }
    }
}
