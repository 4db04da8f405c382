/*
 * Fetches a page of video comments through the user interface service on an IO thread and handles
 * the JSON reply on the main thread. A single shared observer maps the response code to presenter
 * calls: a parsed comment list followed by the total count, a login failure, or an error message.
 */
package com.dl.quatalor.video.model

import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.dao.VideoComment
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.video.presenter.CommentPresenter

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class CommentModelImp(var commentpresenter:CommentPresenter) :CommentModel{
    /**
     * 是否追加显示
     */
    var refreshFlag=false;
    override fun GetCommentList(userid: Int, token: String, videoid: Int, count: Int,number:Int,refresh:Boolean) {
        // Stored here because the shared observer reads it in onNext; it is set again on the main
        // thread just before each response is delivered, so every response uses its own call's flag.
        this.refreshFlag=refresh;
        // All numeric arguments are sent as strings. The chained !! make a null service or a null
        // stream throw here, before anything is subscribed.
        QuataLorConfigure.getUserInterface()!!.VideoRecordComment(userid.toString(),token,videoid.toString(),count.toString(),number.toString())!!
                .subscribeOn(Schedulers.io())!!
                .observeOn(AndroidSchedulers.mainThread())!!
                .doOnNext { refreshFlag = refresh }
                .subscribe(videocollectionstate)
    }

    /**
     * One observer instance serves every GetCommentList call, and the Disposable given to
     * onSubscribe is not kept.
     */
    private val videocollectionstate=object : Observer<JSONObject> {
        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                //返回码
                val code = jsonObject.getInteger("code")
                // getIntValue yields 0 when video_state is absent; the value reaches SuccessList
                // as its type argument.
                val videoState = jsonObject.getIntValue("video_state");
                // A missing code falls through to the Fail branch, as does any code other than 0
                // or 10000.
                if (code!=null&&code == 0) {
                    // Re-serializes the data array and parses it into VideoComment objects; an
                    // absent array or a failed cast throws and ends in the catch below.
                    val newlist =JSONObject.parseArray(jsonObject.getJSONArray("data").toJSONString(), VideoComment::class.java) as ArrayList<VideoComment>
                    //评论
                    commentpresenter.SuccessList(newlist,refreshFlag,videoState)
                    val count=jsonObject.getInteger("count")
                    // The total is sent after the list, so the view gets the comments before the
                    // count.
                    commentpresenter.NubmerCount(count)
                } else if (code!=null&&code==10000){
                    //账号在其他设备登陆
                    commentpresenter.LoginFailure()
                }else{
                    commentpresenter.Fail(jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                // Parsing or presenter exceptions are logged and reported with the same message as
                // a stream failure.
                Log.v("OkHttp", "OkHttp>>>>>>>" + e)
                commentpresenter.onError("网络错误")
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app", "onError" + e)
            // Errors from the request stream reach the presenter with the same message used for
            // parsing failures.
            commentpresenter.onError("网络错误")
        }

    }
}
