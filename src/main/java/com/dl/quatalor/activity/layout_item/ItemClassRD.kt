/*
 * Binds each BusinessClass to an image_businessclass_item row through BaseQuickAdapter's convert.
 * The row shows the item's name and the image at URL_FILE plus the item's image path, loaded by
 * Glide with the GETRequestOptionsnodaYuan options. The container's width is set to a fifth of the
 * screen width minus margins.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.dao.BusinessClass
import com.dl.quatalor.service.QuataLorConfigure

import java.util.ArrayList

class ItemClassRD(context1: Context, mContactList: ArrayList<BusinessClass>) :
        BaseQuickAdapter<BusinessClass, BaseViewHolder>(R.layout.image_businessclass_item, mContactList) {

    var context1: Context? = context1
    var mContactList: ArrayList<BusinessClass>? = mContactList

    override fun convert(helper: BaseViewHolder, item: BusinessClass) {

        val icon = helper.getView<ImageView>(R.id.image_icon)
        val name = helper.getView<TextView>(R.id.textView_name)
        val relat_image = helper.getView<LinearLayout>(R.id.relat_image)

        // Recomputed on every bind because convert also runs for reused holders. For a width of
        // 1080, (1080 - 10) / 5 - 21 = 214 - 21 = 193 pixels.
        val widths = (QuataLorConfigure.width - 10) / 5 - 21
        val ps = relat_image!!.layoutParams
        ps.width = widths
        relat_image.layoutParams = ps

        name.setText(item.name)
        Glide.with(context1!!)
                .load(QuataLorConfigure.URL_FILE + item.image)
                .apply(QuataLorConfigure.GETRequestOptionsnodaYuan()!!)
                .into(icon)
    }
}
