/*
 * Builds the header of a picture-details screen: a square ViewPager holding one ImageItem page per
 * ImageDao, plus video and image toggle buttons and a position counter. The init block inflates
 * the layout, sizes the pager box, builds the pages and wires the adapter, page listener and
 * button clicks. state_m picks the mode. When it is true, page 0 is the video page, the counter
 * leaves it out and the buttons stay visible. When it is false, the buttons are hidden and every
 * page is counted. Swipes and button taps both end in setbg, which restyles the buttons, and the
 * listener, which rewrites the counter.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dl.quatalor.R
import com.dl.quatalor.dao.ImageDao
import com.dl.quatalor.service.QuataLorConfigure

//布局 图片详情页面 图片pagerview条目
class PictureDetailsImageItem(private val context1: Context,
                              private val activity: Activity,
                              private val imageDaoList: List<ImageDao>,
                              /**
                               * 传递过来的 state 值 判断是是否需要隐藏 视频按钮
                               */
                              private val state_m: Boolean) : LinearLayout(context1), View.OnClickListener {
    lateinit var relayout_image: RelativeLayout//pagerview 的父类 控制显示图片的 高度
    lateinit var viewPager: ViewPager//显示图片的 pager
    lateinit var textview_number: TextView//显示位置 1/3
    lateinit var textview_shipin: TextView//视频按钮
    lateinit var textview_image: TextView//图片按钮
    /**
     * Last page index reported by the listener and passed to setbg, so any index other than 0
     * styles the image button as selected.
     */
    private var currIndex = 0// 当前页卡编号
    private var bmpW = 0//动画图片宽度
    private var offset = 0//动画图片偏移量
    /**
     * Number shown after the slash; with state_m set it is one less than the page count, e.g. 4
     * pages give 3.
     */
    var size = 0//总数
    /**
     * 显示图片的集合 视频为固定的一张图片 图片为不固定的张数
     */
    private var pageview: ArrayList<View>? = null

    /**
     * 视频按钮 与 图片按钮 的点击事件
     */
    override fun onClick(v: View) {
        // setCurrentItem fires onPageSelected, which also calls setbg, but the direct call still
        // restyles when the pager is already on that page and no selection event fires.
        if (v == textview_shipin) {//视频按钮
            viewPager.setCurrentItem(0)//切换到视频
            setbg(0)
        } else if (v == textview_image) {//图片按钮
            viewPager.setCurrentItem(1)//切换到第一张图片
            setbg(1)
        }
    }

    private var one = 0// 页卡总数

    /**
     * 顶部的 视频与图片按钮 的 背景颜色 更换
     *
     * @param i 0 为视频 其他为图片
     */
    private fun setbg(i: Int) {
        // Only 0 counts as the video page; 1, 2, 3 and higher all get image styling, and the
        // counter is hidden only on page 0 in state_m mode.
        when (i) {
            0 -> {//切换到 视频
                textview_shipin.setBackgroundResource(R.drawable.shipin1)//视频按钮加背景 字体改为白色 背景图片按钮 背景颜色
                textview_shipin.setTextColor(context.resources.getColor(R.color.white))
                textview_image.setBackgroundResource(R.drawable.tupian)
                textview_image.setTextColor(context.resources.getColor(R.color.text_tongyong))
                if (state_m) {
                    textview_number.visibility = View.GONE
                }
            }
            else -> {//切换到 图片
                textview_shipin.setBackgroundResource(R.drawable.tupian)//视频按钮背景
                textview_shipin.setTextColor(context.resources.getColor(R.color.text_tongyong))
                textview_image.setBackgroundResource(R.drawable.shipin1)//图片按钮加背景
                textview_image.setTextColor(context.resources.getColor(R.color.white))
                textview_number.visibility = View.VISIBLE//显示当前显示的条目
            }
        }
    }

    /**
     * 头页面的 布局
     */
    var mPagerAdapter: PagerAdapter = object : PagerAdapter() {
        override fun getCount(): Int {//页数
            return pageview!!.size
        }

        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        // Pages are built ahead of time and reused: this only detaches the view, and
        // instantiateItem re-attaches the same instance from pageview.
        override fun destroyItem(container: View, position: Int, `object`: Any) {//移除页面
            (container as ViewPager).removeView(pageview!![position])
        }

        override fun instantiateItem(container: View, position: Int): Any {//添加页面
            (container as ViewPager).addView(pageview!![position])
            return pageview!![position]
        }
    }
    //1.显示 视频按钮 图片按钮 及显示张数的控件
    init {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.commodityinfo_top, null)
        view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        relayout_image = view.findViewById(R.id.relayout_image)
        viewPager = view.findViewById(R.id.viewPager)
        textview_number = view.findViewById(R.id.textview_number)
        textview_shipin = view.findViewById(R.id.textview_shipin)
        textview_image = view.findViewById(R.id.textview_image)
        val lp = relayout_image.layoutParams
        // Square box whose side is QuataLorConfigure.width.
        lp.height = QuataLorConfigure.width
        lp.width = QuataLorConfigure.width
        relayout_image.layoutParams = lp
        pageview = ArrayList()
        // Counts only type 0 entries, starting at -1 so the first one gets 0. For example, types
        // [1,0,0] give indexes -1, 0, 1. Any other type receives the index of the last type 0
        // entry before it.
        var index: Int = -1
        val listImageUrl: ArrayList<String> = ArrayList();
        for (i in 0 until imageDaoList.size) {
            val imageDao = imageDaoList[i]
        if (imageDao.type==0){
            listImageUrl.add(imageDao.url)
            index+=1
        }
            // Every ImageItem receives the same listImageUrl instance while the loop is still
            // adding to it.
            pageview!!.add(ImageItem(context,activity,imageDao.type,imageDao.url,index,listImageUrl))
        }
        if (state_m) {
            textview_number.visibility = View.GONE//是就隐藏这个位置显示 1/3
            size = pageview!!.size - 1//页数 判断
        }else{
            textview_shipin.visibility = View.GONE
            textview_image.visibility = View.GONE
            textview_number.visibility = View.VISIBLE
            size = pageview!!.size
        }
        // Starts at 1 even in state_m mode, where page 0 is the video and the counter is hidden
        // there.
        textview_number.text = "1/$size"//1/5 显示
        viewPager.adapter = mPagerAdapter//设置适配器
        viewPager.setCurrentItem(0)//设置 viewPager的下标从0开始
        viewPager.addOnPageChangeListener(MyOnPageChangeListener())//为viewPager设置监听器
        textview_shipin.setOnClickListener(this)
        textview_image.setOnClickListener(this)
        addView(view)
    }
    /**
     * 导航页面监听事件
     */
    inner class MyOnPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {//position 被选中页面的下标 数值从0 开始
            currIndex = position//传递回来的下标值为viewpager当前页面的下标值
            setbg(currIndex)
            //判断当前哪个图片被选中状态 1/3
            textview_number.text = (if (state_m) currIndex else currIndex + 1).toString() + "/" + size
        }

        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}
        override fun onPageScrollStateChanged(arg0: Int) {}
    }

}
