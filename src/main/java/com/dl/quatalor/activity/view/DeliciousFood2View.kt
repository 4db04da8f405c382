/*
 * Shows one food item's scores and a paged list of its comments. The constructor inflates the main
 * layout and two header views, one for the scores and one with three filter buttons. It then
 * requests page 0 for the default filter. Each filter click calls GetComment, which restarts at
 * page 0 and replaces the list. Each load-more calls AddComment, which asks for the next page and
 * appends it. Both paths share type and COUNT; addcomment lowers COUNT whenever a page brings
 * nothing back, so a later load-more asks for the same page again.
 */
package com.dl.quatalor.activity.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.layout_item.FoddCommentAdapter
import com.dl.quatalor.dao.DeliciousFood
import com.dl.quatalor.dao.FoodComment
import com.dl.quatalor.service.QuataLorConfigure
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DeliciousFood2View : LinearLayout, View.OnClickListener {

    var activity: Activity? = null
    var context1: Context? = null
    var delicious: DeliciousFood? = null
    var recyclerview_comment: RecyclerView? = null
    var refresh_widgets: SmartRefreshLayout? = null

    var listViewHeader1: View? = null
    var listViewHeader2: View? = null

    var radioButton_radio1: RadioButton? = null
    var radioButton_radio2: RadioButton? = null
    var radioButton_radio3: RadioButton? = null

    var commentAdapter: FoddCommentAdapter? = null

    /**
     * Filter value sent with every request. The constructor and the first button use "-1", the
     * second button "0" and the third "1".
     */
    var type = "-1"
    // Page index sent with the comment list request
    var COUNT: Int = 0
    /**
     * Page size sent with every request.
     */
    var Nubmer = 10

    /**
     * Handles a first-page response. A code of 0 fills the list; any other code leaves the list as
     * it was.
     */
    private val getcomment: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code.toInt() == 0) {
                    val array = jsonObject.getJSONArray("data").toJSONString()
                    var data = JSON.parseArray(array, FoodComment::class.java) as ArrayList<FoodComment>
                    // The adapter and both headers are created on the first successful response
                    // only. Later responses swap in new data through setNewData, so the headers
                    // are never added twice.
                    if (commentAdapter == null) {
                        commentAdapter = FoddCommentAdapter(activity!!, context, data)
                        recyclerview_comment!!.adapter = commentAdapter
                        commentAdapter!!.addHeaderView(listViewHeader1)
                        commentAdapter!!.addHeaderView(listViewHeader2)
                    } else {

                        commentAdapter!!.setNewData(data)
                    }
                }

            } catch (e: Exception) {
                Log.v("app", "----获取评论失败--------->>>>$e")
            }

        }

        override fun onError(e: Throwable) {
            // The list is left unchanged on a network error; only a toast is shown.
            QuataLorConfigure.ShowToast(context1!!, "连接超时")
        }

        override fun onComplete() {

        }

    }

    /**
     * Holds only the load-more subscription, so GetComment can cancel a page that is still
     * pending.
     */
    private var addDisposable: Disposable? = null

    /**
     * Handles a load-more response by appending to the adapter that getcomment created. If that
     * adapter is still null, the exception is caught and logged.
     */
    private val addcomment: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            addDisposable = d
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code.toInt() == 0) {
                    val array = jsonObject.getJSONArray("data").toJSONString()
                    var data = JSON.parseArray(array, FoodComment::class.java) as ArrayList<FoodComment>
                    // Example: COUNT goes from 0 to 1 and page "1" comes back empty. COUNT returns
                    // to 0, so the next load-more asks for page "1" again.
                    if (data.size > 0) {
                        commentAdapter!!.addData(data)
                    } else {
                        // No more comments: step the page index back
                        COUNT--
                    }
                } else {
                    COUNT--
                }

            } catch (e: Exception) {
                Log.v("app", "----获取评论失败--------->>>>$e")
            }

        }

        override fun onError(e: Throwable) {
            // Lowers COUNT so that a retry asks for the same page.
            COUNT--
            QuataLorConfigure.ShowToast(context1!!, "连接超时")
        }

        override fun onComplete() {

        }

    }

    @SuppressLint("InflateParams")
    constructor(context1: Context, activity: Activity, delicious: DeliciousFood) : super(context1) {
        this.activity = activity
        this.context1 = context1
        this.delicious = delicious
        val layout = LayoutInflater.from(context)
                .inflate(R.layout.deliciousfood2_view, null)
        layout.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT)

        recyclerview_comment = layout.findViewById(R.id.recyclerview_comment)
        refresh_widgets = layout.findViewById(R.id.refresh_widgets)

        // First header: the score texts, the delivery time and two rating bars.
        listViewHeader1 = LayoutInflater.from(context).inflate(
                R.layout.commentfood2_view, null)

        val textView_zonghe = listViewHeader1!!
                .findViewById<TextView>(R.id.textView_zonghe)
        val textView_fuwu1 = listViewHeader1!!
                .findViewById<TextView>(R.id.textView_fuwu1)
        val textView_fuwu2 = listViewHeader1!!
                .findViewById<TextView>(R.id.textView_fuwu2)
        val textView_endtime = listViewHeader1!!
                .findViewById<TextView>(R.id.textView_endtime)
        val ratingBar_pingfent = listViewHeader1!!
                .findViewById<RatingBar>(R.id.ratingBar1)
        val ratingBar_pingfenf = listViewHeader1!!
                .findViewById<RatingBar>(R.id.ratingBar2)

        // Second header: the three filter buttons. Each shows a label followed by its comment
        // count.
        listViewHeader2 = LayoutInflater.from(context).inflate(
                R.layout.commentfood3_view, null)
        radioButton_radio1 = listViewHeader2!!
                .findViewById(R.id.radioButton_radio1)
        radioButton_radio2 = listViewHeader2!!
                .findViewById(R.id.radioButton_radio2)
        radioButton_radio3 = listViewHeader2!!
                .findViewById(R.id.radioButton_radio3)

        textView_zonghe.text = delicious.score3
        textView_fuwu1.text = delicious.score1 + "分"
        textView_fuwu2.text = delicious.score2 + "分"
        textView_endtime.text = delicious.delivery.toString() + "分钟"

        // score1 and score2 must be text that parses as a float, or the constructor throws
        // NumberFormatException.
        ratingBar_pingfent.rating = java.lang.Float.parseFloat(delicious.score1)
        ratingBar_pingfenf.rating = java.lang.Float.parseFloat(delicious.score2)

        radioButton_radio1!!.text = "全部 " + delicious.contentnub
        radioButton_radio2!!.text = "好评 " + delicious.contentnub1
        radioButton_radio3!!.text = "差评 " + delicious.contentnub2
        type = "-1"
        // The first page loads during construction, before the click listeners are set.
        GetComment()
        radioButton_radio1!!.setOnClickListener(this)
        radioButton_radio2!!.setOnClickListener(this)
        radioButton_radio3!!.setOnClickListener(this)

        // Pull-to-refresh is turned off, so new pages arrive only through load-more at the bottom.
        refresh_widgets!!.setEnableRefresh(false)
        refresh_widgets!!.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                AddComment()
                // Loading is marked finished right away, without waiting for the response.
                refreshlayout.finishLoadmore()
            }
        })
        addView(layout)
    }

    /**
     * A click on any other view leaves type as it was but still reloads page 0.
     */
    override fun onClick(v: View?) {
        if (v == radioButton_radio1)
            type = "-1"
        else if (v == radioButton_radio2)
            type = "0"
        else if (v == radioButton_radio3)
            type = "1"
        GetComment()
    }

    fun GetComment() {
        // Cancels a pending load-more so that a late page from the old filter is not appended to
        // the new list.
        addDisposable?.dispose()
        COUNT = 0
        // Arguments go in this order: user id, token, filter, food id, page and size. Both
        // QuataLorConfigure.userInterface and userObj must be non-null. The request runs on the io
        // scheduler, and the result is delivered on the main thread.
        QuataLorConfigure.userInterface!!.FoodOrderCommentList(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, type, delicious!!.id.toString(), COUNT.toString(), Nubmer.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(getcomment)
    }

    fun AddComment() {
        // COUNT is raised before the request, so the request carries the next page number.
        COUNT++
        QuataLorConfigure.userInterface!!.FoodOrderCommentList(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, type, delicious!!.id.toString(), COUNT.toString(), Nubmer.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(addcomment)
    }


}
