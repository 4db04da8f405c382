/*
 * Slides or fades a single view over 300 ms using view animations, then fixes its final look with
 * a delayed alpha or visibility write. The slide methods use TranslateAnimation with
 * RELATIVE_TO_SELF, so 2F means twice the view's own width or height. No fillAfter is set, so each
 * view snaps back to its layout spot when the animation ends. The 300 ms postDelayed writes hide
 * or show it at that moment, and the delay must track the duration if either changes.
 */
package com.dl.quatalor.video

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation

class AnimationVideo {
    /**
     * Slides right from its place by two widths, e.g. 200 px for a 100 px view, then sets alpha to
     * 0 so the snap back is not seen.
     */
    fun moveToViewLocation(view: View) {
        val animationSet = AnimationSet(true)
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0F, Animation.RELATIVE_TO_SELF, 2F,
            Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F
        )
        translateAnimation.duration = 300
        animationSet.addAnimation(translateAnimation)
        view.startAnimation(animationSet)
        view.postDelayed(Runnable { view.alpha = 0F }, 300)
    }

    /**
     * Slides in from two widths to the right back to its place; alpha is set to 1 at once, undoing
     * an earlier moveToViewLocation.
     */
    fun moveToViewLeft(view: View) {
        val animation = AnimationSet(true)
        val mytranslateanim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            2F, Animation.RELATIVE_TO_SELF, 0F,
            Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F
        )
        mytranslateanim.duration = 300
        animation.addAnimation(mytranslateanim)
        view.startAnimation(animation)
        view.alpha = 1F
    }

    /**
     * Fades out, then sets GONE so the view stops taking layout space once the fade ends.
     */
    fun jianbianhide(view: View) {
        val aa = AlphaAnimation(1F, 0f)
        aa.duration = 300
        view.startAnimation(aa)
        view.postDelayed(Runnable { view.visibility = View.GONE }, 300)
    }

    fun jianbianshow(view: View) {
        val aa = AlphaAnimation(0f, 1F)
        aa.duration = 300
        view.visibility = View.VISIBLE
        view.startAnimation(aa)
        // Visibility is set before the fade starts, so a view that starts GONE is drawn during
        // this fade; it is set again after 300 ms.
        view.postDelayed(Runnable { view.visibility = View.VISIBLE }, 300)
    }

    /**
     * Slides down by two heights, then sets alpha to 0 at the end.
     */
    fun moveToViewBottom(view: View) {
        val animationSet = AnimationSet(true)
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF,
            0F, Animation.RELATIVE_TO_SELF, 2F
        )
        translateAnimation.duration = 300
        animationSet.addAnimation(translateAnimation)
        view.startAnimation(animationSet)
        view.postDelayed(Runnable { view.alpha = 0F }, 300)
    }

    /**
     * Slides up from two heights below into its place, then sets alpha to 0; the same motion as
     * moveToViewTop but ending hidden.
     */
    fun moveToViewTopHide(view: View) {
        val animationSet = AnimationSet(true)
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF,
            2F, Animation.RELATIVE_TO_SELF, 0F
        )
        translateAnimation.duration = 300
        animationSet.addAnimation(translateAnimation)
        view.startAnimation(animationSet)
        view.postDelayed(Runnable { view.alpha = 0F }, 300)
    }

    /**
     * Slides up from two heights below into its place and leaves it at alpha 1 after 300 ms.
     */
    fun moveToViewTop(view: View) {
        val animationSet = AnimationSet(true)
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF,
            2F, Animation.RELATIVE_TO_SELF, 0F
        )
        translateAnimation.duration = 300
        animationSet.addAnimation(translateAnimation)
        view.startAnimation(animationSet)
        view.postDelayed(Runnable { view.alpha = 1F }, 300)
    }
}
