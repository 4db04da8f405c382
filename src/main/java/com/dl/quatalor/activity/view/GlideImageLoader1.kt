/*
 * Banner image loader that shows each image through Glide and keeps the decoded bitmap of every
 * successful load in a table keyed by its path. displayImage registers the listener that fills the
 * table. GetbitMap reads from that table and returns null until the image for that path has
 * loaded.
 */
package com.dl.quatalor.activity.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dl.quatalor.R
import com.dl.quatalor.service.QuataLorConfigure
import com.youth.banner.loader.ImageLoader
import java.util.Hashtable

class GlideImageLoader1 : ImageLoader() {
    // 已加载图片的缓存，按路径存放
    var bitmapHashtable: Hashtable<Any, Bitmap?>? = null
    init {
        if (bitmapHashtable == null) bitmapHashtable = Hashtable()
    }

    fun GetbitMap(path: String):Bitmap? {
        // The lookup uses equals on the key, so the String passed must equal the path object given
        // to displayImage.
        return bitmapHashtable!![path]
    }

    override fun displayImage(
        context: Context,
        path: Any,
        imageView: ImageView) {
        // FIT_XY stretches the image to fill the view without keeping its aspect ratio.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        var builder: RequestBuilder<Drawable?>? = null


            builder = Glide.with(context).load(path).listener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    isFirstResource: Boolean): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean): Boolean {
                    // Requires the loaded drawable to be a BitmapDrawable; any other drawable type
                    // makes the cast throw.
                    val bitmap = (resource as BitmapDrawable?)!!.bitmap
                    bitmapHashtable!![path] = bitmap
                    // Returning false lets Glide still put the image into the view after it is
                    // cached.
                    return false
                }
            })

        builder!!.apply(
            com.dl.quatalor.service.QuataLorConfigure.GETRequestOptions3(
                context,
                R.drawable.image_no,
                12f
            )!!
        ).into(imageView)
    }
}
