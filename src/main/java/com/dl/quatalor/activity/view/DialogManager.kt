/*
 * Manages one recording-status dialog through its lifecycle. showRecordingDialog must run first:
 * it creates the dialog, caches its four views and shows it. recording, wantToCancel, tooShort,
 * tooLong and updateVoiceLevel switch which views are visible, and which text and image they show,
 * but only while the dialog is showing. dimissDialog closes the dialog and drops it, so every
 * later state call does nothing until the dialog is shown again.
 */
package com.dl.quatalor.activity.view

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.dl.quatalor.R

class DialogManager(
    private val mContext: Context
) {
    private var mDialog: Dialog? = null
    private var mIcon: ImageView? = null
    private var mVoice: ImageView? = null
    private var mLable: TextView? = null
    private var imageview_ss: ImageView? = null

    /**
     * Each call builds a new Dialog and replaces mDialog, so the other methods can change or close
     * only the latest one.
     */
    fun showRecordingDialog() {
        mDialog = Dialog(mContext, R.style.Theme_audioDialog)
        mDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.layout_voice_dialog_manager, null)
        mDialog!!.setContentView(view)
        // The views are looked up after setContentView; these cached references are what the state
        // methods change.
        mIcon = mDialog!!.findViewById(R.id.dialog_icon)
        mVoice = mDialog!!.findViewById(R.id.dialog_voice)
        mLable = mDialog!!.findViewById(R.id.recorder_dialogtext)
        imageview_ss = mDialog!!.findViewById(R.id.imageview_ss)
        val window = mDialog!!.window
        val lp = window!!.attributes
        val screenWidth = ScreenUtil.getScreenWidth(mContext)
        // The dialog is a square of half the screen width minus 60; for example, a width of 1080
        // gives a 480-by-480 window.
        val side = screenWidth / 2 - 60
        lp.height = side
        lp.width = side
        window.attributes = lp
        // The dialog is not cancelable, so the back key does not close it; only dimissDialog does.
        mDialog!!.setCancelable(false)
        mDialog!!.show()
    }


    fun recording() {
        // This guard makes the call a no-op before the dialog is shown or after it has been
        // dismissed.
        if (mDialog != null && mDialog!!.isShowing) {
            mIcon!!.visibility = View.GONE
            mVoice!!.visibility = View.VISIBLE
            imageview_ss!!.visibility = View.VISIBLE
            mLable!!.visibility = View.VISIBLE
            mLable!!.setText(R.string.shouzhishanghua)
            // Clearing the background undoes the colour that wantToCancel sets on the label.
            mLable!!.background = null
        }
    }

    fun wantToCancel() {
        if (mDialog != null && mDialog!!.isShowing) {
            mIcon!!.visibility = View.VISIBLE
            mVoice!!.visibility = View.GONE
            imageview_ss!!.visibility = View.GONE
            mLable!!.visibility = View.VISIBLE
            mIcon!!.setImageResource(R.mipmap.cancel)
            mLable!!.setText(R.string.want_to_cancle)
            // The label gets a colour background to mark the cancel state; recording() removes it
            // again.
            mLable!!.background = mContext.resources
                .getDrawable(R.color.white1)
        }
    }


    fun tooShort() {
        if (mDialog != null && mDialog!!.isShowing) {
            mIcon!!.visibility = View.VISIBLE
            mVoice!!.visibility = View.GONE
            imageview_ss!!.visibility = View.GONE
            mLable!!.visibility = View.VISIBLE
            // tooShort and tooLong show the same icon and differ only in the label text; neither
            // resets the label background.
            mIcon!!.setImageResource(R.mipmap.voice_to_short)
            mLable!!.setText(R.string.tooshort)
        }
    }


    fun tooLong() {
        if (mDialog != null && mDialog!!.isShowing) {
            mIcon!!.visibility = View.VISIBLE
            mVoice!!.visibility = View.GONE
            imageview_ss!!.visibility = View.GONE
            mLable!!.visibility = View.VISIBLE
            mIcon!!.setImageResource(R.mipmap.voice_to_short)
            mLable!!.setText(R.string.toolong)
        }
    }


    fun dimissDialog() {
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog!!.dismiss()
            // Setting mDialog to null makes every later state call skip its work.
            mDialog = null
        }
    }

    fun updateVoiceLevel(level: Int) {
        if (mDialog != null && mDialog!!.isShowing) {
            val resId: Int
            // Because level is an Int, each range matches exactly one value, so levels 1 to 6 pick
            // icons 1 to 6; any other value, for example 9, falls through to icon 7.
            resId = if (level >= 1 && level < 2) {
                R.drawable.icon_recording_1
            } else if (level >= 2 && level < 3) {
                R.drawable.icon_recording_2
            } else if (level >= 3 && level < 4) {
                R.drawable.icon_recording_3
            } else if (level >= 4 && level < 5) {
                R.drawable.icon_recording_4
            } else if (level >= 5 && level < 6) {
                R.drawable.icon_recording_5
            } else if (level >= 6 && level < 7) {
                R.drawable.icon_recording_6
            } else {
                R.drawable.icon_recording_7
            }
            imageview_ss!!.setImageResource(resId)
        }
    }
}
