/*
 * Subclass of XRadioGroup with its two standard constructors and no behavior of its own.
 */
package com.dl.quatalor.activity.view

import android.content.Context
import android.util.AttributeSet

/**
 * 规格选择的单选组（SpecificationsDiaLogHome），行为同XRadioGroup
 */
class MyRadioGroup : XRadioGroup {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
