/*
 * Click handler that raises a commodity's cart quantity by passing true and its positions to the
 * activity's UpdateCommodityCart.
 */
package com.dl.quatalor.activity

import android.view.View
import com.dl.quatalor.dao.MenuCommodity
import kotlin.jvm.internal.Ref

class CartIncreaseClickListener(private val owner: DeliciousFoodHandler, private val positionIndex: Ref.IntRef, private val position: Ref.IntRef, private val subcategory: Ref.ObjectRef<MenuCommodity.DataBean.DataListBean>) :
        View.OnClickListener {

    override fun onClick(view: View?) {
        // The refs are read at click time, so later changes to them are seen; a null subcategory
        // throws here.
        owner.activity.UpdateCommodityCart(true, positionIndex.element,  position.element, subcategory.element!!)
    }
}
