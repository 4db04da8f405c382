/*
 * Handles a click by refreshing the activity's specifications dialog, then showing it.
 */
package com.dl.quatalor.activity

import android.view.View

// Refreshes and shows the specifications dialog.
internal class SpecificationsClickListener(private val callback: CommodityInfoObserver) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The dialog is refreshed before show() so it opens with updated content.
        callback.activity.specificationsDiaLog!!.updateshow(true, -1)
        callback.activity.specificationsDiaLog!!.show()
    }
}
