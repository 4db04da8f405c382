/*
 * Handles a tap on the report row of the bubble popup. It closes that popup, then opens
 * ReportFoodActivity with the shop name and id of the activity's delicious record as extras.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.view.View
import com.xujiaji.happybubble.BubbleDialog

internal class DeliciousFoodReportClickListener(
    private val activity: DeliciousFoodActivity,
    private val bubbleDialog: BubbleDialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        bubbleDialog.dismiss()
        val intent: Intent = Intent(activity, ReportFoodActivity::class.java)
        intent.putExtra("shopname", activity.delicious!!.name)
        intent.putExtra("businessid", activity.delicious!!.id)
        activity.startActivity(intent)
    }
}
