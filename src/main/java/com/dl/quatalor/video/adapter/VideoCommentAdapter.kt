/*
 * Binds each VideoComment to a row of R.layout.videocomment_item, filling in name, text, time,
 * thumbs count, the imageview_sc state, the author tag and a Glide-loaded avatar. Each bind also
 * creates per-row paging state (count, number, booleanState and a nested VideoCommentItemAdapter)
 * that the click closures share. Tapping the reply label fetches reply pages through
 * VideoPresenterImp into the nested list. Tapping the content opens VideoCommentDialog, and
 * tapping imageview_sc toggles comment_state through CollectionPresenterImp and adjusts the count
 * locally. handler_update is handed to the nested adapter so it can ask this row to reload its
 * first reply page.
 */
package com.dl.quatalor.video.adapter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.VideoCommentDialog
import com.dl.quatalor.dao.ReplyComment
import com.dl.quatalor.dao.VideoComment
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.video.presenter.CollectionPresenterImp
import com.dl.quatalor.video.view.CollectionView
import com.quatalor.video.presenter.VideoPresenterImp
import com.quatalor.video.view.VideoHandle

class VideoCommentAdapter(
    context: Context,
    activity: Activity,
    var mDataList: ArrayList<VideoComment>,
    handle_mess: Handler,
    videoid: String
) :
    BaseQuickAdapter<VideoComment, BaseViewHolder>(R.layout.videocomment_item, mDataList) {

    /**
     * Constructor arguments are kept as nullable vars, but every use below unwraps them with !!,
     * so they must stay non-null while rows are bound or clicked.
     */
    var context: Context? = context
    var activity: Activity? = activity
    var handle_mess: Handler? = handle_mess
    var videoid: String? = videoid

    /**
     * All paging state is held in locals captured by the listeners created here, so it starts
     * fresh on every bind, including when a recycled row is bound again.
     */
    override fun convert(helper: BaseViewHolder, item: VideoComment) {

        var imageview_head = helper.getView<ImageView>(R.id.imageview_head)
        var textview_username = helper.getView<TextView>(R.id.textview_username)
        var textview_neirong = helper.getView<TextView>(R.id.textview_neirong)
        var textView_time = helper.getView<TextView>(R.id.textView_time)
        var textview_zuozhe = helper.getView<TextView>(R.id.textview_zuozhe)
        var textView_huifu = helper.getView<TextView>(R.id.textView_huifu)
        var textview_thumbs = helper.getView<TextView>(R.id.textview_thumbs)
        var imageview_sc = helper.getView<ImageView>(R.id.imageview_sc)
        var recyclerview_comment_item = helper.getView<RecyclerView>(R.id.recyclerview_comment_item)

        textview_username.text = item.user_name
        textview_neirong.text = item.content
        textView_time.text = item.time
        // A count of zero shows empty text instead of "0".
        if (item.thumbs == 0) {
            textview_thumbs.text = ""
        } else {
            textview_thumbs.text = item.thumbs.toString()
        }
        // Only 0 selects the video_scfalse drawable; any other value shows video_sctrue.
        if (item.comment_state == 0) {
            imageview_sc.setImageResource(R.drawable.video_scfalse)
        } else {
            imageview_sc.setImageResource(R.drawable.video_sctrue)
        }
        // Any nonzero author value shows the author tag.
        if (item.author == 0) {
            textview_zuozhe.visibility = View.GONE
        } else {
            textview_zuozhe.visibility = View.VISIBLE
        }
        Glide.with(context!!)
            .load(item.user_image)
            .apply(QuataLorConfigure.GETRequestOptionsYuan2())
            .into(imageview_head);

        // For a reply_commentcount of 3 the label reads "— 展开3条回复"; the nested list starts hidden
        // in both branches and is only shown once a page of replies arrives.
        if (item.reply_commentcount > 0) {
            textView_huifu.visibility = View.VISIBLE
            textView_huifu.text = "— 展开" + item.reply_commentcount + "条回复"
            recyclerview_comment_item.visibility = View.GONE
        } else {
            textView_huifu.visibility = View.GONE
            textView_huifu.text = ""
            recyclerview_comment_item.visibility = View.GONE
        }

        // count is the page index sent to the presenter, number is the page size, and booleanState
        // is true until the first page loads. videoCommentItemAdapter stays null until then.
        var count = 0
        var number = 10
        var booleanState = true
        var videoCommentItemAdapter: VideoCommentItemAdapter? = null
        // Reloads the reply list of a comment when a reply was posted
        var handler_update = object : Handler() {
            override fun handleMessage(msg: Message?) {
                // The request always asks for page 0 with the current booleanState, and a success
                // replaces the nested data. If the nested adapter was never created, the result is
                // dropped.
                var commentid = msg!!.data.getInt("commentid")
                var videoPresenterImp =
                    VideoPresenterImp(object : VideoHandle<ReplyComment> {
                        override fun SuccessList(
                            newlist_replaycomment: ArrayList<ReplyComment>,
                            refresh: Boolean
                        ) {
                            if (videoCommentItemAdapter != null) {
                                videoCommentItemAdapter!!.setNewData(newlist_replaycomment)
                            }
                        }

                        override fun Fail(message: String) {
                            QuataLorConfigure.ShowToast(context!!, message)
                        }

                        override fun LoginFailure() {
                            ShowLogOut(context!!, activity!!, QuataLorConfigure.getUserObj()!!.username!!)
                        }

                        override fun onError(message: String) {
                            QuataLorConfigure.ShowToast(context!!, message)
                        }
                    })
                videoPresenterImp.VideoRecordCommentItem(
                    QuataLorConfigure.getUserObj()!!.id, QuataLorConfigure.getUserObj()!!.token, 0,
                    number, commentid, booleanState
                )
            }
        }
        // Each tap requests page count, so repeated taps walk forward through the replies.
        textView_huifu.setOnClickListener {
            var videoPresenterImp =
                VideoPresenterImp(object : VideoHandle<ReplyComment> {
                    override fun SuccessList(
                        newlist_replaycomment: ArrayList<ReplyComment>,
                        refresh: Boolean
                    ) {
                        // count advances before any other step, so the first tap requests page 0
                        // and, after it succeeds, the next tap requests page 1.
                        count++
                        if (recyclerview_comment_item.getVisibility() == View.GONE) {
                            recyclerview_comment_item.setVisibility(View.VISIBLE);
                        }
                        if (booleanState) {
                            booleanState = false
                        }
                        textView_huifu.text = "— 展开更多回复"
                        // The nested adapter is created on the first success and receives
                        // handler_update and this comment's id, which links replies posted from
                        // nested rows back to the reload above.
                        if (videoCommentItemAdapter == null) {
                            videoCommentItemAdapter =
                                VideoCommentItemAdapter(
                                    context!!,
                                    activity!!,
                                    newlist_replaycomment,
                                    videoid!!,
                                    handler_update,
                                    item.id.toString()
                                )
                            recyclerview_comment_item.setAdapter(videoCommentItemAdapter)
                        } else {
                            // A refresh replaces the nested data and any other result appends to
                            // it. An empty appended page rolls count back and hides the label,
                            // because no further pages remain.
                            if (refresh) {
                                videoCommentItemAdapter!!.setNewData(newlist_replaycomment)
                            } else {
                                videoCommentItemAdapter!!.addData(newlist_replaycomment)
                                if (newlist_replaycomment.size == 0) {
                                    count--
                                    textView_huifu.visibility = View.GONE
                                }
                            }
                        }
                        // A short page marks the end of the replies: with 4 replies and number 10,
                        // the label is hidden after the first load.
                        if (newlist_replaycomment.size < number) {
                            textView_huifu.visibility = View.GONE
                        }
                    }

                    override fun Fail(message: String) {
                        QuataLorConfigure.ShowToast(context!!, message)
                    }

                    override fun LoginFailure() {
                        ShowLogOut(context!!, activity!!, QuataLorConfigure.getUserObj()!!.username!!)
                    }

                    override fun onError(message: String) {
                        QuataLorConfigure.ShowToast(context!!, message)
                    }
                })
            videoPresenterImp.VideoRecordCommentItem(
                QuataLorConfigure.getUserObj()!!.id, QuataLorConfigure.getUserObj()!!.token, count,
                number, item.id, booleanState
            )
        }

        // Tapping the text opens the reply dialog for this comment, passing -1, the comment id and
        // its author's name. The dialog gets handle_mess to report back to the owner of this
        // adapter.
        textview_neirong.setOnClickListener {
            var videoCommentDialog =
                VideoCommentDialog(
                    context!!,
                    activity!!,
                    videoid.toString(),
                    handle_mess!!,
                    -1,
                    item.id,
                    item.user_name.toString()
                )
            videoCommentDialog.show()
        }

        imageview_sc.setOnClickListener {
            var packagePresenterImp =
                CollectionPresenterImp(object : CollectionView {
                    // The server's returned type becomes the new comment_state, and the thumbs
                    // count is adjusted locally by one instead of being reloaded. For example, 5
                    // with the state going from 0 to 1 becomes 6.
                    override fun Success(type: Int) {
                        // Writing to item keeps the new state and count when the row is bound
                        // again.
                        item.comment_state = type
                        if (item.comment_state == 0) {
                            imageview_sc.setImageResource(R.drawable.video_scfalse)
                            item.thumbs = item.thumbs - 1
                        } else {
                            imageview_sc.setImageResource(R.drawable.video_sctrue)
                            item.thumbs = item.thumbs + 1
                        }
                        if (item.thumbs == 0) {
                            textview_thumbs.text = ""
                        } else {
                            textview_thumbs.text = item.thumbs.toString()
                        }
                    }

                    override fun Fail(message: String) {
                        QuataLorConfigure.ShowToast(context!!, message)
                    }

                    override fun LoginFailure() {
                        ShowLogOut(context!!, activity!!, QuataLorConfigure.getUserObj()!!.username!!)
                    }

                    override fun onError(message: String) {
                        QuataLorConfigure.ShowToast(context!!, message)
                    }
                })
            // The comment is identified to the collection call by its id as a string.
            packagePresenterImp.VideoCollectionComment(
                QuataLorConfigure.getUserObj()!!.id,
                QuataLorConfigure.getUserObj()!!.token,
                item.id.toString()
            )
        }
    }
}
