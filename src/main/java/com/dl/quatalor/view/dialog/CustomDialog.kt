/*
 * Shows a progress dialog whose text comes from the constructor and can be changed later with
 * setMessage. Touches outside the dialog do not dismiss it.
 */
package com.dl.quatalor.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.dl.quatalor.R

class CustomDialog(context: Context, theme: Int, message: String) : Dialog(context, theme) {

    private var tvMessage: TextView? = null
    private var message = "正在处理..."

    init {
        this.message = message

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_progress)
        tvMessage = findViewById<TextView>(R.id.tvMessage)

        tvMessage!!.text = message
        setCanceledOnTouchOutside(false)
    }

    fun setMessage(message: String) {
        this.message = message
        // Needs onCreate to have run first, because tvMessage is only assigned there.
        tvMessage!!.text = message

    }
}
