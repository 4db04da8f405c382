/*
 * An AppCompatEditText with only its two standard constructors, usable from code and from XML
 * layouts; it adds no behavior.
 */
package com.dl.quatalor.activity.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * 输入框（登录、注册、找回密码、提现等页面使用）
 */
class MyEditText : AppCompatEditText {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
