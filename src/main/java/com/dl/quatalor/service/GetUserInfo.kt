/*
 * Requests the user's data by id, token and location through QuataLorConfigure.userInterface,
 * running on an IO thread and handling the reply on the main thread. Code 0 replaces
 * QuataLorConfigure.userObj and saves it with SQL.SaveUser. Code 10000 shows the logout view for
 * the current username. Any other code shows the reply's msg as a toast. The context and activity
 * are assigned before subscribing because the observer uses them.
 */
package com.dl.quatalor.service

import android.app.Activity
import android.content.Context
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.UserObj
import com.dl.quatalor.data.SQL

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class GetUserInfo(context:Context,activity:Activity, id:Int,token:String,latitude:String,longitude:String) {

    private var context:Context? = null
    private var  activity:Activity? = null

    private val userInfo = object:Observer<JSONObject>{
        // A failed request is only logged, so the user sees nothing.
        override fun onError(e: Throwable) {
            Log.v("app","onError" + e)
        }


        override fun onSubscribe(d: Disposable) {

        }

        override fun onComplete() {

        }

        override fun onNext(jsonObject: JSONObject) {
            try{
                val code = jsonObject.getInteger("code")
                if (code != null && code.toInt() == 0) {
                    // The whole reply, not a nested field, is parsed into UserObj, so UserObj's
                    // fields are read from top-level keys.
                    val user = JSONObject.parseObject(jsonObject.toJSONString(), UserObj::class.java)
                    QuataLorConfigure.userObj = user
                    SQL.SaveUser(QuataLorConfigure.userObj!!)
                }else if(code != null && code.toInt() == 10000){
                    // This branch needs an existing userObj, because its username is passed on.
                    ShowLogOut(this@GetUserInfo.context!!,this@GetUserInfo.activity!!,QuataLorConfigure.userObj!!.username)
                }else{
                    QuataLorConfigure.ShowToast(this@GetUserInfo.context!!,jsonObject.getString("msg"))
                }
            }catch (e:Exception){
                Log.v("app","注册聊天失败"+e)
            }
        }
    }

    init {
        this.context = context
        this.activity = activity
        // Unlike the observer, this request setup has no try, so a null userInterface makes the
        // constructor throw.
        val observable = QuataLorConfigure.userInterface!!.ChatGetUserInfo(id.toString(),token,latitude,longitude)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        observable.subscribe(userInfo)
    }
}
