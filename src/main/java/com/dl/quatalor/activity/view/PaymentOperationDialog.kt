/*
 * Shows a centered dialog that cannot be cancelled, where the user picks one of two payment
 * options and then confirms or cancels. Tapping an option row stores a code in type: 1 for wxLay
 * and 0 for aliLay. The confirm and cancel rows pass that code to the listener registered through
 * SetDialogOnclickView. That listener must be set before the user confirms, because confirm
 * dismisses the dialog only after calling it.
 */
package com.dl.quatalor.activity.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.dl.quatalor.R
import com.dl.quatalor.service.QuataLorConfigure

/**
 * 支付方式
 */
class PaymentOperationDialog(private val context1: Context, private val orderid: String) : Dialog(context1, R.style.MyDialog), View.OnClickListener {
    var line_queren: LinearLayout
    var line_quxiao: LinearLayout
    var wxLay:RelativeLayout
    var aliLay: RelativeLayout
    var ivAliCheck:ImageView
    var ivWxCheck:ImageView
    private var onclickView: DialogOnclickView? = null
    /**
     * Selected option code. It stays -1 until an option row is tapped, and confirm refuses that
     * value with a toast.
     */
    var type = -1

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.show_payment_dialog, null)
        line_queren = contentView.findViewById(R.id.line_queren)
        line_quxiao = contentView.findViewById(R.id.line_quxiao)
        wxLay = contentView.findViewById(R.id.wxLay)
        aliLay = contentView.findViewById(R.id.aliLay)
        ivAliCheck= contentView.findViewById(R.id.ivAliCheck)
        ivWxCheck = contentView.findViewById(R.id.ivWxCheck)
        setContentView(contentView)
        windowDeploy(0, 0)
        // Together with setCancelable(false), this stops outside touches and the back key from
        // closing the dialog, so it closes only through confirm or cancel.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        line_queren.setOnClickListener(this)
        line_quxiao.setOnClickListener(this)
        wxLay.setOnClickListener(this)
        aliLay.setOnClickListener(this)
    }

    /**
     * Centers the window at full screen width and content height, and applies the shared menu
     * animation.
     */
    fun windowDeploy(x: Int, y: Int) {
        val win = window
        win.setGravity(Gravity.CENTER)
        //matchparent和fillparent意思是填充布局的意思
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        win.setWindowAnimations(R.style.main_menu_animstyle)
    }

    override fun onClick(v: View) {
        if(v == wxLay){
            type =1
            ivAliCheck.isSelected = true
            ivWxCheck.isSelected = false
        }else if(v == aliLay){
            type =0
            ivAliCheck.isSelected = false
            ivWxCheck.isSelected = true
        }
        else if (v == line_queren) {
            if(type==-1){
                QuataLorConfigure.ShowToast(context1,"请选择一种支付方式")
                return
            }
            if (null != onclickView) {
                onclickView!!.SetDialogOnclickView(type)
                dismiss()
            }
        }
        else if (v == line_quxiao) {
            // Cancel still reports type, which is -1 if nothing was chosen, and it dismisses the
            // dialog whether or not a listener exists.
            if (null != onclickView) {
                onclickView!!.SetDialogOnclickView(type)
            }
            dismiss()
        }
    }



    fun SetDialogOnclickView(onclickView: DialogOnclickView) {
        this.onclickView=onclickView
    }
    interface DialogOnclickView {
        fun SetDialogOnclickView (type: Int)
    }

}
