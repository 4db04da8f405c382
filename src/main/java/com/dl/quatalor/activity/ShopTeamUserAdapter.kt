/*
 * Binds each UserTeam to an item_teamuser row of a BaseQuickAdapter list, showing the name with
 * the phone number, the time value as text, a level badge and an avatar loaded by Glide. The
 * activity creates it once and later replaces or appends its data through the base adapter.
 */
package com.dl.quatalor.activity

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.dao.UserTeam
import com.dl.quatalor.service.QuataLorConfigure

class ShopTeamUserAdapter(context: Context, mDataList: ArrayList<UserTeam>) :
    BaseQuickAdapter<UserTeam, BaseViewHolder>(com.dl.quatalor.R.layout.item_teamuser, mDataList) {

    /**
     * Used by Glide in convert, where it must be non-null.
     */
    var context: Context? = context
    var mDataList: ArrayList<UserTeam>? = mDataList

    override fun convert(helper: BaseViewHolder, item: UserTeam) {


        val textView_name = helper.getView<TextView>(R.id.textView_gukename)
        val textview_gukemess = helper.getView<TextView>(R.id.textview_gukemess)
        val imageview_xuanzhuan = helper.getView<ImageView>(com.dl.quatalor.R.id.imageview_xuanzhuan)
        val imageview_gukeicon = helper.getView<ImageView>(com.dl.quatalor.R.id.imageview_gukeicon)



        textView_name.setText(item.user_name+"("+item.user_phone+")")
        textview_gukemess.setText(item.user_time.toString())

        // Levels -1 to 3 map to level_1 through level_5; any other value matches no branch, so the
        // badge view is left as it was.
        when (item.user_level) {
            -1 -> imageview_xuanzhuan.setImageResource(com.dl.quatalor.R.drawable.level_1)
            0 -> imageview_xuanzhuan.setImageResource(com.dl.quatalor.R.drawable.level_2)
            1 -> imageview_xuanzhuan.setImageResource(com.dl.quatalor.R.drawable.level_3)
            2 -> imageview_xuanzhuan.setImageResource(com.dl.quatalor.R.drawable.level_4)
            3 -> imageview_xuanzhuan.setImageResource(com.dl.quatalor.R.drawable.level_5)
        }

        // The avatar is loaded asynchronously from user_image, with options that
        // GETRequestOptions3 builds from image_no and 2F.
        Glide.with(context!!).load(item.user_image)
            .apply(QuataLorConfigure.GETRequestOptions3(context,com.dl.quatalor.R.drawable.image_no,2F)!!).into(imageview_gukeicon)


    }
}
