/*
 * Shows a bubble popup under the ivright image each time the bound view is clicked. Every click
 * builds a new BubbleDialog with a fresh BubbleLayout and an inflated dlog_report view. The view's
 * line_tixianlog1 row gets a DeliciousFoodReportClickListener that holds this same dialog, so that
 * listener can close the popup.
 */
package com.dl.quatalor.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.dl.quatalor.R
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout
import com.xujiaji.happybubble.Util

internal class DeliciousFoodBubbleClickListener(
    private val activity: DeliciousFoodActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {

        val b: BubbleDialog = BubbleDialog(activity)
        val bubbleLayout: BubbleLayout = BubbleLayout(activity)
        bubbleLayout.setBubbleColor(activity.resources.getColor(R.color.bgcolose))
        //设置指针高
        bubbleLayout.setLookLength(Util.dpToPx(activity, 10F))
        //设置指针宽
        bubbleLayout.setLookWidth(Util.dpToPx(activity, 10F))
        val content: View = LayoutInflater.from(activity).inflate(R.layout.dlog_report, null)
        val line_tixianlog1: LinearLayout =
            content.findViewById(R.id.line_tixianlog1)
        // The dialog b is handed over so the report listener can dismiss this popup before it
        // opens the next screen.
        line_tixianlog1.setOnClickListener(
            DeliciousFoodReportClickListener(
                activity,
                b
            )
        )

        b.addContentView(content)   //设置BubbleDialog的ContentView
        b.setClickedView(
            activity.findViewById<ImageView>(R.id.ivright)
        )    //设置点击的View
        b.setPosition(BubbleDialog.Position.BOTTOM) //设置位置
        b.setBubbleLayout(bubbleLayout) //这里可以设置自己的气泡布局
        b.setOffsetY(
            -13
        )
        b.calBar(true)
        b.show()
    }
}
