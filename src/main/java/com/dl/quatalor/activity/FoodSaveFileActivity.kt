/*
 * Shows up to two images whose URLs come in the intent extras "image1" and "image2". Glide loads
 * each image into its own ImageView, and the view is hidden when its extra is missing. The
 * @OnClick annotation routes taps to onViewClicked: the back arrow finishes the activity, and a
 * tapped image opens an ImageDialog with its URL.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.OnClick

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.ImageDialog
import com.dl.quatalor.activity.view.ImageWatcher
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import java.util.ArrayList

class FoodSaveFileActivity:BaseActivity(), ImageWatcher.OnPictureLongPressListener {

    /**
     * Long presses on pictures are accepted but do nothing.
     */
    override fun onPictureLongPress(v: ImageView?, url: String?, pos: Int) {

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)

    }

    override fun getResId(): Int {
        return R.layout.activity_food_save_file
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    /**
     * Filled in initView with both image views in order. It stays null before initView runs, and
     * onViewClicked checks for that.
     */
    private var imageViews: MutableList<ImageView>? = null
    /**
     * Receives each non-null URL in order, so it holds 0 to 2 entries. When only image2 is set,
     * its URL is at index 0.
     */
    var stringList: MutableList<String>? = null
    var image1: String? = ""
    var image2: String? = ""
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvRight).visibility=View.GONE
        findViewById<TextView>(R.id.tvTitle).setText(R.string.food_safe_file)
        imageViews = ArrayList()
        imageViews!!.add(findViewById(R.id.ivImageOne))
        imageViews!!.add(findViewById(R.id.ivImageTwo))
        stringList = ArrayList()
        image1 = intent.getStringExtra("image1")
        image2 = intent.getStringExtra("image2")

        image1?.let { stringList!!.add(it) }
        image2?.let { stringList!!.add(it) }

        if(image1!=null)
        {
            Glide.with(this).load(image1).into(findViewById<ImageView>(R.id.ivImageOne))
        }else{
            findViewById<ImageView>(R.id.ivImageOne).visibility=View.GONE
        }
        if(image2!=null)
        {
            Glide.with(this).load(image2).into(findViewById<ImageView>(R.id.ivImageTwo))
        }else{
            findViewById<ImageView>(R.id.ivImageTwo).visibility=View.GONE
        }


    }

    @OnClick(R.id.ivLeft, R.id.ivImageOne, R.id.ivImageTwo)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ivLeft -> finish()

            // The dialog opens with image1 directly, so it does not depend on the order of
            // stringList.
            R.id.ivImageOne -> if (imageViews != null) {
                ImageDialog(this, image1)
            }

            // Opens only when imageViews holds a second entry, and shows the image2 URL.
            R.id.ivImageTwo -> if (imageViews != null) {
                if (imageViews!!.size > 1) {
                    ImageDialog(this, image2)
                }
            }
        }
    }
}
