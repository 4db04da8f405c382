/*
 * Binds VideoType entries into item_videotype rows and shows as selected the row whose position
 * equals recordingvideo.end_TYPE. Tapping a row calls SetIndex, which writes that position (and,
 * for positions 2 and 3, a fixed end_Time) into the shared RecordingVideo. It then passes end_Time
 * to the ViewSeekBar as its maximum and rebinds every row so the highlight moves. Because views
 * are recycled, each bind first puts both spacers back to their layout widths before the first or
 * last row widens its outer spacer.
 */
package com.dl.quatalor.video.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.dao.RecordingVideo
import com.dl.quatalor.dao.VideoType
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.video.view.ViewSeekBar

class VideoTypeAdapter(
    context: Context,
    mDataList: ArrayList<VideoType>,
    recordingvideo: RecordingVideo,
    recyclerviews_type: RecyclerView,
    viewseebar: ViewSeekBar
) : BaseQuickAdapter<VideoType, BaseViewHolder>(R.layout.item_videotype, mDataList) {

    var context: Context? = context
    /**
     * This is the same list object handed to BaseQuickAdapter, so the last-row check in convert
     * compares against the adapter's own data size.
     */
    var mDataList: ArrayList<VideoType>? = mDataList
    var recordingvideo: RecordingVideo? = recordingvideo
    var recyclerviews_type: RecyclerView? = recyclerviews_type
    var viewseebar: ViewSeekBar? = viewseebar

    // Spacer widths as inflated from the layout, captured before any item changes them.
    private var defaultLeftWidth: Int? = null
    private var defaultRightWidth: Int? = null

    /**
     * item转换器
     *
     * @param helper helper
     * @param item   item
     */
    override fun convert(helper: BaseViewHolder, item: VideoType) {
        val textview_left = helper.getView<TextView>(R.id.textview_left)
        val textview_right = helper.getView<TextView>(R.id.textview_right)
        val textview = helper.getView<TextView>(R.id.textview)
        val imageview_buttom = helper.getView<ImageView>(R.id.imageview_buttom)
        val lien_click = helper.getView<LinearLayout>(R.id.lien_click)
        helper.itemView.setTag(helper.position)
        // The widths are read once, from the first view bound. Every later bind restores them, so
        // a recycled view that once held the first or last row does not keep its widened spacer.
        if (defaultLeftWidth == null) {
            defaultLeftWidth = textview_left.getLayoutParams().width
            defaultRightWidth = textview_right.getLayoutParams().width
        }
        val defaultLeftParams: ViewGroup.LayoutParams = textview_left.getLayoutParams()
        // The non-null assertions hold because both defaults are assigned together in the block
        // above.
        defaultLeftParams.width = defaultLeftWidth!!
        textview_left.setLayoutParams(defaultLeftParams)
        val defaultRightParams: ViewGroup.LayoutParams = textview_right.getLayoutParams()
        defaultRightParams.width = defaultRightWidth!!
        textview_right.setLayoutParams(defaultRightParams)
        // The first and last items get a spacer of half QuataLorConfigure.width minus 112dp on
        // their outer side. With a single item, only the first branch runs.
        if (helper.position == 0) {
            val layoutParams: ViewGroup.LayoutParams = textview_left.getLayoutParams()
            // With a width of 1080 and dip2px returning 336, the spacer is 540 − 336 = 204;
            // integer division drops the half for an odd width.
            layoutParams.width = QuataLorConfigure.width / 2 - QuataLorConfigure.dip2px(context!!, 112.0f)
            textview_left.setLayoutParams(layoutParams)
        } else if (helper.position + 1 == mDataList!!.size) {
            val rightParams: ViewGroup.LayoutParams = textview_right.getLayoutParams()
            rightParams.width = QuataLorConfigure.width / 2 - QuataLorConfigure.dip2px(context!!, 112.0f)
            textview_right.setLayoutParams(rightParams)
        }
        // Unselected rows get alpha 0, so the image is invisible but still takes up its layout
        // space.
        if (recordingvideo!!.end_TYPE == helper.position) {
            imageview_buttom.setAlpha(1.0f)
            textview.setTextColor(context!!.getResources().getColor(R.color.white))
        } else {
            imageview_buttom.setAlpha(0.0f)
            textview.setTextColor(context!!.getResources().getColor(R.color.white_tou))
        }
        textview.setText(item.mess)
        // A new listener is set on every bind, and it reads helper.position when the click
        // happens, not when the row was bound.
        lien_click.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SetIndex(helper.position)
            }
        })
    }

    /**
     * For example, SetIndex(2) sets end_TYPE to 2 and end_Time to 60, and the seek bar maximum
     * becomes 60. Any other index leaves end_Time as it was, so the seek bar gets the previous
     * value again.
     */
    fun SetIndex(indexview: Int) {
        recordingvideo!!.end_TYPE = indexview;
        if (indexview == 2) {
            recordingvideo!!.end_Time = 60
        } else if (indexview == 3) {
            recordingvideo!!.end_Time = 15
        }
        viewseebar!!.setMaxprogress(recordingvideo!!.end_Time)
        // The full rebind redraws both the old and the new selected row.
        notifyDataSetChanged()
    }
}
