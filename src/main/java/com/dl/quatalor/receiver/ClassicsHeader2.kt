/*
 * Pull-to-refresh header for the SmartRefresh layout that shows a Lottie animation loaded from the
 * asset shangjia_load.json. Every constructor inflates the loading layout and adds it as a child.
 * The refresh layout then drives the header through onStateChanged, which plays and shows the
 * animation on Refreshing and cancels and hides it on None. The drag and progress callbacks do
 * nothing, and onFinish asks the layout to keep the header open for 1100 ms after a refresh ends.
 */
package com.dl.quatalor.receiver

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.airbnb.lottie.LottieAnimationView
import com.dl.quatalor.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.util.DensityUtil

/**
 * 下拉刷新头部，刷新时播放 Lottie 动画
 */
class ClassicsHeader2 : LinearLayout, RefreshHeader {
    /**
     * Set only by the two-argument constructor, and never read within this class.
     */
    private var context1: Context? = null
    override fun getSpinnerStyle(): SpinnerStyle?  {
        return null
    }

    /**
     * Constructor used for XML inflation; it passes null attrs on to initView.
     */
    constructor(context1: Context?, attrs: AttributeSet?) : super(context1, attrs) {
        this.context1 = getContext()
        initView(context1, null)
    }

    constructor(context: Context?) : super(context) {
        initView(context, null)
    }

    constructor(context1: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context1,
        attrs,
        defStyleAttr
    ) {
        initView(context1, attrs)
    }

    var lottie_likeanim: LottieAnimationView? = null
    private fun initView(context: Context?, attrs: AttributeSet?) {
        val density = DensityUtil()

        // Inflated with a null root, so the layout params are set by hand on the next line.
        val view = LayoutInflater.from(context).inflate(R.layout.loading_animation, null)
        view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT)
        lottie_likeanim = view.findViewById<LottieAnimationView>(R.id.lottie_likeanim)
        // Loads the animation from the app's assets; it plays only once the state reaches
        // Refreshing.
        lottie_likeanim!!.setAnimation("shangjia_load.json")
        this.addView(view)
    }

    override fun getView(): View {
        return this
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // Any other state matches no branch, so the animation keeps its current state.
        when (newState) {
            RefreshState.None -> {
                lottie_likeanim!!.visibility = GONE
                lottie_likeanim!!.cancelAnimation()
            }
            RefreshState.Refreshing -> {
                lottie_likeanim!!.playAnimation()
                lottie_likeanim!!.visibility = View.VISIBLE
            }
        }
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, extendHeight: Int) {}
    override fun onPullingDown(
        percent: Float,
        offset: Int,
        headerHeight: Int,
        extendHeight: Int
    ) {
    }

    override fun onReleasing(percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {}
    override fun onStartAnimator(layout: RefreshLayout, height: Int, extendHeight: Int) {}
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        // Delay in milliseconds before the layout closes the header, giving the animation time to
        // show.
        return 1100
    }

    override fun isSupportHorizontalDrag(): Boolean {

        // Declining horizontal drag leaves onHorizontalDrag with nothing to handle.
        return false
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}
    /**
     * Theme colors from the layout are ignored; the header's look comes only from the Lottie file.
     */
    override fun setPrimaryColors(vararg colors: Int) {}
}
