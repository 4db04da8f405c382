/*
 * Shows and edits the logged-in user's gender, city and signature on a profile screen. Labels are
 * filled from the shared user object held by QuataLorConfigure. The gender row opens a two-choice
 * dialog, the address row opens an AddressPicker, and the signature row starts UpdateInfoActivity.
 * Gender and address changes both go through UpdateXingbie, whose reply reaches the updateimage
 * observer on the main thread. On success that observer copies the returned fields into the shared
 * user object and sends a broadcast; on failure it resets the labels from that object and shows a
 * toast.
 */
package com.dl.quatalor.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.dao.UserObj
import com.dl.quatalor.service.AddressPicker
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.MultipartBody

class UserInfoSActivity : BaseActivity() {
    var dialog: AlertDialog? = null
    var picker: AddressPicker? = null
    /**
     * One observer instance handles the reply to every update request sent from this screen.
     */
    private val updateimage = object : Observer<JSONObject> {
        override fun onNext(jsonObject: JSONObject) {
            try {
                // The code is read as a nullable Int, so a reply without a code counts as a
                // failure just like any non-zero code.
                val code: Int? = jsonObject.getInteger("code")
                if (code != 0) {
                    this@UserInfoSActivity.showSaveFailed()
                    return
                }
                val address = jsonObject.getString("address")
                val sex = jsonObject.getInteger("sex")
                val name = jsonObject.getString("name")
                val signature = jsonObject.getString("signature")
                // Each returned field overwrites the matching property on the user object that
                // QuataLorConfigure returns, and the screen's labels are later read from that
                // object.
                val obj: UserObj? = QuataLorConfigure.getUserObj()
                obj!!.sex = sex
                val obj2: UserObj? = QuataLorConfigure.getUserObj()
                obj2!!.name = name
                val obj3: UserObj? = QuataLorConfigure.getUserObj()
                obj3!!.city = address
                val obj4: UserObj? = QuataLorConfigure.getUserObj()
                obj4!!.signature = signature
                // Tells any receiver registered for this action that the update succeeded,
                // carrying "2" under the "error" key.
                val intent = Intent("MESS_ERVICE")
                intent.putExtra("error", "2")
                this@UserInfoSActivity.sendBroadcast(intent)
            } catch (e: Exception) {
                val sb = StringBuilder()
                sb.append("错误>>>>>>>>>>>>>>>")
                sb.append(e)
                Log.v("app", sb.toString())
            } finally {
                // Runs on success, on the early return after a failed code and on a parse
                // exception, so the loading dialog is always closed once a reply arrives.
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            this@UserInfoSActivity.showSaveFailed()
        }

        override fun onComplete() {}

        override fun onSubscribe(disposable: Disposable) {}
    }

    /**
     * The dialog and picker write a label before the request is sent, so this puts the gender and
     * address labels back to the stored values; a sex other than 0 or 1 leaves the gender label as
     * it is.
     */
    private fun showSaveFailed() {
        val obj = QuataLorConfigure.getUserObj()!!
        if (obj.sex == 0) {
            findViewById<TextView>(R.id.textview_xijgbie).text = "男"
        } else if (obj.sex == 1) {
            findViewById<TextView>(R.id.textview_xijgbie).text = "女"
        }
        findViewById<TextView>(R.id.textview_address).text = obj.city
        QuataLorConfigure.ShowToast(this, "修改失败")
    }

    override fun onNetworkConnected(netType: NetUtils.NetType?) {}

    override fun onNetworkDisConnected() {}

    override fun getResId(): Int {
        return R.layout.activity_user_infos
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        QuataLorConfigure.Immersive1(window)
    }

    /**
     * A chosen province and city, for example "P" and "C", are shown at once as "P-C" and sent
     * with "-1" in the sex slot.
     */
    public override fun initView(bundle: Bundle?) {
        this.picker = AddressPicker(this)
        this.picker!!.setAddressListener(object : AddressPicker.OnAddressListener {
            override fun onAddressSelected(province: String, city: String) {
                (this@UserInfoSActivity.findViewById<TextView>(R.id.textview_address)).text = "$province-$city"
                this@UserInfoSActivity.UpdateXingbie("-1", "$province-$city")
            }
        })
    }

    /**
     * Reading the shared object in onStart rather than once in onCreate means changes made while
     * another screen was on top show up when this one returns.
     */
    override fun onStart() {
        super.onStart()
        val sb = StringBuilder()
        sb.append(QuataLorConfigure.getUserObj()!!.sex)
        sb.append("")
        Log.v("OkHttp", sb.toString())
        if (QuataLorConfigure.getUserObj()!!.sex == 0) {
            findViewById<TextView>(R.id.textview_xijgbie).text = "男"
        } else if (QuataLorConfigure.getUserObj()!!.sex == 1) {
            findViewById<TextView>(R.id.textview_xijgbie).text = "女"
        }
        findViewById<TextView>(R.id.textview_address).text = QuataLorConfigure.getUserObj()!!.city
        findViewById<TextView>(R.id.textview_names).text = QuataLorConfigure.getUserObj()!!.signature
    }

    /**
     * The back button closes the screen; each of the three rows opens its own editor.
     */
    @OnClick(R.id.img_back, R.id.lien_userinfo1, R.id.lien_userinfo2, R.id.lien_userinfo3)
    fun onViewClicked(view: View) {
        val id = view.id
        if (id != R.id.img_back) {
            when (id) {
                // The stored sex is turned into text, so 0 becomes "0" and selects the first
                // option in the dialog.
                R.id.lien_userinfo1 -> showxingbie("" + QuataLorConfigure.getUserObj()!!.sex)
                R.id.lien_userinfo2 -> this.picker!!.show()
                R.id.lien_userinfo3 -> {
                    val intent = Intent(this, UpdateInfoActivity::class.java)
                    intent.putExtra("type", "2")
                    intent.putExtra("name", "个性签名")
                    intent.putExtra("content", QuataLorConfigure.getUserObj()!!.signature)
                    startActivity(intent)
                }
            }
        } else {
            finish()
        }
    }

    /**
     * Any value other than "0" marks the second option as selected. Picking an option sends the
     * new sex with "-1" in the address slot, closes the dialog and sets the label before the
     * server replies.
     */
    fun showxingbie(sex: String) {
        val builder = AlertDialog.Builder(this)
        val inflate = LayoutInflater.from(this).inflate(R.layout.gender_dialog, null)
        val linearLayout = inflate.findViewById<LinearLayout>(R.id.lien_nan)
        val linearLayout2 = inflate.findViewById<LinearLayout>(R.id.lien_n)
        val imageView = inflate.findViewById<ImageView>(2131231323)
        val imageView2 = inflate.findViewById<ImageView>(R.id.ivAliCheck1)
        // The dialog is kept in a field so the click listeners below can dismiss it.
        this.dialog = builder.create()
        if (sex == "0") {
            imageView.isSelected = true
            imageView2.isSelected = false
        } else {
            imageView.isSelected = false
            imageView2.isSelected = true
        }
        linearLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                imageView.isSelected = true
                imageView2.isSelected = false
                this@UserInfoSActivity.UpdateXingbie("0", "-1")
                this@UserInfoSActivity.dialog!!.dismiss()
                (this@UserInfoSActivity.findViewById<TextView>(R.id.textview_xijgbie)).text = "男"
            }
        })
        linearLayout2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                imageView.isSelected = false
                imageView2.isSelected = true
                this@UserInfoSActivity.UpdateXingbie("1", "-1")
                this@UserInfoSActivity.dialog!!.dismiss()
                (this@UserInfoSActivity.findViewById<TextView>(R.id.textview_xijgbie)).text = "女"
            }
        })
        this.dialog!!.setView(inflate)
        this.dialog!!.show()
    }

    /**
     * Sends the user's id and token, an empty "files" form part, the sex, two "-1" values and the
     * address; the request runs on the io scheduler and the result goes to updateimage on the main
     * thread.
     */
    fun UpdateXingbie(sex: String, address: String) {
        QuataLorConfigure.userInterface!!.ChatUserUpdateImageInfo(QuataLorConfigure.getUserObj()!!.id.toString(), QuataLorConfigure.getUserObj()!!.token, MultipartBody.Part.createFormData("files", ""), sex, "-1", "-1", address).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this.updateimage)
    }
}
