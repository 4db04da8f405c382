/*
 * Shows a bottom-anchored confirmation dialog with two rows and, on confirmation, asks the server
 * to delete one commodity from the user's footprint list. line_queren only dismisses; lien_paishe
 * dismisses and calls deleteCollor, whose request runs on the io scheduler and reports to
 * objectmess on the main thread. On a zero code the observer tells the caller through
 * handler_delete which index to drop and broadcasts COMMODITY_ERVICE with error 3; failures only
 * log and show a toast.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.service.QuataLorConfigure

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DeleteDiaLog : Dialog,View.OnClickListener{
    private var context1: Context
    lateinit  var objectmess: Observer<JSONObject>
    lateinit var lien_paishe: LinearLayout
    lateinit var line_queren: LinearLayout
    private lateinit var activity: Activity
    private var commodityid:Int
    private var index:Int = 0
    private lateinit var handler_delete:Handler
    /**
     * Kotlin runs the init block after the super call and before this body, so objectmess is ready
     * before any click, and the initial 0 of index is overwritten here.
     */
    constructor(context1: Context, activity: Activity, commodityid:Int, index:Int, handler_delete: Handler)  : super(context1,R.style.MyDialog){
        this.context1=context1
        this.activity=activity
        this.commodityid=commodityid
        this.index=index
        this.handler_delete=handler_delete

        val inflate= LayoutInflater.from(context).inflate(R.layout.logout_dialog,null)
        line_queren=inflate.findViewById(R.id.line_queren)
        lien_paishe=inflate.findViewById(R.id.lien_paishe)
        setContentView(inflate)
        windowDeploy(0,0)
        setCanceledOnTouchOutside(true)
        line_queren.setOnClickListener(this)
        lien_paishe.setOnClickListener(this)
    }
    //设置窗口显示
    fun windowDeploy(x:Int,y:Int){
        val window: Window =window!!
        window.setGravity(Gravity.BOTTOM)   //此处可以设置dialog显示的位置
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.main_menu_animstyle)

    }

    override fun onClick(v: View) {
        // Compares by identity against the two inflated rows; clicks from any other view do
        // nothing.
        if(v==line_queren){
            dismiss()
        }else if(v==lien_paishe){
            // Dismissing first means the dialog is gone before the network result arrives; the
            // result still reaches the caller through handler_delete.
            dismiss()
            deleteCollor(commodityid)
        }

    }

    fun deleteCollor(id: Int) {

        // Needs QuataLorConfigure.userInterface and userObj to be set, as the !! operators throw
        // otherwise; the commodity id is sent as a string.
        var observable = QuataLorConfigure.userInterface!!.DleteFootprintCommodity(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token,""+id.toString() )
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(objectmess)
    }

    init {
        objectmess= object : Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onComplete() {

            }

            override fun onError(e: Throwable) {
                Log.v("app","删除失败>>>>>>>>>>>>>>>$e")
                QuataLorConfigure.ShowToast(context, "删除失败")
            }

            override fun onNext(jsonObject: JSONObject) {
                try {
                    // A missing code yields null and skips all work; any non-zero code is ignored
                    // without a message.
                    var code = jsonObject.getInteger("code")
                    if (code != null) {
                        if(code.toInt()==0){
                            val message = Message()
                            val bundle = Bundle()
                            // The receiver reads the position back as a string under the key
                            // index, so 3 arrives as "3".
                            bundle.putString("index",""+index.toString())
                            message.data=bundle
                            handler_delete.sendMessage(message)
                            var intent:Intent=Intent("COMMODITY_ERVICE")
                            intent.putExtra("error","3")
                            activity.sendBroadcast(intent)
                        }
                    }
                }catch (e:Exception){
                    Log.v("app","操作错误>>>>>>>>>>>>>>>$e")
                }

            }
        }
    }
}
