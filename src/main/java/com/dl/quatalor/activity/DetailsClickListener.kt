package com.dl.quatalor.activity

import android.view.View
import com.dl.quatalor.activity.view.DetailsDialog

// Opens the guarantee details of the loaded commodity.
internal class DetailsClickListener(private val callback: CommodityInfoObserver) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Throws NullPointerException if clicked before commodity_info has a non-null fidelity.
        DetailsDialog(callback.activity, callback.activity, callback.activity.commodity_info.fidelity!!).show()
    }
}
