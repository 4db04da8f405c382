/*
 * Wraps an inflated R.layout.order_item view in a LinearLayout, adding it as the only child at
 * full parent width and content height.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.dl.quatalor.R
import com.dl.quatalor.dao.Withdrawals

class Withdrawals_Item(private var context1: Context, private var activity: Activity, private val withdrawals: Withdrawals) : LinearLayout(context1) {

    init {
        // The layout is inflated with no parent, so its layoutParams are set explicitly before
        // addView.
        val view = LayoutInflater.from(context).inflate(R.layout.order_item, null)
        view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        addView(view)
    }
}
