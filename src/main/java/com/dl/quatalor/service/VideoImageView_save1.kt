/*
 * Loads a thumbnail for a video into an ImageView's background on a worker thread. run first tries
 * a cached image in an app-private file named by string2MD5(url) and decodes it downsampled. If
 * that fails, run pulls a frame from the video with MediaMetadataRetriever and then saves it as a
 * PNG under the same name, so later runs find it in the cache. Either way the bitmap goes into
 * btp, and a message to handler sets it as the background on the thread that built the object.
 */
package com.dl.quatalor.service

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.ImageView

import java.util.HashMap

class VideoImageView_save1(private val activity: Activity, private val context: Context, private val url: String, private val imageView: ImageView) :Thread(){

    /**
     * Written by run on the worker thread and read by handleMessage after the message has been
     * sent.
     */
    var btp: Bitmap? = null


    /**
     * Created without a Looper argument, so it binds to the constructing thread's Looper; the
     * object must therefore be built on a thread that has one, normally the main thread.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val drawable = BitmapDrawable(context.getResources(), btp)
            imageView.setBackground(drawable)

            //需要将bitmap定义成员变量
            if (btp != null && !btp!!.isRecycled) {
                System.gc()
            }
        }
    }

    override fun run() {
        try {
            // Throws when no cached file exists yet, which sends control to the frame-extraction
            // path below.
            val `is` = context.openFileInput(QuataLorConfigure.string2MD5(url))
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = false
            options.inSampleSize = 3  //width，hight设为原来的三分一(如果除得断,否则取跟它接近的可以除断的数),图片也就变成原来的九分之一
            try {
                btp = BitmapFactory.decodeStream(`is`, null, options)
            } finally {
                `is`.close()
            }
            var bundle = Bundle()
            bundle.putString("data", "1")
            var message = Message()
            message.setData(bundle)
            handler.sendMessage(message)

        } catch (e: Exception) {
            try {
                // URLs containing "http" go through the overload that takes a header map, as used
                // for network sources; any other URL is treated as a local path.
                if (url.indexOf("http") != -1) {

                    var media = MediaMetadataRetriever()
                    try {
                        media.setDataSource(url, HashMap<String, String>())
                        btp = media.getFrameAtTime()
                    } finally {
                        media.release()
                    }
                } else {
                    var media = MediaMetadataRetriever()
                    try {
                        media.setDataSource(url)
                        btp = media.getFrameAtTime()
                    } finally {
                        media.release()
                    }
                }

                var bundle = Bundle()
                bundle.putString("data", "1")
                var message = Message()
                message.setData(bundle)
                handler.sendMessage(message)


            } catch (e: Exception) {
                Log.e("app", e.toString() + ">>")
                return
            }



            // Reached only after a frame was obtained. Write failures are logged, and the next run
            // extracts the frame again.
            try {
                // The file name matches the one read at the top of run, so the next run takes the
                // cached path; PNG ignores the quality value and stores the frame losslessly.
                val out = context.openFileOutput(QuataLorConfigure.string2MD5(url), Context.MODE_PRIVATE)
                try {
                    btp!!.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.flush()
                } finally {
                    out.close()
                }
            } catch (ee: Exception) {
                Log.e("app", ee.toString() + ">>")
            }


        }


    }

}
