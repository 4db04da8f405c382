/*
 * Interface handing one chosen TuanGou item to its implementer.
 */
package com.dl.quatalor.interfaces

import com.dl.quatalor.dao.TuanGou

interface DialogClickOnclickItem {
    fun SetDialogClickOnclickItem(item: TuanGou)
}
