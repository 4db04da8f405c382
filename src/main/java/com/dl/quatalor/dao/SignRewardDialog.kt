/*
 * Shows a sign-in reward dialog that loads its content before it appears. The constructor inflates
 * the layout, sizes the background panel from the screen width, sets up the window and then calls
 * GetDayList at once. That request runs on an IO thread and delivers on the main thread to
 * objectmess. objectmess shows a loading indicator, fills the month count and seven day slots, and
 * calls show() only when the reply has code 0. QuataLorConfigure.userInterface and userObj must
 * already be set, because they are read with !! during construction.
 */
package com.dl.quatalor.dao

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.service.QuataLorConfigure

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SignRewardDialog : Dialog, View.OnClickListener {
    lateinit var linea_bg:RelativeLayout
    lateinit var imageview_colse:ImageView

    lateinit var textview_daytian:TextView

    lateinit var imageview_buttom:ImageView

    /**
     * Each day slot pairs an image view and a text view; onNext sets both to selected when that
     * day's state is 1, so the selected look comes from the layout's resources.
     */
    lateinit var textview_image1:TextView
    lateinit var textview_text1:TextView
    lateinit var textview_image2:TextView
    lateinit var textview_text2:TextView
    lateinit var textview_image3:TextView
    lateinit var textview_text3:TextView
    lateinit var textview_image4:TextView
    lateinit var textview_text4:TextView
    lateinit var textview_image5:TextView
    lateinit var textview_text5:TextView
    lateinit var textview_image6:TextView
    lateinit var textview_text6:TextView
    lateinit var textview_image7:TextView
    lateinit var textview_text7:TextView

    /**
     * Money labels for days 1 to 7, filled from each entry's money after it passes through
     * QuataLorConfigure.GetMoney.
     */
    lateinit var textview_money1:TextView
    lateinit var textview_money2:TextView
    lateinit var textview_money3:TextView
    lateinit var textview_money4:TextView
    lateinit var textview_money5:TextView
    lateinit var textview_money6:TextView
    lateinit var textview_money7:TextView


    private var onclickView:DialogOnclickView?=null
    interface DialogOnclickView{
        fun SetDialogOnclickView(flage:Boolean)
    }
    fun SetDialogOnclickView(onclickView:DialogOnclickView){
        this.onclickView=onclickView
    }
    /**
     * Set in the constructor before any request starts, so the !! reads in the observer callbacks
     * find it non-null.
     */
    var context1:Context? = null
    /**
     * Kotlin runs property initializers after the super call and before this body, so objectmess
     * already exists when GetDayList subscribes at the end.
     */
    constructor(context1: Context) : super(context1,R.style.MyDialog){
        this.context1=context1
        val view=LayoutInflater.from(context1).inflate(R.layout.show_signrewarddialog,null)
        this.linea_bg=view.findViewById(R.id.linea_bg)
        this.imageview_colse=view.findViewById(R.id.imageview_colse)

        this.textview_daytian=view.findViewById(R.id.textview_daytian)

        this.imageview_buttom=view.findViewById(R.id.imageview_buttom)

        this.textview_image1=view.findViewById(R.id.textview_image1)
        this.textview_text1=view.findViewById(R.id.textview_text1)
        this.textview_image2=view.findViewById(R.id.textview_image2)
        this.textview_text2=view.findViewById(R.id.textview_text2)
        this.textview_image3=view.findViewById(R.id.textview_image3)
        this.textview_text3=view.findViewById(R.id.textview_text3)
        this.textview_image4=view.findViewById(R.id.textview_image4)
        this.textview_text4=view.findViewById(R.id.textview_text4)
        this.textview_image5=view.findViewById(R.id.textview_image5)
        this.textview_text5=view.findViewById(R.id.textview_text5)
        this.textview_image6=view.findViewById(R.id.textview_image6)
        this.textview_text6=view.findViewById(R.id.textview_text6)
        this.textview_image7=view.findViewById(R.id.textview_image7)
        this.textview_text7=view.findViewById(R.id.textview_text7)

        this.textview_money1=view.findViewById(R.id.textview_money1)
        this.textview_money2=view.findViewById(R.id.textview_money2)
        this.textview_money3=view.findViewById(R.id.textview_money3)
        this.textview_money4=view.findViewById(R.id.textview_money4)
        this.textview_money5=view.findViewById(R.id.textview_money5)
        this.textview_money6=view.findViewById(R.id.textview_money6)
        this.textview_money7=view.findViewById(R.id.textview_money7)

        // The panel is the screen width minus dip2px(60), and 1.3 times as tall; for example, with
        // a width of 1080 and dip2px giving 180, it is 900 by 1170, with toInt truncating any
        // fraction.
        val width=QuataLorConfigure.width-QuataLorConfigure.dip2px(context,60.toFloat())
        var lp= linea_bg.layoutParams
        lp.height=(width*1.3).toInt()
        lp.width=width
        linea_bg.layoutParams=lp
        // The panel's size is set on its layout params before the view becomes the content.
        setContentView(view)
        windowDeploy(0,0)
        // 触摸对话框以外的地方不取消对话框
        setCanceledOnTouchOutside(false)
        // Back presses and outside touches are both blocked, so the two image clicks in onClick
        // are the only way this code closes the dialog.
        setCancelable(false)
        imageview_colse.setOnClickListener(this)
        imageview_buttom.setOnClickListener(this)

        GetDayList()
    }

    /**
     * Centers the window, stretches it to full width with content height, and applies the
     * DialogRight animation; the panel's own fixed size sits inside that.
     */
    fun windowDeploy(x: Int, y: Int) {
        val window=getWindow()
        window.setGravity(Gravity.CENTER)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.DialogRight)
    }
    /**
     * The close image and the bottom image both just dismiss; clicks on any other view do nothing.
     */
    override fun onClick(v: View) {
        if (v==this.imageview_colse){
            this.dismiss()
        }else if (v==this.imageview_buttom){
            dismiss()
        }
    }

    /**
     *   签到列表回调
     */
    var objectmess: Observer<JSONObject> =object :Observer<JSONObject> {
        // Closes the loading indicator opened in onSubscribe; because onNext catches its own
        // exceptions, the stream can still reach this point after a parse failure.
        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }

        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(context1!!,"加载中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                // getInteger gives null when "code" is missing, and that null falls into the else
                // branch like any non-zero code.
                var code=jsonObject.getInteger("code")
                if (code!= null &&code==0){
                    var this_month=jsonObject.getInteger("this_month")
                    var type=jsonObject.getInteger("type")

                    // If "this_month" is absent, Kotlin string concatenation puts the text "null"
                    // into the label.
                    textview_daytian.text="本月已签到" + this_month +"天"

                    // If "data" is missing, getJSONArray returns null and toJSONString throws; the
                    // catch below logs it, so the dialog is never shown and no toast appears.
                    var list_dayTime:ArrayList<DayTime> = JSONObject.parseArray(jsonObject.getJSONArray("data").toJSONString(),DayTime::class.java) as ArrayList<DayTime>
                    //按天刷新签到状态和奖励
                    for (d in 0.until(list_dayTime.size)){
                        // The slot is picked by the entry's type, not by its list position: types
                        // outside 1 to 7 are skipped, a repeated type overwrites the earlier one,
                        // and a day with no entry keeps its layout defaults.
                        when(list_dayTime.get(d).type){
                            1 ->{
                                textview_image1.isSelected=list_dayTime.get(d).state==1
                                textview_text1.isSelected=list_dayTime.get(d).state==1
                                textview_text1.text=list_dayTime.get(d).mess.toString()
                                textview_money1.text=QuataLorConfigure.GetMoney(list_dayTime.get(d).money).toString()
                            }
                            2 ->{
                                textview_image2.isSelected=list_dayTime.get(d).state==1
                                textview_text2.isSelected=list_dayTime.get(d).state==1
                                textview_text2.text=list_dayTime.get(d).mess.toString()
                                textview_money2.text=QuataLorConfigure.GetMoney(list_dayTime.get(d).money).toString()
                            }
                            3 ->{
                                textview_image3.isSelected=list_dayTime.get(d).state==1
                                textview_text3.isSelected=list_dayTime.get(d).state==1
                                textview_text3.text=list_dayTime.get(d).mess.toString()
                                textview_money3.text=QuataLorConfigure.GetMoney(list_dayTime.get(d).money).toString()
                            }
                            4 ->{
                                textview_image4.isSelected=list_dayTime.get(d).state==1
                                textview_text4.isSelected=list_dayTime.get(d).state==1
                                textview_text4.text=list_dayTime.get(d).mess.toString()
                                textview_money4.text=QuataLorConfigure.GetMoney(list_dayTime.get(d).money).toString()
                            }
                            5->{
                                textview_image5.isSelected=list_dayTime.get(d).state==1
                                textview_text5.isSelected=list_dayTime.get(d).state==1
                                textview_text5.text=list_dayTime.get(d).mess.toString()
                                // Day 5's amount gets three leading spaces and day 7's gets five
                                // trailing spaces; the other days get no padding.
                                textview_money5.text="   "+QuataLorConfigure.GetMoney(list_dayTime.get(d).money)
                            }
                            6 ->{
                                textview_image6.isSelected=list_dayTime.get(d).state==1
                                textview_text6.isSelected=list_dayTime.get(d).state==1
                                textview_text6.text=list_dayTime.get(d).mess.toString()
                                textview_money6.text=QuataLorConfigure.GetMoney(list_dayTime.get(d).money).toString()
                            }
                            7 ->{
                                textview_image7.isSelected=list_dayTime.get(d).state==1
                                textview_text7.isSelected=list_dayTime.get(d).state==1
                                textview_text7.text=list_dayTime.get(d).mess.toString()
                                textview_money7.text=QuataLorConfigure.GetMoney(list_dayTime.get(d).money).toString()+"     "
                            }
                        }
                    }

                    // This runs on the main thread because of observeOn, so show() is safe to call
                    // here; if the reply fails, the dialog is built but never shown.
                    show()
                }else{
                    var msg=jsonObject.getString("msg")
                    // A non-zero or missing code shows the server's "msg" text as a toast instead
                    // of the dialog.
                    QuataLorConfigure.ShowToast(context1!!,msg)
                }
            }catch (e:Exception){
                // Any exception from parsing or view updates ends up here, after some slots may
                // already have been filled; it is only logged.
                Log.v("app","操作错误>>>>>>>>>>>>>>>" + e)
            }

        }

        // A network or stream error closes the loading indicator without showing the dialog or any
        // message.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }
    }

    /**
     *   只读取返回码的回调
     */
    val getinit: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {

        }

        // Checks for code 0 but does nothing in either case; exceptions from reading the reply are
        // only logged.
        override fun onNext(jsonObject: JSONObject) {

            try {

                var code=jsonObject.getInteger("code")
                if (code!= null &&code==0){

                }
            }catch (e:Exception){
                Log.v("app","确认收货错误错误>>>>>>>>>>>>>>>" + e)
            }

        }
        override fun onError(e: Throwable) {

            Log.v("app","发送消息失败>>>>>>>>>>>>>>>" + e)
        }

    }

    /**
     *   获取签到列表
     */
    fun GetDayList(){
        // Both !! reads throw from the constructor if no user session is set. The Disposable from
        // subscribe is not kept, so the dialog cannot cancel the request once it has started.
        var  observable: Observable<JSONObject> =QuataLorConfigure.userInterface!!.GetUserSignList(QuataLorConfigure.userObj!!.id.toString(),QuataLorConfigure.userObj!!.token).subscribeOn(
            Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        //订阅
        observable.subscribe(objectmess)
    }

}
