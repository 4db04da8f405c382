/*
 * Shows up to nine images in a grid inside a ViewGroup, and positions each child by calling layout
 * on it directly. A caller passes URLs to setUrlList and full-size image info to setYuanTu.
 * notifyDataSetChanged posts refresh, which removes the children, picks rows and columns, sets the
 * container height and places one RatioImageView per URL. Cell width comes from the width seen in
 * onLayout, so the first refresh waits for that first layout. Subclasses load images through
 * displayImage and receive taps through onClickImage, and after each tap a full-screen preview
 * opens.
 */
package com.dl.quatalor.activity.layout_item.image

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo
import cc.shinichi.library.view.listener.OnBigImageLongClickListener

import com.dl.quatalor.R

import java.util.TimerTask

import mrxxy.github.ratioimageview.RatioImageView

/**
 * 仿微信朋友圈显示图片,图片按正方九宫格显示
 */
abstract class NineGridLayout : ViewGroup {
    /**列数*/
    private var mColumns: Int = 0
    /**行数*/
    private var mRows: Int = 0
    /**左右间距*/
    private var mSpacing = DEFUALT_SPACING
    /**整个GridView宽度,通过onLayout得到*/
    private var mTotalWidth: Int = 0
    /**单个图片宽度*/
    private var mSingleWidth: Int = 0
    /**是否是第一次后去宽度，刷新一次后设为false*/
    private var mIsFirst = true
    /*定义内存中记录url数组*/
    private val mUrlList = mutableListOf<String>()
    /**
     * Sets the size of a lone image. A 0 from the attributes means the size is filled in later by
     * getRealOneImageSize.
     */
    private var oneImageWidth: Int = 0
    private var oneImageHeight: Int = 0
    private var image_ratio = 1.7f//默认图片尺寸为高宽比

    /**
     * This must be set before any image is tapped, because the click handler asserts it is
     * non-null when it opens the preview.
     */
    var yuantulist: List<ImageInfo>? = null//原图地址列表

    protected var mContext: Context? = null

    companion object {
        private const val DEFUALT_SPACING = 15f//默认间距
    }

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        // Throws on a null context.
        val typedAttributes = context!!.obtainStyledAttributes(attrs, R.styleable.NineGridLayout)
        //总体变量
        mSpacing = typedAttributes.getDimension(R.styleable.NineGridLayout_nine_spacing, DEFUALT_SPACING)
        //单张图片尺寸
        oneImageWidth = typedAttributes.getDimension(R.styleable.NineGridLayout_nine_single_width, 0f).toInt()
        oneImageHeight = typedAttributes.getDimension(R.styleable.NineGridLayout_nine_single_height, 0f).toInt()

        //设置单张图片显示的尺寸比例,height/width
        image_ratio = typedAttributes.getFloat(R.styleable.NineGridLayout_nine_image_ratio, image_ratio)
        typedAttributes.recycle()
        // The URL list is still empty at this point, so the view starts out GONE until setUrlList
        // supplies images.
        init(context)
    }

    private fun init(context: Context) {
        this.mContext = context
        this.visibility = if (getListSize(mUrlList) == 0) View.GONE else View.VISIBLE
    }

    /**
     * Does not place the children itself, because refresh does that. Example: 1080 px wide with 15
     * px spacing gives (1080 - 30) / 3 = 350 px per cell, even when fewer than three columns are
     * used.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        mTotalWidth = r - l//得到了九宫格布局的真正宽度
        //得到单个图片的宽度,mSpacing*2为三列之间的两个间距
        mSingleWidth = ((mTotalWidth - mSpacing * 2) / 3).toInt()
        // The first layout is the earliest point at which the width is known, so data given before
        // it is drawn here, once.
        if (mIsFirst) {
            notifyDataSetChanged()
            mIsFirst = false
        }
    }

    /**
     * 设置图片之间的间距
     * @param spacing
     */
    fun setSpacing(spacing: Float) {
        // Takes effect only at the next refresh, because existing children keep their positions.
        this.mSpacing = spacing
    }

    /**
     * 设置要显示的图片url
     * @param urlList url list
     */
    fun setUrlList(urlList: List<String>?) {
        // A null or empty list hides the grid and returns early, which leaves the earlier URLs in
        // mUrlList.
        if (getListSize(urlList) == 0) {
            this.visibility = View.GONE
            return
        } else {
            this.visibility = View.VISIBLE
        }
        mUrlList.clear()
        mUrlList.addAll(urlList!!)
        // Before the first layout, refreshing is left to onLayout, because the cell width is still
        // 0.
        if (!mIsFirst) {
            notifyDataSetChanged()
        }
    }

    /**
     * 设置原图地址列表
     * @param yuantulist urllist
     */
    fun setYuanTu(yuantulist: List<ImageInfo>?) {
        this.yuantulist = yuantulist
    }

    /**
     * 计算尺寸，排列等，不计算宽度，宽度由父容器传下来
     */
    private fun refresh() {
        // Every call rebuilds all children from scratch, so repeated refreshes never stack views.
        this.removeAllViews()
        val imageCount = getListSize(mUrlList)
        if (imageCount > 0) {
            this.visibility = View.VISIBLE
            // A single image ignores the grid: it uses its own size, and the container height
            // becomes that image's height.
            if (imageCount == 1) {
                val url = mUrlList[0]
                val tmpImageView = createImageView(0, url)
                getRealOneImageSize()
                //强制父容器更新属性
                tmpImageView.layout(0, 0, oneImageWidth, oneImageHeight)
                val gridParams = this.layoutParams
                gridParams.height = oneImageHeight
                this.layoutParams = gridParams
                addView(tmpImageView)
                displayImage(0, tmpImageView, url)
                return
            }
            // Rows and columns are set first, because the container height and each cell position
            // depend on them.
            generateChildrenLayout(imageCount)
            layoutParams()//调整当前GridView高度
            for (i in 0 until imageCount) {
                val url = mUrlList[i]
                layoutImageView(createImageView(i, url), i, url)
            }
        } else {
            this.visibility = View.GONE
        }
    }

    /**
     * Each size is filled in only while it is 0 and is then kept, so later refreshes reuse it even
     * if the width changes. Example: width 0, mSingleWidth 350 and ratio 1.7 give 350 by 595.
     */
    private fun getRealOneImageSize() {
        if (oneImageWidth == 0) {
            //如果单张宽度属性为0，就采用一般默认尺寸，否则采用设定好尺寸
            oneImageWidth = mSingleWidth
        }
        if (oneImageHeight == 0) {
            //如果高度同样为0，就依据比例算出尺寸
            oneImageHeight = (oneImageWidth * image_ratio).toInt()
        }
    }

    private fun layoutParams() {
        val params: ViewGroup.LayoutParams = this.layoutParams
        // The height is the rows of cells plus the gaps between them. For example, 2 rows of 350
        // px with 15 px spacing give 700 + 15 = 715.
        params.height = (mRows * mSingleWidth + (mSpacing * (mRows - 1))).toInt()
        this.layoutParams = params
    }

    /**
     * 布局并加载imageView
     *
     * @param i   imageview index
     * @param url url
     */
    private fun layoutImageView(imageView: RatioImageView, i: Int, url: String) {
        val singleWidth = ((mTotalWidth - mSpacing * 2) / 3).toInt()
        val position = findPosition(i)
        // Each offset is the row or column index times (cell + gap). For example, image 4 in a
        // 3-column grid sits at row 1, column 1, so left and top are both (350 + 15) * 1 = 365.
        var left: Int = ((singleWidth + mSpacing) * position[1]).toInt()
        var top: Int = ((singleWidth + mSpacing) * position[0]).toInt()
        val right: Int = left + singleWidth
        val bottom: Int = top + singleWidth
        //设置ImageView的宽高，左上右下
        imageView.layout(left, top, right, bottom)
        addView(imageView)
        displayImage(i, imageView, url)
    }

    /**
     * 通过所在位置ID得到图片的行和列
     *
     * @param childNum 所在位置
     * @return 行和列
     */
    private fun findPosition(childNum: Int): IntArray {
        // Walks the grid row by row until row * columns + column equals the index. An index past
        // the last cell leaves both values at 0, the top-left cell.
        val rowColumn = IntArray(2)
        loop@ for (i in 0 until mRows) {
            for (j in 0 until mColumns) {
                if (mColumns * i + j == childNum) {
                    rowColumn[0] = i
                    rowColumn[1] = j
                    break@loop
                }
            }
        }
        return rowColumn
    }

    /**
     * 创建不同个数的布局方式
     * 1张:只一张显示,其他布局不变
     * 2张:水平一行,占据0,2;
     * 3张:水平一行,占据0,3;
     * 4张:分成2行2列;
     * 5,6张:分2行3列;
     * 7,8,9张:分成3行3列;
     *
     * @param length 图片张数
     */
    private fun generateChildrenLayout(length: Int) {
        if (length <= 3) {
            mRows = 1//一行
            mColumns = length//列数就是图片数目
        } else if (length <= 6) {
            mRows = 2//两行
            mColumns = 3//3列
            if (length == 4)
                mColumns = 2//4张图的话，分两列
        } else {
            mColumns = 3//3列
            mRows = 3//三行，
        }
    }

    fun notifyDataSetChanged() {
        // TimerTask serves only as a Runnable here. post runs refresh on the UI thread after the
        // current pass, when the width and layout params are in place.
        post(object : TimerTask() {
            override fun run() {
                refresh()
            }
        })
    }

    private fun getListSize(list: List<String>?): Int {
        if (list == null)
            return 0
        return list.size
    }

    /**加载图片*/
    protected abstract fun displayImage(position: Int, imageView: RatioImageView?, url: String?)

    /**
     * 图片点击回调
     */
    protected abstract fun onClickImage(position: Int, url: String?, urlList: List<String>?, imageView: ImageView?)

    private fun createImageView(index: Int, url: String): RatioImageView {
        val imageView = RatioImageView(mContext)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The subclass callback runs first, and then the preview opens at the tapped index
                // over the full-size list from setYuanTu.
                onClickImage(index, url, mUrlList, imageView)
                ImagePreview.getInstance().setContext(context)
                        .setIndex(index)//从第几张开始
                        .setImageInfoList(yuantulist!!)
                        .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                        .setFolderName("BigImageView/Download")
                        .setZoomTransitionDuration(300)
                        .setEnableClickClose(true)
                        .setEnableDragClose(false)
                        .setShowCloseButton(false)
                        .setCloseIconResId(R.drawable.ic_action_close)
                        .setShowDownButton(true)
                        .setDownIconResId(R.drawable.icon_download_new)
                        .setShowIndicator(true)
                        .setErrorPlaceHolder(R.drawable.load_failed)
                        .setBigImageLongClickListener(object : OnBigImageLongClickListener {
                            override fun onLongClick(view: View, position: Int): Boolean {
                                return false
                            }

                        })
                        .start()
            }
        })
        // Returning true consumes the long press, so it does not also fire the click handler.
        imageView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                return true
            }
        })
        return imageView
    }
}
