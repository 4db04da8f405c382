/*
 * Applies a posted Message to the commodity detail area of DeliciousFoodActivity. It reads itemid,
 * nubmer, position_index, position and a serialized subcategory from the message bundle, then
 * switches between the button_jiaru button and the quantity row. It rebinds the minus, plus and
 * button_jiaru listeners to these values and finally calls GetCommodityInfo. The activity's itemid
 * is stored first because that request is built from it.
 */
package com.dl.quatalor.activity

import android.os.Handler
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dl.quatalor.R
import com.dl.quatalor.dao.MenuCommodity
import kotlin.jvm.internal.Ref

class DeliciousFoodHandler(activity: DeliciousFoodActivity) : Handler() {

    var activity: DeliciousFoodActivity = activity

    override fun handleMessage(msg: Message) {

        val recyclerview_commodityinfo: RecyclerView =
            activity!!.findViewById(R.id.recyclerview_commodityinfo);
        recyclerview_commodityinfo.scrollToPosition(0)
        activity!!.itemid = msg.getData().getInt("itemid")
        val nubmer: Int = msg.getData().getInt("nubmer")
        // The positions and subcategory are wrapped in Ref holders, so the three listeners created
        // below share the same mutable cells.
        val position_index = Ref.IntRef().apply { element = msg.getData().getInt("position_index") }
        val position = Ref.IntRef().apply { element = msg.getData().getInt("position") }
        val subcategory = Ref.ObjectRef<MenuCommodity.DataBean.DataListBean>().apply { element =
            msg.getData().getSerializable("subcategory") as MenuCommodity.DataBean.DataListBean }
        // For example, nubmer 3 shows "3" in textView_nub and the quantity row, while 0 or less
        // shows only button_jiaru.
        if (nubmer > 0) {
            activity!!.textView_nub.setText("" + nubmer)
            activity!!.button_jiaru.setVisibility(View.GONE)
            activity!!.linear_layout.setVisibility(View.VISIBLE)
        } else {
            activity!!.button_jiaru.setVisibility(View.VISIBLE)
            activity!!.linear_layout.setVisibility(View.GONE)
        }

        activity!!.imageview_jian.setOnClickListener(
            CartDecreaseClickListener(
                this,
                position_index,
                position,
                subcategory
            )
        )
        activity!!.imageview_jia.setOnClickListener(
            CartIncreaseClickListener(
                this,
                position_index,
                position,
                subcategory
            )
        )
        activity!!.button_jiaru.setOnClickListener(
            CartIncreaseClickListenerTwo(
                this,
                position_index,
                position,
                subcategory
            )
        )
        activity!!.GetCommodityInfo(activity!!.itemid.toString())

    }
}
