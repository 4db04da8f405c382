/*
 * Shows a centered dialog that shares one item with a list of contacts through a server call. The
 * constructor builds user_list from the contacts as comma-joined userid_type pairs and adds one
 * FenXiangImage per contact. The share button calls fenxiang, which picks a title, trims the list
 * and sends type, mp4_url, the title and id through QuataLorConfigure.userInterface.ChatShareUser.
 * The request runs on the io scheduler, and fenxiangObserver handles the reply on the main thread.
 * On success it closes the dialog and broadcasts; otherwise it shows a toast.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.layout_item.FenXiangImage
import com.dl.quatalor.dao.ContactInfo
import com.dl.quatalor.service.QuataLorConfigure

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FenXiangSDiaLog(private var context1: Context, private var activity: Activity?, private var contactInfos: List<ContactInfo>, private var type:Int, private var mp4_url: String, private var id:Int) : Dialog(context1, R.style.MyDialog1), View.OnClickListener {

    /**
     * Filled once in init: contacts with userid 12, type 1 and userid 34, type 2 give
     * "12_1,34_2,". An empty contact list leaves it empty.
     */
    var user_list = ""
    lateinit  var textview_quxiao: TextView
    lateinit  var line_youhuilist: LinearLayout
    lateinit  var textview_fenxiang: TextView
    lateinit  var edttext_name: EditText

    init {

        val  inflater = LayoutInflater.from(getContext())
        val outerView = inflater.inflate(R.layout.fenxiangs_dialog, null)
        textview_quxiao = outerView.findViewById<TextView>(R.id.textview_quxiao)
        line_youhuilist = outerView.findViewById<LinearLayout>(R.id.line_youhuilist)
        textview_fenxiang = outerView.findViewById(R.id.textview_fenxiang)
        edttext_name = outerView.findViewById<EditText>(R.id.edttext_name)

        // One avatar view is added per contact, in the same order as the ids written to user_list.
        for (contactInfo in contactInfos) {
            user_list = user_list + contactInfo.userid.toString() + "_" + contactInfo.type + ","
            line_youhuilist.addView(FenXiangImage(getContext(), contactInfo.getImage()))
        }

        setContentView(outerView)
        windowDeploy(0, 0)
        setCanceledOnTouchOutside(true)
        textview_quxiao.setOnClickListener(this)
        textview_fenxiang.setOnClickListener(this)

    }

    /**
     * Centers a full-width, content-height window with the same menu animation as the sheet
     * dialogs.
     */
    fun windowDeploy(x: Int, y: Int) {
        val window = window!!
        window.setGravity(Gravity.CENTER)
        window.setLayout(MATCH_PARENT, WRAP_CONTENT)
        window.setWindowAnimations(R.style.main_menu_animstyle)

    }

    override fun onClick(v: View) {
        if (v === textview_quxiao) {
            dismiss()
        } else if (v === textview_fenxiang) {
            fenxiang()
        }
    }

    fun fenxiang() {
        // A blank entry, including one made only of spaces or control characters, is replaced by
        // the user's name plus a fixed suffix for types 6 to 9; any other type keeps the blank
        // title.
        var biaoti: String? = edttext_name.text.toString()
        // Fall back to a default title when none was entered
        if (biaoti == null || biaoti.trim { it <= ' ' }== "") {
            if(type == 6){
                biaoti = QuataLorConfigure.userObj!!.name.toString() +"分享视频"
            }else if(type == 7){
                biaoti = QuataLorConfigure.userObj!!.name.toString() +"分享一条人脉"
            }else if(type == 8){
                biaoti = QuataLorConfigure.userObj!!.name.toString() +"分享商家"
            }else if(type == 9){
                biaoti = QuataLorConfigure.userObj!!.name.toString() +"分享商品"
            }
        }
        // Drop the trailing comma
        if (user_list.endsWith(",")) {

            user_list = user_list.substring(0, user_list.length - 1)
        }
        // userInterface, userObj and the returned observable are all asserted with !!, so missing
        // login state throws here instead of sending a request.
        var    observable = QuataLorConfigure.userInterface!!.ChatShareUser(QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token,
                user_list + "",
                type.toString() + "",
                mp4_url,
                biaoti,
                id.toString() + "")!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(fenxiangObserver)


    }


    /**
     * Initialized after the init block, because Kotlin runs property initializers and init blocks
     * in declaration order. That order is safe because fenxiang reads it only from a click, once
     * construction has finished. The same instance is subscribed on every tap.
     */
    private val fenxiangObserver = object : Observer<JSONObject> {

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(jsonObject: JSONObject) {
            try{
                val code = jsonObject.getInteger("code")
                // Only a code of exactly 0 counts as success; a missing code or any other value
                // shows the server's msg instead.
                if (code != null && code == 0) {
                    dismiss()
                    // After dismissing, the dialog broadcasts action MESS_ERVICE with the error
                    // extra set to 3, then shows a success alert bound to activity.
                    val intent = Intent("MESS_ERVICE")
                    intent.putExtra("error", "3")
                    getContext().sendBroadcast(intent)
                    val dialog = EaseAlertDialog(getContext(), "分享成功！", activity)
                    dialog.show()
                }else{
                    QuataLorConfigure.ShowToast(getContext(), jsonObject.getString("msg"))
                }
            } catch (e:Exception){
                Log.v("app", "评论>>>>" + e)
            }
        }

        // Any failure of the request itself shows the same network-error toast and leaves the
        // dialog open.
        override fun onError(e: Throwable) {
            QuataLorConfigure.ShowToast(getContext(), "当前网络异常!")
        }

        override fun onComplete() {

        }

    }

}
