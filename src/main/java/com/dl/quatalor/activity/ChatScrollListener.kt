/*
 * On every scroll state change, collapses the attachment and emoji panels and hides the keyboard
 * through the activity. When the list can no longer scroll up, it may also start loading an older
 * page. That load runs only if the activity's AddUpdate gate is open, and the listener closes the
 * gate before scheduling. It also runs only while NOSHUJU is still true. It then shows the top
 * spinner and, 300 ms later, runs LoadMoreRunnable, which calls LoadMore. addnewdata's completion
 * or error reopens the gate.
 */
package com.dl.quatalor.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.dl.quatalor.R
import com.dl.quatalor.activity.view.MyEmotionLayout

class ChatScrollListener(val activity: ShopCustomerServiceChatActivity) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Runs for every state change, idle included, so any drag or fling closes both panels.
        if (activity.findViewById<LinearLayout>(R.id.line_addimage).visibility == View.VISIBLE) {
            activity.findViewById<LinearLayout>(R.id.line_addimage).visibility = View.GONE
        }
        if (activity.findViewById<MyEmotionLayout>(R.id.elEmotion).visibility == View.VISIBLE) {
            activity.findViewById<MyEmotionLayout>(R.id.elEmotion).visibility = View.GONE
            activity.findViewById<ImageView>(R.id.iv_emoji).setBackgroundResource(R.mipmap.ic_btn_emoji)
        }
        activity.guanbi_jianpan()
        // canScrollVertically(-1) is false at the top, and also when the rows do not fill the
        // list.
        if (!recyclerView.canScrollVertically(-1)) {
            //处理滑动到顶部事件

            if (activity.AddUpdate) {

                // Closed before any check or post, so further state changes while at the top
                // cannot queue a second load.
                activity.AddUpdate = false

                if (activity.NOSHUJU) {
                    activity.findViewById<LinearLayout>(R.id.line_topjiazai).visibility = View.VISIBLE
                    activity.findViewById<RecyclerView>(R.id.recycler_view).postDelayed(LoadMoreRunnable(this), 300)
                }

            }


        }


    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

    }
}
