package com.dl.quatalor.utils

import android.content.Context
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation

/**
 * 下拉弹窗的滑入、滑出动画
 */
object AnimationUtil1 {
    private const val DURATION = 400L

    /** Slides in from fromYDelta px above to its place while fading in. */
    fun createInAnimation(context: Context, fromYDelta: Int): Animation {
        val set = AnimationSet(true)
        set.addAnimation(TranslateAnimation(0f, 0f, fromYDelta.toFloat(), 0f))
        set.addAnimation(AlphaAnimation(0f, 1f))
        set.duration = DURATION
        return set
    }

    /** Slides back up by fromYDelta px while fading out, and stays there. */
    fun createOutAnimation(context: Context, fromYDelta: Int): Animation {
        val set = AnimationSet(true)
        set.addAnimation(TranslateAnimation(0f, 0f, 0f, fromYDelta.toFloat()))
        set.addAnimation(AlphaAnimation(1f, 0f))
        set.duration = DURATION
        set.fillAfter = true
        return set
    }
}
