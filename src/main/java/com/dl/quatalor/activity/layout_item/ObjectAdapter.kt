/*
 * Binds Obj items to the item_commodity layout, but convert sets no views, so the rows stay
 * unchanged.
 */
package com.dl.quatalor.activity.layout_item

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.dao.Obj

class ObjectAdapter :
    BaseQuickAdapter<Obj, BaseViewHolder>(R.layout.item_commodity){
    override fun convert(helper: BaseViewHolder, item: Obj?) {
    }
}
