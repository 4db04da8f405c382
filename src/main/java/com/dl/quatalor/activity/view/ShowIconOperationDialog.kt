/*
 * Shows a dialog that either displays the current user's referrer or lets the user bind one, and
 * chooses the mode once, in the constructor, from whether `recommendcode` is -1. In bind mode the
 * confirm button sends the typed name through `userInterface.BindingShareUser` on an IO thread and
 * handles the reply on the main thread in `objectmess1`. In display mode confirm just notifies the
 * listener with an empty string and closes. After a successful bind the dialog closes itself and
 * opens a `ShowOperationDialog`, whose callback forwards "0" to this dialog's listener.
 */
package com.dl.quatalor.activity.view

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.dao.SystemUser
import com.dl.quatalor.service.QuataLorConfigure
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ShowIconOperationDialog(private val context1: Context,private val systemUser:SystemUser) : Dialog(context1, R.style.MyDialog), View.OnClickListener {
    /**
     * Set through `SetDialogOnclickView`; while it is null the confirm button does nothing, though
     * cancel still dismisses.
     */
    private var onclickView: DialogOnclickView?=null

    lateinit var line_queren:LinearLayout
    lateinit var textview_name:TextView
    lateinit var textview_mess:TextView
    lateinit var line_quxiao:LinearLayout
    lateinit var textview_1:TextView
    lateinit var textview_2:TextView
    lateinit var textview_title:TextView
    lateinit var imageview_icon:ImageView
    lateinit var imageview_level:ImageView
    lateinit var linearlayout_tj1:LinearLayout
    lateinit var linearlayout_tj2:LinearLayout
    lateinit var edittext_username:EditText

    init {


        val view= LayoutInflater.from(context).inflate(R.layout.show_deletedialog1, null)//获取自定义布局

        line_queren=view.findViewById(R.id.line_queren)
        textview_name=view.findViewById(R.id.textview_name)
        textview_mess=view.findViewById(R.id.textview_mess)
        line_quxiao=view.findViewById(R.id.line_quxiao)
        textview_1=view.findViewById(R.id.textview_1)
        textview_2=view.findViewById(R.id.textview_2)
        textview_title=view.findViewById(R.id.textview_title)
        imageview_icon=view.findViewById(R.id.imageview_icon)
        imageview_level=view.findViewById(R.id.imageview_level)
        linearlayout_tj1=view.findViewById(R.id.linearlayout_tj1)
        linearlayout_tj2=view.findViewById(R.id.linearlayout_tj2)
        edittext_username=view.findViewById(R.id.edittext_username)

        setContentView(view)
        // The dialog's window already exists once the `Dialog` constructor has run, so `window!!`
        // inside `windowDeploy` does not fail here.
        windowDeploy(0, 0)



        // The label set on `textview_1` in each branch is read back in `onClick` to choose between
        // binding and closing, so it also acts as the mode flag.
        if (systemUser.recommendcode==-1){//没有推荐人
            textview_title.text="绑定推荐人"
            line_quxiao.visibility=View.VISIBLE
            linearlayout_tj1.visibility=View.GONE
            linearlayout_tj2.visibility=View.VISIBLE
            textview_1.text="绑定"

        }else{

            textview_1.text="确认"
            textview_title.text="推荐人"

            // The request options are force-unwrapped, so a null from `GETRequestOptionsYuan`
            // would throw while the dialog is being constructed.
            Glide.with(context1).load(systemUser.recommendimage).apply(QuataLorConfigure.GETRequestOptionsYuan()!!).into(imageview_icon)
            textview_name.text=systemUser.recommendname.toString()
            textview_mess.text="推荐码: "+systemUser.recommendcode


            // Levels -1 to 3 map to `level_1` through `level_5`; any other value leaves the level
            // image unset.
            when(systemUser.recommendlevel){
                -1-> imageview_level.setImageResource(R.drawable.level_1)
                0-> imageview_level.setImageResource(R.drawable.level_2)
                1-> imageview_level.setImageResource(R.drawable.level_3)
                2-> imageview_level.setImageResource(R.drawable.level_4)
                3-> imageview_level.setImageResource(R.drawable.level_5)
            }


            // With cancel hidden and the dialog not cancelable, confirm is the only way to close
            // it in display mode.
            line_quxiao.visibility=View.GONE

            linearlayout_tj2.visibility=View.GONE
            linearlayout_tj1.visibility=View.VISIBLE
        }

        // Back-press and outside touches are ignored, so only the two buttons can close the
        // dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        line_queren.setOnClickListener(this)
        line_quxiao.setOnClickListener(this)

    }



    fun windowDeploy(x: Int, y: Int) {
        val window = window!!
        window.setGravity(Gravity.CENTER)

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        window.setWindowAnimations(R.style.main_menu_animstyle)
    }

    override fun onClick(v: View) {
        if (v==line_queren){
            if(onclickView!=null){
                // Only the exact bind label set in the init block starts a bind; changing that
                // string in one place but not the other would make confirm just close the dialog.
                if (textview_1.text.toString()=="绑定"){
                    BindingUser()
                }else{
                    onclickView!!.SetDialogOnclickView("")
                    dismiss()
                }
            }

        }else
            if (v==line_quxiao){
                onclickView?.SetDialogOnclickView("")
            dismiss()
        }
    }

    fun SetDialogOnclickView(onclickView: DialogOnclickView){
        this.onclickView=onclickView
    }

    interface DialogOnclickView{
        fun SetDialogOnclickView(code:String)
    }


    /**
     * Sends the name exactly as typed, even if empty, and needs `userObj` and `userInterface` to
     * be non-null or it throws.
     */
    fun BindingUser(){
        val name=edittext_username.text.toString()

        val user= QuataLorConfigure.userObj!!
        val userId=user.id
        QuataLorConfigure.userInterface!!.BindingShareUser(userId.toString(),user.token,name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(objectmess1)
    }

    /**
     * Initialized after the init block, but only subscribed from `BindingUser`, which runs on a
     * click after construction has finished.
     */
    var objectmess1: Observer<JSONObject> = object : Observer<JSONObject>{
        override fun onNext(t: JSONObject) {
            try{
                try{
                    val code=t.getInteger("code")
                    // A code of 0 means success; any other code shows the server's `msg` as a
                    // toast and leaves the dialog open for another try.
                    if (code==0){
                         dismiss()
                        val dialog=ShowOperationDialog(context1,"绑定推荐人成功！","确认")
                        dialog.SetDialogOnclickView(object : ShowOperationDialog.DialogOnclickView{
                            override fun SetDialogOnclickView(isSuccess: Boolean) {
                                // `onclickView` is non-null here because `BindingUser` is only
                                // reached when a listener is set.
                                onclickView!!.SetDialogOnclickView("0")
                            }

                        })
                        dialog.show()
                    }else{
                        val mess=t.getString("msg")
                        QuataLorConfigure.ShowToast(context1,mess)
                    }
                }catch (e:Exception){
                    Log.v("app","操作错误>>>>>>>>>>>>>>>"+e)
                }
            }catch (e:Throwable){
                throw e
            }
        }

        // Network or parsing failures show a fixed toast and leave the dialog open.
        override fun onError(e: Throwable) {
            Log.v("app","操作错误>>>>>>>>>>>>>>>"+e)
            QuataLorConfigure.ShowToast(context1,"绑定推荐人失败")
        }

        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {

        }


    }

}
