/*
 * A RecyclerView view holder that looks up the child views of one list item, caches them, and
 * offers chainable setters to fill text, images, visibility, backgrounds, widths and click
 * handlers on those views. Every setter goes through getView, so the first lookup of an id uses
 * findViewById and later ones come from the SparseArray. Each setter returns the same holder, so
 * an adapter can chain calls while binding a row. Images are loaded with Glide, some with query
 * parameters appended to the URL. Because RecyclerView reuses holders for other rows, whatever a
 * setter leaves behind (listeners, visibility, text) stays until a later bind overwrites it.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.MyLocationStyle
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.FriendsDynamicInfoActivity
import com.dl.quatalor.activity.WebViewActivity
import com.dl.quatalor.activity.view.ImageDialog
import com.dl.quatalor.dao.Chat
import com.dl.quatalor.service.QuataLorConfigure

import cn.andy.qpopuwindow.QPopuWindow

/**
 * The constructor is private, so instances come only from getRecyclerHolder; the stored context is
 * used for Glide loads and for dialogs created inside click handlers.
 */
class RecyclerHolder private constructor(private val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

    /** 缓存Item中的View  */
    val views: SparseArray<View> = SparseArray()

    companion object {
        // 获取Viewholder
        fun getRecyclerHolder(context: Context, itemView: View): RecyclerHolder {
            return RecyclerHolder(context, itemView)
        }
    }

    /**
     * The caller must ask for the type the layout really has at this id, since the cast to T is
     * not checked here and a mismatch only fails where the result is used.
     */
    fun <T : View> getView(viewId: Int): T {
        var view: View? = views.get(viewId)
        // A null from findViewById is also stored, and get then returns null again, so an id
        // missing from the layout is searched for again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId)
            views.put(viewId, view)
        }
        return view as T
    }

    /** 封装函数  */

    /**
     * 设置文本
     *
     * @param viewId View的Id
     * @param text View的文本内容
     * @return RecyclerHolder 返回当前Holder
     */
    fun setText(viewId: Int, text: String?): RecyclerHolder {
        val tv = getView<TextView>(viewId)
        tv.text = text
        return this
    }

    fun setCheckBox(viewId: Int, state: Boolean): RecyclerHolder {
        val tv = getView<CheckBox>(viewId)
        tv.isChecked = state
        return this
    }

    fun setPath(viewId: Int, path: String): RecyclerHolder {
        // The view at this id must be a PlayButton.
        val tv = getView<PlayButton>(viewId)
        tv.setPath(path)
        return this
    }

    /**
     * 设置点击事件
     *
     * @param viewId   View的Id
     * @param activity activity.startActivity
     * @return RecyclerHolder 返回当前Holder
     */
    fun setOnclickIntent(
        viewId: Int,
        intent: Intent?,
        activity: Activity,
        viewbg1: Int,
        viewbg2: Int,
        viewbg3: Int
    ): RecyclerHolder {
        val tv = getView<View>(viewId)
        // The intent is captured when the row is bound, not when it is tapped.
        tv.setOnClickListener {
            activity.startActivity(intent)
            // After launching, the two background views are switched to the SetBg2 drawables and
            // viewbg3 gets its text, so the row shows as already opened.
            SetBg2(viewbg1, viewbg2)
            setText(viewbg3, "已查看")
        }

        return this
    }

    //设置点击事件没有动画效果
    fun setOnclickIntent1(viewId: Int, intent: Intent?, activity: Activity): RecyclerHolder {
        val tv = getView<View>(viewId)
        tv.setOnClickListener {
            activity.startActivity(intent)

        }

        return this
    }

    //  设置点击事件没有动画效果
    fun setOnclickMapIntent(
        viewId: Int,
        activity: Activity,
        latitude: String,
        longitude: String,
        name: String
    ): RecyclerHolder {
        val tv = getView<View>(viewId)
        tv.setOnClickListener {
            val intent = Intent()
            // Only name is URL-encoded; latitude and longitude are concatenated as given, so they
            // must already be plain numbers. If no installed app handles this URI, startActivity
            // throws ActivityNotFoundException.
            intent.data =
                Uri.parse("androidamap://viewMap?sourceApplication=appname&poiname=" + Uri.encode(name) + "&lat=" + latitude + "&lon=" + longitude + "&dev=0")
            activity.startActivity(intent)
        }

        return this
    }

    //  设置点击事件没有动画效果
    fun setHongBaoOnclickIntent(
        viewId: Int,
        chat: Chat,
        activity: Activity?,
        viewbg1: Int,
        viewbg2: Int,
        viewbg3: Int,
        type: Int
    ): RecyclerHolder {
        val tv = getView<View>(viewId)
        tv.setOnClickListener {
        }

        return this
    }

    // 设置文本
    fun setText1(viewId: Int, result: CharSequence?): RecyclerHolder {
        val tv = getView<TextView>(viewId)
        tv.text = result
        return this
    }

    fun setOnLongClick(viewId: Int, context: Context?): RecyclerHolder {
        val tv = getView<View>(viewId)
        // A long press opens a popup anchored on the same view with four fixed entries.
        tv.setOnLongClickListener {
            val popupArr = arrayOf("复制", "粘贴", "转发", "更多....")
            QPopuWindow.getInstance(context).builder
                .bindView(getView<View>(viewId), 0)
                .setPopupItemList(popupArr)
                .setPointers(0, 0)
                .setOnPopuListItemClickListener(object : QPopuWindow.OnPopuListItemClickListener {
                    override fun onPopuListItemClick(
                        anchorView: View,
                        anchorViewPosition: Int,
                        position: Int
                    ) {
                        Toast.makeText(
                            context,
                            "${anchorViewPosition}---->${position}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
                .show()
            // Returning true consumes the long press, so no click event follows it.
            true
        }
        return this

    }

    fun setImageResource(viewId: Int, resource: Int): RecyclerHolder {
        val view = getView<ImageView>(viewId)

        view.setImageResource(resource)
        return this
    }


    fun setImageMapResource(viewId: Int): RecyclerHolder {
        val mapView = getView<MapView>(viewId)
        // Each call builds a new style and re-enables location on the map, so binding the row
        // again repeats the whole setup.
        val aMap = mapView.getMap()
        var myLocationStyle: MyLocationStyle
        //初始化定位蓝点样式类
        myLocationStyle = MyLocationStyle()

        myLocationStyle.interval(2000) //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        //设置定位蓝点的类型
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW)
        //设置定位蓝点的Style
        aMap.setMyLocationStyle(myLocationStyle)
        //设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setMyLocationEnabled(true)
        // Zoom level 17 is applied at once, without animation.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17f))

        return this

    }

    /**
     * 设置分享类型文本及左侧图标
     *
     * @param viewId View的Id
     * @param resid 图标资源Id
     * @param type 分享类型
     * @return RecyclerHolder 返回当前Holder
     */
    fun setFenXiangImageResource(
        viewId: Int,
        resid: Int,
        type: Int,
        context: Context
    ): RecyclerHolder {

        val tv = getView<TextView>(viewId)
        // Types 6 to 9 each pick a label, for example type 7 gives "  人脉分享"; any other type leaves
        // the text unchanged, which on a recycled holder is still an earlier row's label. The
        // leading spaces keep the label apart from the icon.
        if (type == 6) {
            tv.text = "  视频分享"

        } else if (type == 7) {
            tv.text = "  人脉分享"

        } else if (type == 8) {
            tv.text = "  商家分享"

        } else if (type == 9) {
            tv.text = "  商品分享"

        }
        val drawable = context.resources.getDrawable(resid)
        // setCompoundDrawables draws nothing unless the drawable already has bounds, so they are
        // set here to the drawable's minimum size.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv.setCompoundDrawables(drawable, null, null, null)
        return this
    }


    fun setImageBitmap(viewId: Int, bitmap: Bitmap?): RecyclerHolder {
        val view = getView<ImageView>(viewId)
        view.setImageBitmap(bitmap)
        return this
    }

    fun setRIDImageBG(viewId: Int, resid: Int): RecyclerHolder {
        val view = getView<ImageView>(viewId)
        view.setImageResource(resid)
        return this
    }

    fun SetImageViewBD(viewId: Int, resid: Int): RecyclerHolder {
        val view = getView<ImageView>(viewId)
        view.setImageResource(resid)
        return this
    }

    fun setImageChatImageView(viewId: Int, url: String, activity: Activity?): RecyclerHolder {

        val view = getView<ImageView>(viewId)
        // A "?" is appended before the resize parameter, so url must not already carry a query
        // string. The !! throws NullPointerException if the options object is null.
        Glide.with(context).load("$url?x-oss-process=image/resize,w_1200")
            .apply(QuataLorConfigure.GETRequestOptions1()!!)
            .into(view)
        view.setOnClickListener {

            // The dialog is built from the original url, not the resized one; nothing further is
            // called on it here.
            ImageDialog(context, url)
        }

        return this
    }

    /**
     * The same loading and tap handling as setImageChatImageView.
     */
    fun SetImageView(viewId: Int, url: String, activity: Activity?): RecyclerHolder {

        val view = getView<ImageView>(viewId)
        //支持上传图片OSS服务器压缩方法：1.地址后加x-oss-process=image/resize,w_100      2.像处理本地图片一样，把 URL 后拼接 x-oss-process=image/resize,w_100 即可
        Glide.with(context).load("$url?x-oss-process=image/resize,w_1200")
            .apply(QuataLorConfigure.GETRequestOptions1()!!)
            .into(view)
        view.setOnClickListener {
            ImageDialog(context, url)
        }


        return this
    }

    /**
     * GONE also frees the view's layout space; because holders are reused, the adapter must call
     * ShowView for rows that need the view again.
     */
    fun HideView(viewId: Int): RecyclerHolder {
        val view = getView<View>(viewId)
        view.visibility = View.GONE
        return this
    }

    /**
     * SetBg1 and SetBg2 each set one pair of backgrounds; SetBg2 is also what setOnclickIntent
     * applies after a tap.
     */
    fun SetBg1(viewId: Int, viewId1: Int): RecyclerHolder {
        val view = getView<View>(viewId)
        view.setBackgroundResource(R.drawable.hongbao_top)
        val view1 = getView<View>(viewId1)
        view1.setBackgroundResource(R.drawable.hongbao_regt)
        return this
    }

    fun SetBg2(viewId: Int, viewId1: Int): RecyclerHolder {
        val view = getView<View>(viewId)
        view.setBackgroundResource(R.drawable.hongbao_top1)
        val view1 = getView<View>(viewId1)
        view1.setBackgroundResource(R.drawable.hongbao_regt1)
        return this
    }

    fun ShowView(viewId: Int): RecyclerHolder {
        val view = getView<View>(viewId)
        view.visibility = View.VISIBLE
        return this
    }

    fun SetLengthBg(context: Context?, viewId: Int, length: Int): RecyclerHolder {
        val view = getView<RelativeLayout>(viewId)

        // context!! throws if null. The width starts at dip2px of 80 plus 3 per unit of length and
        // is capped at getWidth() minus dip2px(95); e.g. with getWidth() = 1080 and dip2px scaling
        // by 3, length 10 gives 330 (below the cap of 795), while length 200 gives 2040, which is
        // cut to 795.
        var max = QuataLorConfigure.getWidth() - QuataLorConfigure.dip2px(context!!, 95f)
        var min = QuataLorConfigure.dip2px(context, (80 + length * 3).toFloat())
        min = if (min < max) min else max

        val layoutParams = view.layoutParams
        // Height stays WRAP_CONTENT; only the width follows the length.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.width = min
        view.setLayoutParams(layoutParams)
        return this
    }


    fun SetImages(
        activity: Activity,
        viewId: Int,
        url: String,
        intent: Intent?
    ): RecyclerHolder {

        val view = getView<ImageView>(viewId)
        //支持上传图片OSS服务器压缩方法：1.地址后加x-oss-process=image/resize,w_100      2.像处理本地图片一样，把 URL 后拼接 x-oss-process=image/resize,w_100 即可
        Glide.with(context)
            .load("$url?x-oss-process=video/snapshot,t_1000,f_jpg,w_" + QuataLorConfigure.getWidth() + ",h_" + QuataLorConfigure.height + ",m_fast,ar_auto")
            .apply(QuataLorConfigure.GETRequestOptions1()!!)
            .into(view)
        view.setOnClickListener {
            activity.startActivity(intent)
        }

        return this
    }


    fun setImageByUrl(viewId: Int, url: String?): RecyclerHolder {
        // The !! throws NullPointerException during binding if QuataLorConfigure returns no
        // options; setImageByUrl1 below loads without any options.
        Glide.with(context)
            .load(url)
            .apply(QuataLorConfigure.GETRequestOptionsYuan()!!)
            .into(getView<ImageView>(viewId))

        return this
    }

    fun setImageByUrl1(viewId: Int, url: String?): RecyclerHolder {


        Glide.with(context)
            .load(url)
            .into(getView<ImageView>(viewId))

        return this

    }

    fun setImageByUrlMP4(
        viewId: Int,
        url: String?,
        lineid: Int,
        activity: Activity,
        context: Context?
    ): RecyclerHolder {


        // The context parameter shadows the field, so this method uses the caller's context for
        // both Glide and the intent, and it must not be null.
        Glide.with(context!!)
            .load(url)
            .into(getView<ImageView>(viewId))
        // The click target is the lineid view, not the image; it opens WebViewActivity with the
        // same url and a fixed title.
        getView<View>(lineid).setOnClickListener {

            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", "分享视频")

            activity.startActivity(intent)
        }



        return this

    }

    //类型为7时跳转人脉详情
    fun setImageByUrlOBJ(
        type: Int,
        id: String,
        viewId: Int,
        url: String?,
        lineid: Int,
        activity: Activity,
        context: Context?
    ): RecyclerHolder {


        Glide.with(context!!)
            .load(url)
            .into(getView<ImageView>(viewId))
        getView<View>(lineid).setOnClickListener {
            // For any other type the listener is still installed and replaces an earlier one, but
            // a tap does nothing.
            if (type == 7) {

                val intent = Intent(context, FriendsDynamicInfoActivity::class.java)
                intent.putExtra("id", "" + id)

                activity.startActivity(intent)
            }

        }
        return this
    }

    fun setXiTong(viewId: Int, url: String?): RecyclerHolder {
        // The trim drops all characters up to and including space, so null, empty and
        // whitespace-only urls hide the view; otherwise it is shown before loading, which undoes a
        // GONE left by a previous row.
        if (url != null && url.trim { it <= ' ' } != "") {
            // 这里处理获取的url不为空时的逻辑
            getView<View>(viewId).visibility = View.VISIBLE
            Glide.with(context)
                .load(url)
                .into(getView<ImageView>(viewId))
        } else {
            // 这里处理获取的url为空时的逻辑
            getView<View>(viewId).visibility = View.GONE
        }

        return this
    }

}
