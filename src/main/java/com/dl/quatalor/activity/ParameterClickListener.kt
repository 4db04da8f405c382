package com.dl.quatalor.activity

import android.view.View
import com.dl.quatalor.activity.view.ParameterDialog

// Opens the parameter list of the loaded commodity.
internal class ParameterClickListener(private val callback: CommodityInfoObserver) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Throws NullPointerException if clicked before commodity_info has a non-null
        // parameterlist.
        ParameterDialog(callback.activity, callback.activity, callback.activity.commodity_info.parameterlist!!).show()
    }
}
