/*
 * Shows a vertical, page-at-a-time feed of videos and opens their comment dialogs. initView wires
 * the close and shoot buttons, installs DouYinLayoutManager and asks VideoPresenterImp for the
 * first page. The presenter answers through the VideoHandle callbacks: SuccessList builds the
 * adapter on the first result, and later results replace or extend its data. The page listener
 * keeps Index_BF as the selected page's position, read from each item's textview_index.
 * handle_mess is handed to the adapter and opens or refreshes a VideoCommentListDialog, which is
 * reused while the same item id keeps arriving.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.DouYinLayoutManager
import com.dl.quatalor.activity.view.OnViewPagerListener
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.VideoBean
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.dl.quatalor.video.adapter.VideoSnapHelperAdapter
import com.dl.quatalor.video.view.VideoCommentListDialog
import com.dl.quatalor.video.view.VideoGLSurfaceView
import com.dl.quatalor.video.view.VideoPlayerInterface
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.quatalor.video.presenter.VideoPresenterImp
import com.quatalor.video.view.VideoHandle

class VideoActivity : BaseActivity(), VideoHandle<VideoBean> {


    lateinit var videoPresenter: VideoPresenterImp<VideoBean>
    /**
     * Page offset passed to GetVideoList; SuccessList lowers it by one when an appended page comes
     * back empty.
     */
    var COUNT: Int = 0
    var Nubmer: Int = 10
    var mMyadapter: VideoSnapHelperAdapter? = null
    var array_list: ArrayList<VideoGLSurfaceView>? = null
    /**
     * Position of the selected page, parsed from the item's textview_index text in onPageSelected.
     */
    var Index_BF = 0
    override fun getResId(): Int = R.layout.activity_video

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive(window)
        array_list = ArrayList()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.imageview_colse).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<ImageView>(R.id.imageview_paizhao).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent: Intent = Intent(this@VideoActivity, ShotVideoActivity::class.java)
                startActivity(intent)
            }
        })
        var slidingrecyview = findViewById<RecyclerView>(R.id.slidingrecyview);
        slidingrecyview.setNestedScrollingEnabled(false);
        var layoutManager: DouYinLayoutManager = DouYinLayoutManager(this, RecyclerView.VERTICAL, false)
        slidingrecyview!!.setLayoutManager(layoutManager)


        videoPresenter = VideoPresenterImp(this)
        // The final true marks this request as a refresh, but SuccessList still builds the adapter
        // from it because mMyadapter is null at this point.
        videoPresenter.GetVideoList(COUNT, Nubmer, true)

        layoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onPageRelease(isNest: Boolean, itemView: View?) {
                var index_text = itemView!!.findViewById<TextView>(R.id.textview_index)
                var s: String = index_text!!.getText().toString();
                // When the page being released carries an index other than the selected one,
                // BoFang is called on the surface view stored at Index_BF. Any exception from the
                // lookup or the call is logged, not rethrown, so paging carries on.
                if (Integer.parseInt(s) != Index_BF) {
                    try {
                        array_list!![Index_BF].BoFang();
                    } catch (e: Exception) {
                        Log.v("OkHttp22", "播放错误:" + e)
                    }
                }
            }

            override fun onPageSelected(isButten: Boolean, itemView: View?) {
                val textView_index = itemView!!.findViewById<TextView>(R.id.textview_index)
                Index_BF = Integer.parseInt(textView_index!!.getText().toString());
            }

        })
        // Pull-to-refresh and load-more gestures are both switched off on this layout.
        findViewById<SmartRefreshLayout>(R.id.refresh_widgets).setEnableRefresh(false);
        findViewById<SmartRefreshLayout>(R.id.refresh_widgets).setEnableLoadmore(false);
    }

    override fun onDestroy() {
        super.onDestroy()
        var videoPlayerInterface = VideoPlayerInterface.instance;
        // Stops playback on the shared VideoPlayerInterface instance, which must exist here
        // because !! throws on null.
        videoPlayerInterface!!.DoStopVideo()

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun Fail(message: String) {
        QuataLorConfigure.ShowToast(this@VideoActivity, message)
    }

    override fun LoginFailure() {
        // Needs a logged-in user, since both userObj and its username are asserted non-null.
        ShowLogOut(this@VideoActivity, this@VideoActivity, QuataLorConfigure.userObj!!.username!!)
    }

    override fun SuccessList(newlist: ArrayList<VideoBean>, shuaxin: Boolean) {


        // A null adapter means this is the first result, so the adapter is built with handle_mess
        // whatever shuaxin says. After that, shuaxin true replaces the list and false appends it.
        // An empty appended page lowers COUNT by one, for example from 3 to 2.
        if (mMyadapter == null) {
            mMyadapter = VideoSnapHelperAdapter(this@VideoActivity, this@VideoActivity, newlist, findViewById(R.id.slidingrecyview), handle_mess)
            var slidingrecyview = findViewById<RecyclerView>(R.id.slidingrecyview);
            slidingrecyview.setAdapter(mMyadapter)
        } else if (shuaxin) {
            mMyadapter!!.setNewData(newlist)

        } else {
            mMyadapter!!.addData(newlist)
            if (0 == newlist.size) COUNT--;
            findViewById<SmartRefreshLayout>(R.id.refresh_widgets).finishLoadmore();


        }

    }

    override fun onError(message: String) {
        QuataLorConfigure.ShowToast(this@VideoActivity, message)
    }

    var longs: Long = 800
    /**
     * Created on the thread that constructs the activity. Each message carries an int "itemid" and
     * an optional "type" string in its data bundle.
     */
    var handle_mess = object : Handler() {
        override fun handleMessage(msg: Message) {
            var itemid: Int = msg.data.getInt("itemid");
            var type: String? = msg.data.getString("type")

            // For the same item as last time, the existing dialog is reused: it refreshes its
            // comments when type is absent, or is just shown when type is set. Any other id builds
            // and shows a new dialog.
            if (itemid == itemid1) {
                if (type == null) {
                    videocommentDialog!!.UpdatComment()
                } else {
                    videocommentDialog!!.show()
                }

            } else {
                videocommentDialog = VideoCommentListDialog(this@VideoActivity, this@VideoActivity, itemid, this);
                videocommentDialog!!.show();
            }
            itemid1 = itemid
        }
    }
    var videocommentDialog: VideoCommentListDialog? = null;
    /**
     * Item id of the last handled message. It starts at -1, so the first message with a real id
     * builds a dialog.
     */
    var itemid1: Int = -1
}
