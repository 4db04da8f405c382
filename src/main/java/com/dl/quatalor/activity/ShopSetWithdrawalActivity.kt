/*
 * Loads and edits a shop's withdrawal accounts for the logged-in user. initView wires the click
 * handlers and calls GetShopInfo, which requests the account list on an IO thread and hands the
 * reply to getyhk on the main thread. getyhk fills one label and one Bank field for each account
 * type 0, 1 and 2. Tapping a row opens ShowWithdrawalDialog prefilled with that type's Bank, and
 * its callback calls setWithdrawal. The observer updatewithdrawal reports the result and, once the
 * user confirms success, reloads the list through GetShopInfo.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.ShowOperationDialog
import com.dl.quatalor.activity.view.ShowWithdrawalDialog
import com.dl.quatalor.dao.Bank
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 商家提现设置
 */
class ShopSetWithdrawalActivity : BaseActivity(), View.OnClickListener {

    /**
     * bank1, bank2 and bank3 hold the last loaded account of types 0, 1 and 2. Each stays null
     * until the server returns that type, and the dialog receives null in that case.
     */
    var bank1:Bank?= null
    var bank2:Bank?= null
    var bank3:Bank?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }


    override fun getResId(): Int {
        return R.layout.activity_setwithdrawal
    }

    /**
     * Every row reports to onClick, which tells rows apart by comparing the clicked view with
     * findViewById. The fetch starts last, so the labels already exist when results arrive.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val ivLeft = findViewById<ImageView>(R.id.ivLeft)
        ivLeft.setOnClickListener(this)
        val linea_type1 = findViewById<LinearLayout>(R.id.linea_type1)
        linea_type1!!.setOnClickListener(this)
        val linea_type2 = findViewById<LinearLayout>(R.id.linea_type2)
        linea_type2!!.setOnClickListener(this)
        val linea_type3 = findViewById<LinearLayout>(R.id.linea_type3)
        linea_type3!!.setOnClickListener(this)
        GetShopInfo()
    }

    /**
     * userObj and userInterface are dereferenced with !!, so calling this before they are set
     * throws. The subscription is not kept, so nothing cancels it if the activity finishes first.
     */
    fun GetShopInfo(){
        var id = QuataLorConfigure.userObj!!.id
        var token = QuataLorConfigure.userObj!!.token
        var observable = QuataLorConfigure.userInterface!!.GetShopWithdrawalsinfo("$id",token)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(getyhk)
    }
    private val getyhk = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(value: JSONObject) {
            try {
                // Only codes 0 and 10000 are handled here. Any other code, or a missing code,
                // leaves the screen unchanged without telling the user.
                val code = value.getInteger("code")
                if (null!=code&&code==0){
                    var jsonArray = value.getJSONArray("data")
                    var size = jsonArray.size
                    (0..size-1).forEach {
                        var json = jsonArray.getJSONObject(it)
                        var name=json.getString("name")
                        var type=json.getInteger("type")
                        var username=json.getString("username")
                        var bankAddress=json.getString("bankAddress")
                        var bankName=json.getString("bankName")
                        // A label is built as name/username; for example, "A" and "123" give
                        // "A/123". A null value shows as the text "null".
                        var titoe = "$name"+"/"+username
                        // Type 0 fills textview_type3 and bank1, and it is the only type that also
                        // keeps bankName and bankAddress. Type 1 fills textview_type1 and bank2.
                        // Type 2 fills textview_type2 and bank3. If two entries share a type, the
                        // later one wins.
                        if(null!=type&&type==0) {
                            var textviewType3 = findViewById<TextView>(R.id.textview_type3);
                            textviewType3.text=titoe.toString()
                            bank1 = Bank()
                            bank1!!.type=type.toString()
                            // toString on a null String yields the text "null", so missing fields
                            // are stored as that word rather than as null.
                            bank1!!.name=name.toString()
                            bank1!!.nubmer = username.toString()
                            bank1!!.bankName =bankName.toString()
                            bank1!!.bankAddress =bankAddress.toString()
                        }else if (null!=type&&type==1){
                            var textviewType1 = findViewById<TextView>(R.id.textview_type1);
                            textviewType1.text=titoe.toString()
                            bank2 = Bank()
                            bank2!!.type=type.toString()
                            bank2!!.name=name.toString()
                            bank2!!.nubmer = username.toString()
                        }else if (null!=type&&type==2){
                            var textviewType2 = findViewById<TextView>(R.id.textview_type2)
                            textviewType2.text=titoe.toString()
                            bank3 = Bank()
                            bank3!!.type=type.toString()
                            bank3!!.name=name.toString()
                            bank3!!.nubmer = username.toString()
                        }
                    }

                }else if(null!=code&&code==10000){
                    // Code 10000 builds ShowLogOut with this activity and the stored username. If
                    // that username is null, !! throws and the catch logs it.
                    var showLogOut = ShowLogOut(this@ShopSetWithdrawalActivity,this@ShopSetWithdrawalActivity,QuataLorConfigure.userObj!!.username!!)
                }


            } catch (e: Exception) {
                // Parsing errors are only logged at verbose level, and whatever the views showed
                // before stays on screen.
                Log.v("app", "错误>>>>>>>>>>>>>>>" + e)
            }

        }

        override fun onError(e: Throwable) {


        }

        override fun onComplete() {}
    }

    /**
     * Rows map to type codes the same way as in getyhk: linea_type1 gives "1" with bank2,
     * linea_type2 gives "2" with bank3, and linea_type3 gives "0" with bank1.
     */
    override fun onClick(v: View?) {
        if(v == findViewById<ImageView>(R.id.ivLeft)){
            finish()
        }else if(v == findViewById<LinearLayout>(R.id.linea_type1)){
            var showWithdrawalDialog = ShowWithdrawalDialog(this@ShopSetWithdrawalActivity,"1",bank2)
            showWithdrawalDialog.SetDialogOnclickView(object :ShowWithdrawalDialog.DialogOnclickView{
                override fun SetDialogOnclickView(type: String, name1: String, name2: String, name3: String, name4: String) {
                    // The dialog's fourth value is passed as bankAddress and its third as
                    // bankName. The same order is used in all three handlers.
                    setWithdrawal(type,name1,name2,name4,name3)
                }
            })
            showWithdrawalDialog.show()
        }else if (v == findViewById<LinearLayout>(R.id.linea_type2)){
            var showWithdrawalDialog = ShowWithdrawalDialog(this@ShopSetWithdrawalActivity,"2",bank3)
            showWithdrawalDialog.SetDialogOnclickView(object :ShowWithdrawalDialog.DialogOnclickView{
                override fun SetDialogOnclickView(type: String, name1: String, name2: String, name3: String, name4: String) {
                    setWithdrawal(type,name1,name2,name4,name3)
                }
            })
            showWithdrawalDialog.show()
        }else if (v == findViewById<LinearLayout>(R.id.linea_type3)){
            var showWithdrawalDialog = ShowWithdrawalDialog(this@ShopSetWithdrawalActivity,"0",bank1)
            showWithdrawalDialog.SetDialogOnclickView(object :ShowWithdrawalDialog.DialogOnclickView{
                override fun SetDialogOnclickView(type: String, name1: String, name2: String, name3: String, name4: String) {
                    setWithdrawal(type,name1,name2,name4,name3)
                }
            })
            showWithdrawalDialog.show()
        }
    }

    /**
     * The values go to SetShopWithdrawal in the order shown, with the numeric id turned into a
     * string.
     */
    fun setWithdrawal(type:String,username:String,name:String,bankAddress:String,bankName:String){
        var id = QuataLorConfigure.userObj!!.id
        var token = QuataLorConfigure.userObj!!.token
        var observable = QuataLorConfigure.userInterface!!.SetShopWithdrawal("$id",token,type,
                username,name,bankAddress,bankName)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(updatewithdrawal)
    }

    /**
     * onSubscribe shows the loading dialog before the request runs. onError and onComplete both
     * close it, so either ending dismisses it.
     */
    var updatewithdrawal: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@ShopSetWithdrawalActivity,"加载中...")
        }

        override fun onNext(value: JSONObject) {
            try {
                val code = value.getInteger("code")
                if (null!=code && code==0){
                    // The confirm callback reloads the accounts whatever bo holds, so the labels
                    // and Bank fields show the saved values.
                    var showOperationDialog = ShowOperationDialog(this@ShopSetWithdrawalActivity,"操作成功","确认")
                    showOperationDialog.SetDialogOnclickView(object :ShowOperationDialog.DialogOnclickView{
                        override fun SetDialogOnclickView(bo: Boolean) {
                            GetShopInfo()
                        }
                    })
                    showOperationDialog.show()
                }else if (null!=code&&code==10000){
                    var showLogOut = ShowLogOut(this@ShopSetWithdrawalActivity,this@ShopSetWithdrawalActivity,QuataLorConfigure.userObj!!.username!!)
                }else{
                    // Any other code shows the server's msg as a toast.
                    var msg = value.getString("msg")
                    QuataLorConfigure.ShowToast(this@ShopSetWithdrawalActivity,msg)
                }
            } catch (e: Exception) {
                Log.v("app", "操作错误>>>>>>>>>>>>>>>" + e)
            }

        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    /**
     * Both network callbacks are empty, so a change in connectivity does not trigger a reload.
     */
    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {
    }
}
