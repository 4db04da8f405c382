/*
 * Handles a tap on a group-buy entry. It records the entry's id on the activity, then shows a
 * JoinCommodityOrderDialog filled with that entry. The dialog's own callback calls
 * QueryGroupWorkInfo with the id it reports.
 */
package com.dl.quatalor.activity

import com.dl.quatalor.activity.view.JoinCommodityOrderDialog
import com.dl.quatalor.dao.TuanGou
import com.dl.quatalor.interfaces.DialogClickOnclickItem
import com.dl.quatalor.service.QuataLorConfigure

class OnclickItemsHandler(private val activity:CommodityInfoActivity):
        DialogClickOnclickItem {
    override fun SetDialogClickOnclickItem(item: TuanGou) {
        activity.itemid = item.id
        // The dialog is created once and reused until it is dismissed. Dismissing sets it back to
        // null, so the next tap builds it again.
        if (activity.joincommdialog==null){
            activity.joincommdialog= JoinCommodityOrderDialog(activity,object: DialogClickOnclickItem{
                override fun SetDialogClickOnclickItem(itemss: TuanGou) {
                    if (item!=null){
                        activity.QueryGroupWorkInfo(itemss.id)
                    }else{
                        QuataLorConfigure.ShowToast(activity,"拼单不存在")
                    }
                }
            })
            activity.joincommdialog!!.setOnDismissListener { activity.joincommdialog=null }
        }
        // SetValues runs on every tap, so a reused dialog shows the entry that was just tapped.
        activity.joincommdialog!!.SetValues(item)
        activity.joincommdialog!!.show()
    }
}
