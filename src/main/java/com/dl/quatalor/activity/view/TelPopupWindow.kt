/*
 * A bottom popup offering a mobile number, a telephone number and a cancel row; a row is hidden
 * when PhoneUtils.isNull reports its number empty. Tapping a number passes it to IPhoneListener
 * and then dismisses. The constructor dims the host window to alpha 0.5 at once, and the dismiss
 * listener restores it to 1. The context must be an Activity, or the casts throw
 * ClassCastException.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import com.dl.quatalor.R
import com.dl.quatalor.utils.PhoneUtils

/**
 * 拨打电话列表
 */
class TelPopupWindow(context: Context, parent: View?, private val mobile: String?, private val telephone: String) : PopupWindow(), View.OnClickListener {

    private val tvMobile: TextView
    private val tvTelephone: TextView
    private val tvCancel: TextView
    /**
     * Null until setListener is called; taps on the number rows then only dismiss.
     */
    private var listener: IPhoneListener? = null

    fun interface IPhoneListener {
        fun confirm(phoneNumber: String?)
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_take_phone, null)

        tvMobile = view.findViewById(R.id.tvMobile)
        tvTelephone = view.findViewById(R.id.tvTelephone)
        tvCancel = view.findViewById(R.id.tvCancel)
        // Text is set before the visibility checks, so a hidden row still holds its value.
        tvMobile.text = mobile
        tvTelephone.text = telephone

        if (PhoneUtils.isNull(mobile)) {
            tvMobile.visibility = View.GONE
        }
        if (PhoneUtils.isNull(telephone)) {
            tvTelephone.visibility = View.GONE
        }

        tvMobile.setOnClickListener(this)
        tvTelephone.setOnClickListener(this)
        tvCancel.setOnClickListener(this)

        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        update()
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The dimming happens during construction, before show is called, and is undone only
        // through the dismiss listener.
        backgroundAlpha((context as Activity), 0.5f)  //0.0-1.0

        // 动画效果
        animationStyle = R.style.popupwindow_anim

        view.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                // Only the first down press of the menu key is handled: it dismisses the popup if
                // it is showing and consumes the key. Repeats, key-ups and other keys return false
                // and pass on.
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    if (event.getRepeatCount() === 0 && event.getAction() === KeyEvent.ACTION_DOWN) {
                        if (v != null && isShowing) {
                            dismiss()
                        }
                        return true
                    }
                }
                return false
            }
        })

        // 设置PopupWindow消失监听
        setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                // Restoring full alpha here covers every way the popup closes, including row taps
                // and outside touches.
                backgroundAlpha((context as Activity), 1f)
            }
        })
    }

    override fun onClick(v: View) {
        // The listener runs before dismiss, so the window is still dimmed while the callback
        // executes.
        when (v.getId()) {
            R.id.tvMobile -> {
                if (listener != null) {
                    listener!!.confirm(mobile)
                }
                dismiss()
            }
            R.id.tvTelephone -> {
                if (listener != null) {
                    listener!!.confirm(telephone)
                }
                dismiss()
            }
            R.id.tvCancel -> dismiss()
        }
    }

    fun setListener(listener: IPhoneListener?) {
        this.listener = listener
    }

    /**
     * The whole Activity window's alpha is changed. FLAG_DIM_BEHIND is added on every call and is
     * not cleared here.
     */
    fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        val lp = context.getWindow().getAttributes()
        lp.alpha = bgAlpha
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.getWindow().setAttributes(lp)
    }
}
