/*
 * Shows a bottom-anchored dialog that lists one video's comments and opens a separate dialog for
 * writing a new one. The constructor inflates the layout, sizes the list container, wires
 * load-more, requests the first batch and applies the window settings. GetVideoComment builds a
 * presenter whose callback either replaces the adapter contents or appends to them. COUNT_COMMENT
 * is shared by the load-more listener, UpdatComment and those callbacks. It moves forward before a
 * load-more request and is rolled back when that request fails or returns nothing.
 */
package com.dl.quatalor.video.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dl.quatalor.R
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.VideoCommentDialog
import com.dl.quatalor.dao.VideoComment
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.video.adapter.VideoCommentAdapter
import com.dl.quatalor.video.presenter.CommentPresenterImp
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener

class VideoCommentListDialog(var context1: Context, private var activity: Activity, var itemid : Int,var handle_mess: Handler): Dialog(context1, R.style.MyDialog2),
    View.OnClickListener {

    /**
     * Position argument passed to GetCommentList with NUBMER_COMMENT. For example, loads returning
     * 10, 10 and then 0 items leave it at 2, so the next load-more asks for the same position
     * again.
     */
    var COUNT_COMMENT = 0
    var NUBMER_COMMENT : Int = 10
    /**
     * Created in the first replace callback; the append path dereferences it with !!, so a first
     * batch must have arrived before any appended one.
     */
    var videocommentadapter:VideoCommentAdapter? = null
    var linearlayout_mess:RelativeLayout
    var textview_pingluncolse:TextView
    var imageview_pingluncolse:ImageView
    var refresh_widgets_comment:SmartRefreshLayout
    var recyclerview_comment:RecyclerView
    var linearlayout_jiazai:LinearLayout
    var textview_pinglun:TextView
    init {
        val view: View = LayoutInflater.from(context).inflate(R.layout.video_comment, null)
        linearlayout_mess = view.findViewById(R.id.linearlayout_mess)
        textview_pingluncolse = view.findViewById(R.id.textview_pingluncolse)
        imageview_pingluncolse = view.findViewById(R.id.imageview_pingluncolse)
        refresh_widgets_comment = view.findViewById(R.id.refresh_widgets_comment)
        recyclerview_comment = view.findViewById(R.id.recyclerview_comment)
        linearlayout_jiazai = view.findViewById(R.id.linearlayout_jiazai)
        linearlayout_jiazai = view.findViewById(R.id.linearlayout_jiazai)
        textview_pinglun = view.findViewById(R.id.textview_pinglun)
        // The container height is QuataLorConfigure.height minus 150 dp, converted to pixels by
        // dip2px.
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            QuataLorConfigure.height-QuataLorConfigure.dip2px(context1,150.0f))
        linearlayout_mess.layoutParams = params
        // Pull-down refresh is off, so only load-more at the bottom fetches more; reloading from
        // the start goes through UpdatComment.
        refresh_widgets_comment.setEnableRefresh(false)
        refresh_widgets_comment.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // Advanced before the request so the presenter receives the next position; the
                // callbacks undo this on failure or on an empty result.
                COUNT_COMMENT++
                GetVideoComment(itemid,false)
            }
        })
        // The first request is sent from the constructor; its callback uses views that were
        // already found above.
        GetVideoComment(itemid,true)
        imageview_pingluncolse.setOnClickListener(this)
        textview_pinglun.setOnClickListener(this)
        setContentView(view)
        windowDeploy()
        //点击外部不消失
        this.setCanceledOnTouchOutside(false)
        this.setOnDismissListener {
            QuataLorConfigure.videoComment = false//视频评论页面不可见
        }
        NUBMER_COMMENT = 10
    }

    /**
     * The close icon dismisses the dialog. The prompt text opens VideoCommentDialog for this item,
     * unless a type 1 result has removed that listener.
     */
    override fun onClick(v: View?) {
        if(v == imageview_pingluncolse){
            this.dismiss()
        }else if(v == textview_pinglun){
            var videocommentdialog: VideoCommentDialog = VideoCommentDialog(context1, activity,itemid.toString(),handle_mess,0,0,"")
            videocommentdialog.show()
        }
    }

    /**
     * Resets to the starting position, reloads with replace, and shows the dialog if it is hidden.
     */
    fun UpdatComment(){
        COUNT_COMMENT = 0
        GetVideoComment(itemid,true)
        if(isShowing != true){
            this.show()
        }
    }

    /**
     * replace true replaces the list with the first page; false appends the result to the list.
     */
    fun GetVideoComment(itemid:Int,replace:Boolean){
        // A new presenter is made on every call, and its callbacks capture this call's replace
        // flag.
        var videocommentpresenter: CommentPresenterImp = CommentPresenterImp(object :CommentView{
            override fun SuccessList(newlist: ArrayList<VideoComment>,refresh: Boolean,type:Int) {
                // The presenter's refresh flag chooses between replacing and appending; Fail and
                // onError use the captured replace flag instead.
                if(refresh) {
                    linearlayout_jiazai.visibility = View.GONE
                    if(videocommentadapter == null){
                        videocommentadapter = VideoCommentAdapter(context1,activity,newlist,handle_mess,itemid.toString())
                        recyclerview_comment.adapter = videocommentadapter
                    }else{
                        videocommentadapter!!.setNewData(newlist)
                    }
                    // Headers are cleared on every replace, so the empty-state header appears only
                    // when the latest first batch is empty.
                    videocommentadapter!!.removeAllHeaderView()
                    if(newlist.size<=0){
                        videocommentadapter!!.addHeaderView( QuataLorConfigure.GetNoDataView(context1, "没有评论",
                            R.drawable.nodatas
                        ))
                    }
                    //说明视频号被主页禁止评论
                    if(type == 1) {
                        textview_pinglun.setText("禁止评论~")
                        textview_pinglun.setOnClickListener(null)
                    }else{
                        textview_pinglun.setText(" 友善发言，温暖评论区")
                        textview_pinglun.setOnClickListener(this@VideoCommentListDialog)
                    }
                }else{
                    refresh_widgets_comment.finishLoadmore()
                    videocommentadapter!!.addData(newlist)
                    // An empty batch rolls the counter back, so the next load-more retries the
                    // same position.
                    if(newlist.size==0){
                        COUNT_COMMENT--
                    }
                }
            }

            override fun Fail(message: String) {
                refresh_widgets_comment.finishLoadmore()
                // Only load-more requests advanced the counter, so only they roll it back.
                if(!replace){
                    COUNT_COMMENT--
                }
                QuataLorConfigure.ShowToast(context1, message)
            }

            override fun LoginFailure() {
                ShowLogOut(context1,activity,QuataLorConfigure.userObj!!.username!!)
            }

            override fun onError(message: String) {
                refresh_widgets_comment.finishLoadmore()
                if(!replace){
                    COUNT_COMMENT--
                }
                QuataLorConfigure.ShowToast(context1, message)
            }

            override fun NubmerCount(count: Int) {
                textview_pingluncolse.setText(count.toString()+"条评论")
            }

        })
        // Requires QuataLorConfigure.userObj to be non-null; the !! throws otherwise.
        videocommentpresenter.GetCommentList(QuataLorConfigure.userObj!!.id,QuataLorConfigure.userObj!!.token,itemid,
            COUNT_COMMENT,NUBMER_COMMENT,replace)
    }

    /**
     * Pins the window to the bottom at full width with no dimming, and sets its background and
     * animation; it is called after setContentView.
     */
    fun windowDeploy() {
        var window: Window = this.window //得到对话框窗口
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        window.setDimAmount(0f)
        window.setBackgroundDrawableResource(R.color.vifrification)//去掉dialog默认的padding
        window.setWindowAnimations(R.style.main_menu_animstyle)
    }

}
