/*
 * Shows a centered pop-up with two entries for the item identified by id, and any tap closes it.
 * The delete entry opens a confirmation AlertDialog. Its confirm button sends DleteDynamic through
 * QuataLorConfigure.userInterface with the current user's id and token and the id as a string. The
 * request runs on the io scheduler, and results go to QuataLorConfigure.objectmess on the main
 * thread.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.service.QuataLorConfigure

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DynamicDiaLog(
    private val context1: Context,
    private val activity: Activity,
    private val id: Int,
    private val handler_lod: Handler
) : Dialog(context1, R.style.MyDialog), View.OnClickListener {
    lateinit var lien_shanchu: LinearLayout
    lateinit var lien_fenxiang: LinearLayout

    /**
     * Content and click listeners are set up at construction, so the dialog is ready as soon as
     * show() is called.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dynamic_dialog, null)
        lien_shanchu = view.findViewById(R.id.lien_shanchu)
        lien_fenxiang = view.findViewById(R.id.lien_fenxiang)

        setContentView(view)
        windowDeploy(0, 0)
        setCanceledOnTouchOutside(true)
        lien_shanchu!!.setOnClickListener(this)
        lien_fenxiang!!.setOnClickListener(this)
    }

    fun windowDeploy(x: Int, y: Int) {
        // A dialog without a window is left unconfigured.
        val window = window ?: return
        // 设置显示位置
        window.setGravity(Gravity.CENTER)
         //设置宽高
      window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onClick(v: View) {
        dismiss()
        if (v == lien_shanchu) {
            dismiss()
            val builder = AlertDialog.Builder(context)
            builder.setMessage("确认删除！")
            builder.setNeutralButton(
                "确认"
            ) { di, i ->
                val userInterface = QuataLorConfigure.userInterface
                val rxjava_delete: Observable<JSONObject>
                rxjava_delete = userInterface!!.DleteDynamic(
                    QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token,
                    "" + id.toString()
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                rxjava_delete.subscribe(QuataLorConfigure.objectmess)
                // The empty Message goes to handler_lod right after subscribing, so it arrives
                // before the delete request has finished, not when it completes.
                handler_lod!!.sendMessage(Message())

            }
            // The cancel button has a null listener, so it only closes the confirmation.
            builder.setNegativeButton("取消", null)
            builder.create().show()
        } else if (v == lien_fenxiang) {
        }
    }
}
