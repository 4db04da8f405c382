/*
 * Creates a new delivery address or edits an existing one, then submits it to the server. In
 * initView, type "0" starts an empty form with id "-1"; any other type fills the form from a
 * FoodAddress extra. Tapping the location row opens SelectLocationActivity under request 10010,
 * and onActivityResult stores the coordinates it returns. The submit button checks every field and
 * calls AddAddressFood, which runs AddFoodAddress on an io thread and passes the reply to the
 * shared getaddress observer on the main thread.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.View
import butterknife.OnClick
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.FoodAddress
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_food_addaddress.*

class FoodAddAddressActivity : BaseActivity(){

    override fun getResId(): Int {
        return R.layout.activity_food_addaddress
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    var type:String ="0"
    override fun initView(savedInstanceState: Bundle?) {
        type=intent.getStringExtra("type")
        // Pre-selecting textview_yes matches the default sex value of "0".
        textview_yes.isSelected=true

        textview_yes.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                textview_yes.isSelected=true
                textview_no.isSelected=false
                // sex is sent as the sex field: "0" for textview_yes, "1" for textview_no,
                // matching the address.sex check below.
                sex="0"
            }
        })

        textview_no.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                textview_yes.isSelected=false
                textview_no.isSelected=true
                sex="1"
            }
        })

        // In create mode no fields are prefilled, and the id stays at its default of "-1".
        if (type=="0"){
            id="-1"
        }else{
            // Edit mode needs a FoodAddress extra stored under "foodAddress", or this cast fails.
            var address= intent.getSerializableExtra("foodAddress") as FoodAddress
            // A sex of 0 selects textview_yes and any other value selects textview_no, the same
            // mapping the click listeners use.
            if (address.sex==0){
                textview_yes.isSelected=true
                textview_no.isSelected=false
            }else{
                textview_yes.isSelected=false
                textview_no.isSelected=true
            }
            sex= address.sex.toString()
            id= address.id.toString()
            textview_address.text=address.address .toString()
            edittext_addressmenpai.setText(Editable.Factory.getInstance().newEditable(address.houseNumber.toString()))
            edittext_name.setText(Editable.Factory.getInstance().newEditable(address.name.toString()))
            edittext_phone.setText(Editable.Factory.getInstance().newEditable(address.phone.toString()))
            // Keeping the loaded coordinates lets an edited address pass the longitude and
            // latitude check without choosing a location again.
            longitude=address.longitude.toString()
            latitude=address.latitude.toString()
        }

    }

    // One observer serves every submit: onSubscribe shows the waiting dialog, and onError or
    // onComplete closes it.
    var getaddress: Observer<JSONObject>
    init {
        getaddress =object : Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {
                QuataLorConfigure.ShowDialog(this@FoodAddAddressActivity , "请稍等...")
            }

            // A failed request only closes the dialog and shows no message to the user.
            override fun onError(e: Throwable) {
                QuataLorConfigure.colse_dlog()
            }

            override fun onComplete() {
                QuataLorConfigure.colse_dlog()
            }

            override fun onNext(jsonObject: JSONObject) {
                try {
                    try {
                        val code = jsonObject.getInteger("code")
                        // A missing code counts as neither 0 nor 10000, so it falls through to the
                        // msg toast.
                        if (code != null && code == 0) {
                            // Result 10011 tells the calling activity that the address was saved
                            // before this screen closes.
                            setResult(10011 ,Intent())
                            finish()
                        } else if (code != null && code == 10000) {
                            // Code 10000 opens the logout prompt, which requires userObj and its
                            // username to be non-null.
                            ShowLogOut(this@FoodAddAddressActivity, this@FoodAddAddressActivity, QuataLorConfigure.userObj!!.username!!)
                        } else {
                            QuataLorConfigure.ShowToast(this@FoodAddAddressActivity, jsonObject.getString("msg"))
                        }
                    } catch (e: Exception) {
                        // Errors while reading the reply are only logged, and the screen stays
                        // open.
                        Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
                    }

                } finally {
                }
            }
        }
    }

    var id:String="-1"
    var sex:String="0"
    @OnClick(R.id.left,R.id.linearlayout_addressseelct,R.id.button_fabiao)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.left -> finish()
            R.id.linearlayout_addressseelct -> {
                // Request code 10010 must match the check in onActivityResult.
                startActivityForResult(Intent(this, SelectLocationActivity::class.java), 10010)
            }
            R.id.button_fabiao -> {
                val address = textview_address.text.toString()
                val addressmenpai = edittext_addressmenpai.text.toString()
                val name = edittext_name.text.toString()
                val phone = edittext_phone.text.toString()

                // The checks run in order, and the first empty field shows its toast and stops the
                // submit. Because of trim, a field holding only spaces counts as empty.
                if (address.trim() == "") {
                    QuataLorConfigure.ShowToast(this, "请选择收货地址")
                    return
                }
                if (addressmenpai.trim() == "") {
                    QuataLorConfigure.ShowToast(this, "请填写门牌号")
                    return
                }
                if (name.trim() == "") {
                    QuataLorConfigure.ShowToast(this, "请填写联系人")
                    return
                }
                if (phone.trim() == "") {
                    QuataLorConfigure.ShowToast(this, "请填写手机号")
                    return
                }
                // The coordinates stay empty until a location is picked or loaded in edit mode.
                if (longitude == "" || latitude == "") {
                    QuataLorConfigure.ShowToast(this, "收货地址失效，请重新选择")
                    return
                }

                // The arguments follow AddAddressFood's parameter order, with latitude before
                // longitude.
                AddAddressFood(id, name, phone, sex, address, addressmenpai, latitude, longitude)
            }
        }
    }

    //选取地址返回
    var longitude=""
    var latitude= ""
    // resultCode is not checked, so any non-null data returned for request 10010 updates the
    // coordinates and the shown text.
    override fun onActivityResult(requestCode: Int, resultCode: Int,data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==10010){
            if (data!=null){
                try {
                    val address= data.getStringExtra("address")
                    var name= data.getStringExtra("name")
                    longitude= data.getStringExtra("longitude")
                    latitude= data.getStringExtra("latitude")
                    // The address text shows the picked place's "name" extra.
                    textview_address.text=name.toString()
                }catch (e:Exception){

                }
            }
        }
    }

    // Both network callbacks are empty, so connectivity changes have no effect on this screen.
    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {
    }

    fun AddAddressFood( id:String,name:String,phone:String,sex:String,address:String,house_number:String,latitude:String,longitude:String) {
        // The user id and token come from userObj, so userInterface and userObj must both be set
        // before submitting.
        var observable = QuataLorConfigure.userInterface!!.AddFoodAddress(QuataLorConfigure.userObj!!.id.toString(),QuataLorConfigure.userObj!!.token,id,name,phone,sex,address,house_number,latitude,longitude)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // Subscribing triggers onSubscribe, which shows the dialog before the request runs.
        observable.subscribe(getaddress)
    }
}
