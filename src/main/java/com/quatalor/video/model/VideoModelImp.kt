/*
 * Fetches a page of video records or of comment replies and hands the parsed list back to a
 * VideoPresenter. Each request method stores its refresh flag and builds the call from
 * QuataLorConfigure's service interface. The call runs on an IO thread and is delivered on the
 * main thread to one of two shared observers. Both observers read the response's code field. Zero
 * parses the data array into a list, 10000 reports a login failure, and any other value, a missing
 * code included, reports the msg field. Parse errors and transport errors both reach the
 * presenter's onError with the same fixed message.
 */
package com.quatalor.video.model

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.dao.ReplyComment
import com.dl.quatalor.dao.VideoBean
import com.dl.quatalor.service.QuataLorConfigure
import com.quatalor.video.presenter.VideoPresenter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * T is the element type the presenter expects; the list built from the response is cast to
 * ArrayList<T> before delivery.
 */
class VideoModelImp<T >  constructor(objectPresenter: VideoPresenter<T>) : VideoModel{
   var objectPresenter: VideoPresenter<T>
   /**
    * Holds the flag of the request whose response is being delivered. It is set to that request's
    * flag just before the response arrives.
    */
   var refreshFlag =  true


   init {
       this.objectPresenter=objectPresenter
   }

    /**
     * The user id and token come from the stored user object, not from arguments, and count and
     * number are sent as strings.
     */
    override fun GetVideoList(count: Int, number: Int, refresh: Boolean) {
        this.refreshFlag =refresh
        var observable = QuataLorConfigure.getUserInterface()!!.VideoRecordList(QuataLorConfigure.getUserObj()!!.id.toString() , QuataLorConfigure.getUserObj()!!.getToken() ,count.toString(),
            number.toString()).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread())
        // The shared observer has no link to the call that subscribed it, so the flag reaches it
        // only through this field.
        observable.doOnNext { this.refreshFlag = refresh }.subscribe(getvideolist);
    }

    /**
     * Unlike GetVideoList, id and token are passed in, and commentid goes before count and number
     * in the service call.
     */
    override fun VideoRecordCommentItem(id: Int, token: String, count: Int, number: Int, commentid: Int,refresh: Boolean) {
        this.refreshFlag =refresh
        var observable = QuataLorConfigure.getUserInterface()!!.VideoRecordCommentItem(id.toString() , token , commentid.toString(),count.toString(),
            number.toString()).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread())
        observable.doOnNext { this.refreshFlag = refresh }.subscribe(getvideocomment);
    }


    private val getvideolist =  object  : Observer<JSONObject>{
        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                var code = jsonObject.getInteger("code")
                if (code != null && code ==0) {
                    var newlist = JSONObject.parseArray(jsonObject.getJSONArray("data").toJSONString(),
                        VideoBean::class.java)
                    objectPresenter.SuccessList(newlist as ArrayList<T>,refreshFlag );
                } else if (code != null && code ==10000) {
                    objectPresenter.LoginFailure()
                } else {
                    objectPresenter.Fail(jsonObject.getString("msg"))
                }

            } catch (e: Exception) {
                Log.v("OkHttp", "OkHttp>>>>>>>" + e)
                objectPresenter.onError("网络错误")
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app", "onError" + e)
            objectPresenter.onError("网络错误")
        }
    }

    /**
     * Same handling as getvideolist, but the data array is parsed as ReplyComment items.
     */
    private val getvideocomment =  object  : Observer<JSONObject>{
        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                var code = jsonObject.getInteger("code")
                if (code != null && code ==0) {
                    var newlist = JSONObject.parseArray(jsonObject.getJSONArray("data").toJSONString(),
                        ReplyComment::class.java)
                    objectPresenter.SuccessList(newlist as ArrayList<T>,refreshFlag );
                } else if (code != null && code ==10000) {
                    objectPresenter.LoginFailure()
                } else {
                    objectPresenter.Fail(jsonObject.getString("msg"))
                }

            } catch (e: Exception) {
                Log.v("OkHttp", "OkHttp>>>>>>>" + e)
                objectPresenter.onError("网络错误")
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app", "onError" + e)
            objectPresenter.onError("网络错误")
        }
    }
}
