/*
 * Paints a view's background with a vertical two-colour gradient taken from a bitmap's palette.
 * The constructor builds a Palette from the bitmap, and when generation finishes the listener
 * picks a colour pair. createLinearGradientBitmap then draws that pair into a bitmap the size of
 * the view and sets it as the view's background. The bitmap, canvas and paint are made on first
 * use and reused by later draws. A null bitmap is logged, and errors while drawing are swallowed;
 * in both cases the background is left as it was.
 */
package com.dl.quatalor.activity.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.View
import androidx.palette.graphics.Palette

class ViewBg(bitmap: Bitmap?, view: View) {
    var mPaint: Paint? = null
    var mCanvas: Canvas? = null
    var bgBitmap: Bitmap? = null
    init {
        try{
            val builder = Palette.from(bitmap!!)
            // Palette generation runs asynchronously, so the view must already be laid out with a
            // width and height above zero when the callback fires, because createBitmap needs
            // them.
            builder.generate(object : Palette.PaletteAsyncListener {
                override fun onGenerated(palette: Palette?) {
                    if (palette== null){
                        return
                    }
                    // A value of 0 from a getter means that swatch is missing. Dark vibrant is
                    // paired with vibrant, then dark muted with muted, and as a fallback light
                    // muted with light vibrant.
                    if (palette!!.getDarkVibrantColor(0)!=0) {
                        createLinearGradientBitmap(palette.getDarkVibrantColor(0), palette.getVibrantColor(0),view)
                    } else if (palette.getDarkMutedColor(0)!=0) {
                        createLinearGradientBitmap(palette.getDarkMutedColor(0), palette.getMutedColor(0),view)
                    } else {
                        createLinearGradientBitmap(palette.getLightMutedColor(0), palette.getLightVibrantColor(0),view)
                    }
                }
            })
        }catch (e:Exception){
            Log.v("OkHttp",">>>>>>>>>>>>"+e)
        }


    }


    private fun createLinearGradientBitmap(
        darkColor: Int,
        color: Int,view:View
    ) {
        try {
            val colors: IntArray = intArrayOf(darkColor, color)
            // The bitmap is sized once, on the first draw, from the view's size at that moment.
            if (bgBitmap == null) {
                bgBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_4444)
            }
            if (mCanvas == null) {
                mCanvas = Canvas()
            }
            if (mPaint == null) {
                mPaint = Paint()
            }

            mCanvas!!.setBitmap(bgBitmap)
            // The reused bitmap is cleared before the new gradient is drawn over it.
            mCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

            // The gradient runs from darkColor at the top to color at the bottom. CLAMP holds the
            // end colours for anything past the ends.
            val shader: Shader = LinearGradient(
                0f, 0f, 0f, bgBitmap!!.height.toFloat(), colors[0],
                colors[1], Shader.TileMode.CLAMP
            )
            mPaint!!.shader = shader

            mCanvas!!.drawRect(
                RectF(
                    0f,
                    0f,
                    bgBitmap!!.width.toFloat(),
                    bgBitmap!!.height.toFloat()
                ), mPaint!!
            )


            view.background = BitmapDrawable(bgBitmap)
        } catch (e: Exception) {
        }
    }
}
