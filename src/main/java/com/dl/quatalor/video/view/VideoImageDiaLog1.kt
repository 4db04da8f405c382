/*
 * Shows the same bottom-sheet picker as VideoImageDiaLog, but it takes its thumbnails as a list of
 * Bitmap objects and binds them with ImageAdapter1. The constructor wires up the views from
 * videoimage_dialog, sets the progress view's scale to times and its height from the screen width,
 * and applies the start position. It then styles the window and fills the list. The confirm button
 * passes the chosen progress to the registered NewOnclick and closes the dialog, and the close
 * button just dismisses.
 */
package com.dl.quatalor.video.view

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dl.quatalor.R
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.video.adapter.ImageAdapter1

class VideoImageDiaLog1(private val context1: Context, var imagedata:ArrayList<Bitmap>,
                        var times:Int,var height:Int,progress: Int) : Dialog(context1, R.style.MyDialog),View.OnClickListener {
    lateinit var textview_colse:TextView
    lateinit var recyclerview_frame:RecyclerView
    lateinit var videoseebarss:TouchProgressView
    lateinit var textview_queren:TextView
    /**
     * Must be set through setNewOnclick before the user taps confirm, because onClick uses !! and
     * would throw on null.
     */
    private var onclickView: NewOnclick? = null

    init {
        val view= LayoutInflater.from(context).inflate(R.layout.videoimage_dialog,null)
        view.layoutParams=  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, QuataLorConfigure.dip2px(context1,210f))
        textview_colse=view.findViewById(R.id.textview_colse)
        recyclerview_frame=view.findViewById(R.id.recyclerview_frame)
        videoseebarss=view.findViewById(R.id.videoseebarss)
        textview_queren=view.findViewById(R.id.textview_queren)
        videoseebarss.setPROGRESS_MAX(times)
        videoseebarss.setLineColor(R.color.touming)
        videoseebarss.setLineHeight(height/20)
        videoseebarss.setLineHeight(((QuataLorConfigure.width-QuataLorConfigure.dip2px(context1,20f))*1.6/20).toInt())
        val lp1=videoseebarss.layoutParams
        // Worked through: with 1000 px left after taking 20dp off QuataLorConfigure.width, the
        // line is 80 px and the view's height is 80 px plus the px value of 7dp.
        lp1.height=((QuataLorConfigure.width-QuataLorConfigure.dip2px(context1,20f))*1.6/20+QuataLorConfigure.dip2px(context1,7f)).toInt()
        videoseebarss.layoutParams=lp1
        videoseebarss.setProgress(progress, false)


        setContentView(view)
        windowDeploy()
        setCanceledOnTouchOutside(true)

        textview_colse.setOnClickListener(this)

        textview_queren.setOnClickListener(this)

        initimage()
    }

    fun windowDeploy() {
        val window = window //得到dialog
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.main_menu_animstyle) //设置弹出动画
    }

    override fun onClick(v: View) {
        if (v==textview_colse){
            dismiss()
        }else if (v==textview_queren){
            // The callback receives the progress on the 0..times scale configured above, and the
            // dialog closes right after.
            onclickView!!.setNewOnclick(videoseebarss.GetProgress())
            dismiss()

        }
    }
    fun initimage(){
        val linearLayoutManager = LinearLayoutManager(context1,LinearLayoutManager.HORIZONTAL,false)
        recyclerview_frame.layoutManager=(linearLayoutManager)
        // Each Bitmap in imagedata is one item, scrolled horizontally in list order.
        val imageAdapter= ImageAdapter1(context1, imagedata)
        recyclerview_frame.adapter=(imageAdapter)
    }
    interface NewOnclick {
        fun setNewOnclick(progress: Int)
    }
    fun setNewOnclick(onclickView: VideoImageDiaLog1.NewOnclick) {
        this.onclickView = onclickView
    }
}
