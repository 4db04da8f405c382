/*
 * Shows a speech-bubble popup below a tapped view with three entries, each of which opens another
 * screen and then closes the popup. ShowDialog builds a fresh BubbleDialog and layout on every
 * call, wires the three rows from dlog_saoma to their target activities, and attaches the bubble
 * to the given view. The scanner is started for a result with RESULT_REQUEST_CODE, so its answer
 * arrives in the host activity's onActivityResult, not here.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.dl.quatalor.R
import com.dl.quatalor.activity.ReceivablesQRCodeActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.video.recording.DouVideoCaptureActivity
import com.example.qrcode.ScannerActivity
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout
import com.xujiaji.happybubble.Util

class SaoMaDiaLog(private val activity: Activity, private val context: Context) {

    /**
     * The host activity must match this request code when it handles the scanner result.
     */
    val RESULT_REQUEST_CODE=10001

    fun ShowDialog(view:View){
        val bubbleDialog = BubbleDialog(context)
        val bubbleLayout = BubbleLayout(context)
        // 进行需要的设置
        bubbleLayout.setBubbleColor(context.resources.getColor(R.color.bgcolose))
        bubbleLayout.setLookLength(Util.dpToPx(context, 10f))
        bubbleLayout.setLookWidth(Util.dpToPx(context, 10f))

        val layout= LayoutInflater.from(context).inflate(R.layout.dlog_saoma, null)
        val line_saoyisao= layout.findViewById<LinearLayout>(R.id.line_saoyisao)
        val line_fukuanma= layout.findViewById<LinearLayout>(R.id.line_fukuanma)
        val line_fagroup= layout.findViewById<LinearLayout>(R.id.line_fagroup)

        // Each listener captures this call's bubbleDialog, so dismiss closes the popup that was
        // just shown.
        line_fagroup.setOnClickListener {
            val intent = Intent(context, DouVideoCaptureActivity::class.java)
            activity.startActivity(intent)

            bubbleDialog.dismiss()
        }
        line_fukuanma.setOnClickListener {
            val intent = Intent(context, ReceivablesQRCodeActivity::class.java)
            activity.startActivity(intent)

            bubbleDialog.dismiss()
        }
        line_saoyisao.setOnClickListener {

            val intent = Intent(context, ScannerActivity::class.java)
            intent.putExtra("is_enable_scan_from_pic", false)
            // The scan frame is square, 250 less than QuataLorConfigure.width on each side.
            intent.putExtra("scan_frame_width", QuataLorConfigure.width-250)
            intent.putExtra("scan_frame_height", QuataLorConfigure.width-250)
            // Centres the frame vertically, then lifts it by 120; with width 1080 and height 1920
            // the frame is 830 and the padding is (1920-830)/2-120 = 425.
            intent.putExtra("scan_frame_top_padding", (QuataLorConfigure.height-(QuataLorConfigure.width-250))/2-120)

            val bundle = Bundle()
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, RESULT_REQUEST_CODE);

            bubbleDialog.dismiss()
        }


        // The bubble points at view and opens below it; show comes last, after the content and
        // bubble layout are set.
        bubbleDialog.addContentView(layout)
                .setClickedView(view)
                .setPosition(BubbleDialog.Position.BOTTOM)
                .setBubbleLayout(bubbleLayout)
                .calBar(true)
                .show()
    }
}
