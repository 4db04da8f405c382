/*
 * Sends collect, follow, comment and comment-collect requests through
 * QuataLorConfigure.userInterface, with ids passed as strings. Each request runs on the IO
 * scheduler and reports on the Android main thread. Each request type has one Observer field that
 * is reused for every call, and both reply methods share one. Every observer maps the response the
 * same way: code 0 calls Success, code 10000 calls LoginFailure, and any other or missing code
 * calls Fail with "msg". Parse failures and transport errors call onError.
 */
package com.dl.quatalor.video.model

import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.video.presenter.CollectionPresenter

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 收藏的界面
 */
class CollectionModelImp(collectionpresenter: CollectionPresenter) : CollectionModel {

    /**
     * It receives every result, always on the main thread because of observeOn.
     */
    var collectionpresenter: CollectionPresenter = collectionpresenter

    override fun VideoCollection(id: Int, token: String, videoid: String) {
        // If userInterface is null, this throws before any request is built, and the presenter
        // hears nothing.
        val userInterface = QuataLorConfigure.userInterface ?: throw NullPointerException()
        var observable: Observable<JSONObject> = userInterface.VideoCollection(
            id.toString(),
            token,
            videoid.toString()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // Reusing the same observer across calls works because it keeps no per-request state, and
        // the Disposable given to onSubscribe is discarded.
        observable.subscribe(videocollectionstate)
    }

    /**
     * Property initializers run during construction, so these observers exist before any public
     * method can subscribe them, even though they are declared below.
     */
    private val videocollectionstate: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                // fastjson's getInteger returns null for a missing key, so a response without
                // "code" falls through to Fail.
                val code: Int? = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    // Assigning to a non-null Int throws if "type" is absent, and the catch below
                    // then reports onError instead of Success.
                    val type: Int = jsonObject.getInteger("type")
                    collectionpresenter.Success(type)
                } else if (code != null && code == 10000) {
                    collectionpresenter.LoginFailure()
                } else {
                    collectionpresenter.Fail(jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                // This also catches exceptions thrown by the presenter callbacks inside the try,
                // which then lead to an extra onError.
                Log.v("OkHttp", "OkHttp>>>>>>>" + e)
                collectionpresenter.onError("网络错误")
            }
        }

        // This covers transport and HTTP failures; after onError the stream ends.
        override fun onError(e: Throwable) {
            Log.v("app", "onError" + e)
            collectionpresenter.onError("网络错误")
        }

        override fun onComplete() {
        }
    }

    override fun VideoFollow(id: Int, token: String, youuserid: String) {
        val userInterface = QuataLorConfigure.userInterface ?: throw NullPointerException()
        var observable: Observable<JSONObject> = userInterface.VideoFollow(
            id.toString(),
            token,
            youuserid.toString()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(videofollowstate)
    }

    /**
     * Its response handling is identical to videocollectionstate, including the required "type"
     * field.
     */
    private val videofollowstate: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code: Int? = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    val type: Int = jsonObject.getInteger("type")
                    collectionpresenter.Success(type)
                } else if (code != null && code == 10000) {
                    collectionpresenter.LoginFailure()
                } else {
                    collectionpresenter.Fail(jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("OkHttp", "OkHttp>>>>>>>" + e)
                collectionpresenter.onError("网络错误")
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app", "onError" + e)
            collectionpresenter.onError("网络错误")
        }

        override fun onComplete() {
        }
    }

    override fun VideoReplyComment(id: Int, token: String, videoid: String, comment: String) {
        val userInterface = QuataLorConfigure.userInterface ?: throw NullPointerException()
        var observable: Observable<JSONObject> = userInterface.VideoReplyComment(
            id.toString(),
            token,
            videoid.toString(),
            comment.toString()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(videoreplycomment)
    }

    override fun VideoReplyCommentItem(
        id: Int,
        token: String,
        commentid: String,
        comment: String,
        youid: String
    ) {
        val userInterface = QuataLorConfigure.userInterface ?: throw NullPointerException()
        // youid is passed ahead of comment here, the reverse of this method's parameter order.
        var observable: Observable<JSONObject> = userInterface.VideoReplyCommentItem(
            id.toString(),
            token,
            commentid.toString(),
            youid.toString(),
            comment.toString()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // Both reply methods share this observer, so the presenter cannot tell which reply
        // finished.
        observable.subscribe(videoreplycomment)
    }

    private val videoreplycomment: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code: Int? = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    // No "type" is read on this path, so success is always reported as 0.
                    collectionpresenter.Success(0)
                } else if (code != null && code == 10000) {
                    collectionpresenter.LoginFailure()
                } else {
                    collectionpresenter.Fail(jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("OkHttp", "OkHttp>>>>>>>" + e)
                collectionpresenter.onError("网络错误")
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app", "onError" + e)
            collectionpresenter.onError("网络错误")
        }

        override fun onComplete() {
        }
    }

    override fun VideoCollectionComment(id: Int, token: String, commentid: String) {
        val userInterface = QuataLorConfigure.userInterface ?: throw NullPointerException()
        var observable: Observable<JSONObject> = userInterface.VideoCollectionComment(
            id.toString(),
            token,
            commentid.toString()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(shouccomment)
    }

    /**
     * Its handling is identical to videocollectionstate.
     */
    private val shouccomment: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code: Int? = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    val type: Int = jsonObject.getInteger("type")
                    collectionpresenter.Success(type)
                } else if (code != null && code == 10000) {
                    collectionpresenter.LoginFailure()
                } else {
                    collectionpresenter.Fail(jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("OkHttp", "OkHttp>>>>>>>" + e)
                collectionpresenter.onError("网络错误")
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app", "onError" + e)
            collectionpresenter.onError("网络错误")
        }

        override fun onComplete() {
        }
    }

}
