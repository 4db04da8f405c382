/*
 * Builds one tappable category tile by inflating R.layout.image_businessclass_item into this
 * LinearLayout. The tile is sized from QuataLorConfigure.width and shows the category's name and
 * image. Taps on relat_image open HomeFoodBusiness2Activity with the category's id and name,
 * unless the id is -1.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.HomeFoodBusiness2Activity
import com.dl.quatalor.dao.FoodDataClass
import com.dl.quatalor.service.QuataLorConfigure

//商家分类类
class FoodClassItem1(
    private val context1: Context,
    private val activity: Activity,
    private val foodclass:FoodDataClass
) : LinearLayout(context1),View.OnClickListener {
    var image_icon:ImageView
    var relat_image:LinearLayout
    var textView_name:TextView
    init {
        // The tile is inflated with no parent and given WRAP_CONTENT params before being added as
        // this layout's only child.
        val view = LayoutInflater.from(context1).inflate(R.layout.image_businessclass_item, null)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        view.layoutParams = params
        image_icon=view.findViewById(R.id.image_icon)
        relat_image=view.findViewById(R.id.relat_image)
        textView_name=view.findViewById(R.id.textView_name)
        // The arithmetic is integer, so a width of 1080 gives (1070 / 5) - 21 = 193. The height
        // adds 16dp converted to pixels.
        val w=(QuataLorConfigure.width - 10) / 5 - 21
        var  params1=relat_image.layoutParams
        params1.height=w+QuataLorConfigure.dip2px(context, 16f)
        params1.width= w
        relat_image.layoutParams=params1
        textView_name.setText(foodclass.name)

        Glide.with(getContext()).load(QuataLorConfigure.URL_FILE +foodclass.image)
            .apply(QuataLorConfigure.GETRequestOptionsnodaYuan()!!).into(image_icon)
        relat_image.setOnClickListener(this)


        addView(view)
    }
    //点击监听
    override fun onClick(view: View) {
        // Only relat_image registers this listener. A category whose id is -1 starts no activity.
        if(view==relat_image){
          if(foodclass.id!=-1){
              val intent= Intent(getContext(),
                  HomeFoodBusiness2Activity::class.java)
                  // The id and name are both passed as String extras.
                  intent.putExtra("id", foodclass.id.toString())
                  intent.putExtra("name", foodclass.name.toString())
                  activity.startActivity(intent)
          }
        }
    }
}
