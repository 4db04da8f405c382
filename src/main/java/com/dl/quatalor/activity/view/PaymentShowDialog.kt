/*
 * Displays a read-only order summary with two address lines, the shop name, remarks, two discount
 * amounts and one row per item in the JSON array. All content is filled in once in the constructor
 * from its arguments, so changed data needs a newly built dialog. Outside touches do not close it,
 * so it closes through the close icon or, by the platform default, the back key.
 */
package com.dl.quatalor.activity.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONArray
import com.dl.quatalor.R

class PaymentShowDialog (private val context1:Context, private val address1:String,private val address2: String, private val youhui1:String, private val youhui2:String,private val remarks:String,private val shopname:String,private val commodiylist:JSONArray):Dialog(context1,R.style.MyDialog),View.OnClickListener{
    var imageview_colse:ImageView
    var textview_address:TextView
    var textview_address1:TextView
    var linear_commodity:LinearLayout
    var textview_youhui1:TextView
    var textview_youhui2:TextView
    var textview_beizhu:TextView
    var textview_shopname:TextView
    init {
        val contentView=LayoutInflater.from(getContext()).inflate(R.layout.paymentshow_dialog, null)
        imageview_colse=contentView.findViewById(R.id.imageview_colse)
        textview_address=contentView.findViewById(R.id.textview_address)
        textview_address1=contentView.findViewById(R.id.textview_address1)
        linear_commodity=contentView.findViewById(R.id.linear_commodity)
        textview_youhui1=contentView.findViewById(R.id.textview_youhui1)
        textview_youhui2=contentView.findViewById(R.id.textview_youhui2)
        textview_beizhu=contentView.findViewById(R.id.textview_beizhu)
        textview_shopname=contentView.findViewById(R.id.textview_shopname)
        setContentView(contentView)
        windowDeploy(0, 0)
        // Each array entry is read for its name and number fields and becomes a CommidtyItem row,
        // appended in array order. An empty array leaves the item container empty.
        val size=commodiylist.size
        for (i in 0 until size){
            val obj=commodiylist.getJSONObject(i)
            val name = obj.getString("name")
            val number:Int?=obj.getInteger("number")
            // Calling toString on the nullable Int gives the text "null" when an entry has no
            // number.
            val addview = CommidtyItem(context1,name, number.toString())
            linear_commodity.addView(addview)
        }
        textview_address.text=address1
        textview_address1.text=address2
        // Discounts are shown with a leading minus sign, so a youhui1 of 5 displays as -5.
        textview_youhui1.text = "-$youhui1"
        textview_youhui2.text="-$youhui2"
        textview_beizhu.text = remarks
        textview_shopname.text=shopname
        setCanceledOnTouchOutside(false)
        imageview_colse.setOnClickListener(this)
    }

    fun windowDeploy(x:Int,y:Int){
        val win=this@PaymentShowDialog.getWindow()
        win.setGravity(Gravity.CENTER)
        //matchparent和fillparent意思是填充布局的意思
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        win.setWindowAnimations(R.style.main_menu_animstyle)

    }

    override fun onClick(v: View) {
        if (v == imageview_colse){
            this.dismiss()
        }
    }

}
