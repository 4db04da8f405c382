/*
 * Lists the signed-in user's saved addresses and lets them open the screen for adding one. Every
 * onStart fetches the list with the user's id and token, and the getaddress observer rebuilds the
 * line_items container with one Address_Item row per entry. The "type" extra read in onCreate is
 * passed unchanged to every row. The observer keeps its subscription so onStop can cancel a
 * pending request and close the waiting dialog.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import butterknife.OnClick
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.Address_Item
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.Address
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class UserAddressActivity : BaseActivity() {
    /**
     * Holds the "type" extra from the launching intent, or "-1" when there is none; it is handed
     * to every Address_Item row.
     */
    var type11: String? = null
    /**
     * Set in onSubscribe so that onStop can cancel the request that is still running.
     */
    private var getaddressDisposable: Disposable? = null
    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {

    }

    override fun getResId(): Int {
        return R.layout.activity_user_address
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //判断状态颜色
        QuataLorConfigure.Immersive1(getWindow())
        val intent = intent
        type11 = intent?.getStringExtra("type")
        // getStringExtra gives null when the extra is missing, so the "-1" default keeps the rows
        // from getting null.
        if (type11 == null) {
            type11 = "-1"
        }

    }

    /**
     * The list is fetched here rather than in onCreate, so it is reloaded each time the screen
     * becomes visible again, such as on return from the add-address screen.
     */
    override fun onStart() {
        super.onStart()
        getaddress()
    }

    /**
     * Disposing stops a late response from reaching the observer after the screen is hidden. The
     * dialog is closed here because disposal means onNext, onError and onComplete will not run.
     */
    override fun onStop() {
        getaddressDisposable?.dispose()
        QuataLorConfigure.colse_dlog()
        super.onStop()
    }

    @OnClick(R.id.img_back, R.id.line_userinfo)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.img_back -> {
                finish()
            }
            R.id.line_userinfo -> {
                val intent = Intent(this, UserAddAddressActivity::class.java)
                intent.putExtra("type", "0")
                startActivity(intent)
            }

        }
    }

    /**
     * One observer is shared by every getaddress call. Each new subscription replaces the stored
     * disposable.
     */
    private val getaddress = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) { //显示等待弹窗
            getaddressDisposable = d
            QuataLorConfigure.ShowDialog(this@UserAddressActivity, "请稍等...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    //成功
                    findViewById<LinearLayout>(R.id.line_items).removeAllViews()
                    val jsonArray = jsonObject.getJSONArray("data")
                    val sizes = jsonArray.size
                    for (i in 0 until sizes) {
                        val jsonObject1 = jsonArray.getJSONObject(i)
                        val name = jsonObject1.getString("name")
                        val time = jsonObject1.getString("time")
                        val type = jsonObject1.getString("type")
                        val phone = jsonObject1.getString("phone")
                        val address = jsonObject1.getString("address")
                        val addressinfo = jsonObject1.getString("addressinfo")
                        // Address.id holds the numeric id as text.
                        val id = jsonObject1.getInteger("id").toString() + ""
                        val codes=jsonObject1.getString("codes")
                        val ads = Address()
                        ads.address = address
                        ads.addressinfo = addressinfo
                        ads.phone = phone
                        ads.name = name
                        ads.time = time
                        ads.type = type
                        ads.id = id
                        ads.codes=codes
                        // Each row gets the activity twice, its address, the container it sits in,
                        // and type11.
                        findViewById<LinearLayout>(R.id.line_items).addView(
                            Address_Item(
                                this@UserAddressActivity, this@UserAddressActivity, ads,
                                findViewById(R.id.line_items), type11
                            )
                        )

                    }
                } else if (code != null && code == 10000) {
                    ShowLogOut(
                        this@UserAddressActivity,
                        this@UserAddressActivity,
                        QuataLorConfigure.userObj!!.username!!
                    )
                } else {
                    QuataLorConfigure.ShowToast(
                        this@UserAddressActivity,
                        jsonObject.getString("msg")
                    )
                }
            } catch (e: Exception) {
                // Parse errors are only logged. The finally block closes the dialog on every path.
                Log.v("app", "错误>>>>>>>>>>>>>>>$e")
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() { //隐藏等待弹窗
            QuataLorConfigure.colse_dlog()
        }
    }

    /**
     * The request runs on the IO scheduler and is observed on the main thread, because the
     * observer changes views.
     */
    fun getaddress() {
        QuataLorConfigure.userInterface!!.ChatGetUserAddress(
            QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token
        )
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(getaddress)
    }
}
