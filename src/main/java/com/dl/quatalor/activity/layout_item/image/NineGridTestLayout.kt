/*
 * A concrete grid that loads each image with Glide and forwards taps to an
 * OnItemPictureClickListener, together with the list-item position set by setItemPosition.
 */
package com.dl.quatalor.activity.layout_item.image

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.ImageView

import com.bumptech.glide.Glide

import mrxxy.github.ratioimageview.RatioImageView

class NineGridTestLayout : NineGridLayout {
    private var context1: Context? = null
    private var listener: OnItemPictureClickListener? = null
    private var itemPosition: Int = 0

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        this.context1 = context
    }

    /**
     * Does nothing when the view's context is null. The tag and the transition name both come from
     * Utils.getNameByPosition, using the item position and the image index, so setItemPosition
     * should be called before images are displayed.
     */
    override fun displayImage(position: Int, imageView: RatioImageView?, url: String?) {
        if (context != null) {
            Glide.with(context).load(url).into(imageView!!) // Glide 框架加载网络图片的
            imageView.setTag(Utils.getNameByPosition(itemPosition, position))//为给新增加的控件设置
            // Transition names exist only from API 21 onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.transitionName = Utils.getNameByPosition(itemPosition, position)
            }
        }
    }

    override fun onClickImage(imageIndex: Int, url: String?, urlList: List<String>?, imageView: ImageView?) {
        // Does nothing if no listener was set.
        listener?.onItemPictureClick(itemPosition, imageIndex, url, urlList, imageView)
    }

    /**
     * 设置POSITION位置，
     * @param itemPosition item位置
     */
    fun setItemPosition(itemPosition: Int) {
        this.itemPosition = itemPosition
    }

    /**
     * 设置自己的点击监听器
     * @param listener 点击监听器
     */
    fun setListener(listener: OnItemPictureClickListener?) {
        this.listener = listener
    }
}
