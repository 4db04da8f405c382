/*
 * Compound view that shows one recommendation block: an icon, a title, optional "more" text, label
 * chips and a row of three commodity images. Everything is built in the constructor from a single
 * Commodity_Recommend. It inflates commodity_recommend, sizes the block, adds one chip per
 * comma-separated label, fills images, prices and descriptions from commlist, and wires the image
 * taps to CommodityInfoActivity with a "commodityid" extra. Tapping "more" hands commodityItem.url
 * to QuataLorConfigure.ClickJumpUrl. No method refreshes the view later, so a new item needs a new
 * instance.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.CommodityInfoActivity
import com.dl.quatalor.dao.Commodity_Recommend
import com.dl.quatalor.service.QuataLorConfigure

class  Recommend_CommodityItem:LinearLayout,View.OnClickListener{
    private val context1: Context
    private val commodityItem: Commodity_Recommend

    var linearlayout_item:LinearLayout? = null
    var linearlayout_label:LinearLayout? = null
    var imageview_icon:ImageView? = null
    var textview_title: TextView? = null
    var textview_more:TextView? = null

    var imageview_01:ImageView? = null
    var imageview_02:ImageView? = null
    var imageview_03:ImageView? = null
    var textview_price1:TextView? = null
    var textview_price2:TextView? = null
    var textview_mess1:TextView? = null
    var textview_mess2:TextView? = null

    constructor(context:Context,commodityItem:Commodity_Recommend):super(context){
        this.context1= context
        this.commodityItem= commodityItem


        // Inflated with a null parent, so the layout params are set by hand on the next line
        // before the view is added as this layout's child at the end of the constructor.
        val view=LayoutInflater.from(context).inflate(R.layout.commodity_recommend, null)
        view.layoutParams=LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT)
        //获取控件
        linearlayout_item= view.findViewById(R.id.linearlayout_item)
        linearlayout_label= view.findViewById(R.id.linearlayout_label)
        imageview_icon= view.findViewById(R.id.imageview_icon)
        textview_title= view.findViewById(R.id.textview_title)
        textview_more= view.findViewById(R.id.textview_more)

        imageview_01= view.findViewById(R.id.imageview_01)
        imageview_02= view.findViewById(R.id.imageview_02)
        imageview_03= view.findViewById(R.id.imageview_03)
        textview_price1= view.findViewById(R.id.textview_price1)
        textview_price2= view.findViewById(R.id.textview_price2)
        textview_mess1= view.findViewById(R.id.textview_mess1)
        textview_mess2= view.findViewById(R.id.textview_mess2)


        // Three images share the row after 65dp of padding. The block height is one image width
        // plus 65dp. Example: with width 1080 and dip2px(65) returning 195, comwidth is
        // (1080-195)/3 = 295 and the height is 490 px.
        val comwidth=(QuataLorConfigure.width - QuataLorConfigure.dip2px(context1, 65f)) / 3
        val layoutParams=linearlayout_item!!.layoutParams
        layoutParams.height= comwidth + QuataLorConfigure.dip2px(context1, 65f)
        linearlayout_item!!.layoutParams=layoutParams

        // An empty label adds no chips. A label with commas becomes one chip per piece, for
        // example "new,hot" gives two chips, and a label without commas becomes a single chip.
        if(commodityItem.label!="") {//标签
            if (commodityItem.label.indexOf(",") != -1) {
                val temps=commodityItem.label.split(",")
                for(t in temps){
                    linearlayout_label!!.addView(getView(t))
                }
            } else {
                linearlayout_label!!.addView(getView(commodityItem.label))
            }
        }


        val datalist1=commodityItem.commlist
        // commlist must be non-null here. Images, prices and descriptions are filled only when
        // there are at least three entries, and only the first two entries get a price and
        // description. With fewer entries, the views keep whatever the layout defines.
        if(datalist1!!.size>2) {
            //显示图片
            Glide.with(context).load("" + QuataLorConfigure.URL_FILE+commodityItem.commlist!![0].image).into(imageview_01!!)
            Glide.with(context).load("" + QuataLorConfigure.URL_FILE+commodityItem.commlist!![1].image).into(imageview_02!!)
            Glide.with(context).load("" + QuataLorConfigure.URL_FILE+commodityItem.commlist!![2].image).into(imageview_03!!)
            //显示价格
            textview_price1!!.text="￥"+QuataLorConfigure.GetMoney(commodityItem.commlist!![0].price1).toString()
            textview_price2!!.text="￥"+QuataLorConfigure.GetMoney(commodityItem.commlist!![1].price1).toString()
            //显示描述
            textview_mess1!!.text=commodityItem.commlist!![0].mess.toString()
            textview_mess2!!.text= commodityItem.commlist!![1].mess.toString()
        }


        imageview_01!!.setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                val intent=Intent(context, CommodityInfoActivity::class.java)
                // The list size is checked again at tap time, so tapping an image with no matching
                // entry does nothing.
                if (commodityItem.commlist!!.size < 1) return
                intent.putExtra("commodityid",commodityItem.commlist!![0].commodityid)
                context1.startActivity(intent)
            }
        })
        imageview_02!!.setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                val intent=Intent(context, CommodityInfoActivity::class.java)
                if (commodityItem.commlist!!.size < 2) return
                intent.putExtra("commodityid",commodityItem.commlist!![1].commodityid)
                context1.startActivity(intent)
            }
        })
        imageview_03!!.setOnClickListener(object :OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, CommodityInfoActivity::class.java)
                if (commodityItem.commlist!!.size < 3) return
                intent.putExtra("commodityid", commodityItem.commlist!![2].commodityid)
                context1.startActivity(intent)
            }
        })

        Glide.with(context).load(commodityItem.icon).into(imageview_icon!!)//图标
        textview_title!!.text=""+commodityItem.title//标题
        // An empty description hides the "more" text, so its click listener below cannot be
        // reached.
        if(commodityItem.mess=="") {//描述
            textview_more!!.visibility = View.GONE
        }else{
            textview_more!!.visibility = View.VISIBLE
            textview_more!!.text = commodityItem.mess
        }
        textview_more!!.setOnClickListener(object :OnClickListener{
            override fun onClick(v: View?) {
                QuataLorConfigure.ClickJumpUrl(context1, commodityItem.url)
            }
        })
        addView(view)
    }
    override fun onClick(v: View) {
    }

    //生成单个标签视图
    fun getView(mess:String):View {
        // Inflates a separate layout, commidty_recommend, for each label chip, with no parent.
        // addView on linearlayout_label then applies that layout's default params to each chip.
        val view=LayoutInflater.from(context).inflate(R.layout.commidty_recommend, null)

        val textview_mess= view.findViewById<TextView>(R.id.textview_mess)
        textview_mess.text=mess
        return view
    }

}
