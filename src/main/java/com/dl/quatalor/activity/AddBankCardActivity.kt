/*
 * Lets the user enter a bank card number, either by typing it or by photographing the card, then
 * looks the number up and opens BankCardInfoActivity. A TextWatcher swaps the camera and clear
 * icons and switches the submit background once the text reaches 14 characters. The photo path
 * runs PictureSelector (request 21), then onActivityResult, then Luban compression into the
 * recorder directory, then the ChatUserDistinguish upload, and finally writes the recognized
 * number back into the field. The submit path sends the number to ChatUserDistinguishInfo and
 * passes the result on as extras. Both response observers close the shared progress dialog when
 * they finish.
 */
package com.dl.quatalor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View

import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.wildma.pictureselector.PictureSelector

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_addbankcard.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class AddBankCardActivity : BaseActivity() {
    /**
     * Recorder directory path. It is null until onCreate sets it, and Luban later uses it as the
     * output directory.
     */
    var dir: String? = null
    /**
     * Raw field text captured when submit is tapped, spaces included. It is later forwarded as the
     * "number" extra.
     */
    var cardNumber:String?=null
    override fun getResId(): Int {
        return R.layout.activity_addbankcard
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Clearing the field fires afterTextChanged, which brings the camera icon back and resets
        // the submit background.
        imageview_shanchu.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) { //点击删除
                edittext_number.setText("")
            }
        })
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window);
        // The local File on the next line shadows this property. mkdirs creates any missing parent
        // directories as well.
        dir = Environment.getExternalStorageDirectory().toString() + File.separator + "recorder"
        val dir = File(dir)
        if (!dir.exists()) dir.mkdirs()

        edittext_number.addTextChangedListener(editclick);
    }
    private val editclick = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { //编辑框改变前的文字
        }

        // Reads the field rather than s. Only the ends are trimmed, so inner spaces count toward
        // the 14-character threshold: "6222 0200 0000" is 14 characters and gets fabiaos_shape1.
        override fun afterTextChanged(s: Editable) {//编辑框改变后的文字
            var inputStr: String = edittext_number.text.toString()
            var result: String = inputStr!!.trim().toString()
            if (result.length > 0) { //输入框不为空的时候
                imageview_paizhao.setVisibility(View.GONE)
                imageview_shanchu.setVisibility(View.VISIBLE)
                if (edittext_number.text.toString().trim().length >= 14) {
                    tvQuite.setBackground(getResources().getDrawable(R.drawable.fabiaos_shape1))
                }else{
                    tvQuite.setBackground(getResources().getDrawable(R.drawable.fabiaos_shape4))
                }
            }else{
                tvQuite.setBackground(getResources().getDrawable(R.drawable.fabiaos_shape4))
                imageview_paizhao.setVisibility(View.VISIBLE)
                imageview_shanchu.setVisibility(View.GONE)
            }
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) { //编辑框当中的文字变化中
        }
    }

    /**
     * A single handler serves three views and decides which one was tapped by comparing against
     * the synthetic view properties.
     */
    @OnClick(R.id.ivLeft, R.id.tvQuite, R.id.line_c)
    fun onViewClicked(view: View) {
        when (view) {
            ivLeft -> {
                finish()
            }
            tvQuite -> {
                //获取银行卡信息
                var  nmbers:String=edittext_number.text.toString();
                cardNumber=nmbers;
                // Applies the same trimmed length rule of 14 or more as the watcher. Inner spaces
                // are stripped only later, in getNubmer.
                if (!"".equals(nmbers.trim()) && nmbers.trim().length >= 14) {
                    getNubmer(nmbers.trim())
                }else{
                    QuataLorConfigure.ShowToast(this@AddBankCardActivity, "请填写正确格式银行卡号")
                }

            }
            line_c -> { //拍照识别
                // line_c acts as the camera button only while the camera icon is showing.
                // Otherwise the clear icon is visible and the tap empties the field.
                if (imageview_paizhao.getVisibility() == View.VISIBLE) {
                    try {
                        // Deletes the fixed temp file before launching the selector. Any exception
                        // thrown here is swallowed without a message.
                        val file1 = File("/storage/emulated/0/PictureSelector.temp.jpg")
                        if (file1.exists()) {
                            file1.delete()
                        }
                        // Request code 21 must match the branch in onActivityResult, which reads
                        // the chosen image path.
                        PictureSelector.create(this@AddBankCardActivity, 21).selectPicture(
                            false,
                            100,
                            100,
                            1,
                            1
                        )
                    } catch (e: Exception) {
                    }
                } else {
                    edittext_number.setText("") //清空
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results that carry an Intent are handled. The image path comes from the
        // "image_Path" extra.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                21 -> {
                    var urls = data.getStringExtra("image_Path")
                    Yasuo(File(urls))
                }
            }
        }
    }

    /**
     * Compresses the chosen photo into dir, and ignoreBy(100) sets the size below which Luban
     * leaves an image as it is. The progress dialog opened in onStart stays open through the
     * upload that onSuccess starts.
     */
    fun Yasuo(path: File?) {
        Luban.with(this) //传入要压缩的图片
            .load(path) //忽略不压缩图片的大小
            .ignoreBy(100)//设置压缩后文件存储位置
            .setTargetDir(dir).filter(object : CompressionPredicate {
                override fun apply(path: String): Boolean {
                    // Returning false excludes empty paths and .gif files from compression.
                    return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"))
                }
            })
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    QuataLorConfigure.ShowDialog(this@AddBankCardActivity, "识别中...")
                }

                override fun onSuccess(file: File) {
                    SenPost(file);
                }

                override fun onError(e: Throwable?) {
                    QuataLorConfigure.colse_dlog()
                    QuataLorConfigure.ShowToast(this@AddBankCardActivity, "识别失败")
                }
            }).launch()
    }

    /**
     * Sends the file as octet-stream under the multipart field "images". The request runs on the
     * io scheduler and results are delivered on the main thread, so updateimage can touch the
     * views.
     */
    fun SenPost(file: File) {
        val requestBody: RequestBody =
            RequestBody.create(MediaType.parse("application/octet-stream"), file)
        val body: MultipartBody.Part =
            MultipartBody.Part.createFormData("images", file.getName(), requestBody)
        QuataLorConfigure.userInterface!!.ChatUserDistinguish(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(updateimage)
    }

    private val updateimage = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {}
        // An error_code of 0 means recognition succeeded. setText then fires the TextWatcher, and
        // the cursor moves to the end. A missing cardnumber makes `!!` throw, which the catch
        // turns into the failure toast.
        override fun onNext(t: JSONObject) {
            try {
                var code: Int? = t.getInteger("error_code")
                if (null != code && code == 0) {
                    var result: JSONObject = t.getJSONObject("result")
                    val cardnumber: String? = result.getString("cardnumber")
                    val cardtype: String? = result.getString("cardtype")
                    val cardname: String? = result.getString("cardname")
                    edittext_number.setText(cardnumber)
                    edittext_number.setSelection(cardnumber!!.length)
                } else {
                    QuataLorConfigure.ShowToast(this@AddBankCardActivity, "图片识别失败,请拍摄清晰图片")
                }
            } catch (e: Exception) {
                Log.v("app", "错误>>>>>>>>>>>>>>>$e")
                QuataLorConfigure.ShowToast(this@AddBankCardActivity, "识别失败")
            } finally {
                // The dialog is closed here whatever the outcome. onError and onComplete close it
                // again.
                QuataLorConfigure.colse_dlog()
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
     * The user id and token come from the stored user object, and `!!` throws if there is none.
     * All spaces are stripped from the number before it is sent.
     */
    fun getNubmer(nmbers: String) {
        QuataLorConfigure.userInterface!!.ChatUserDistinguishInfo(
            QuataLorConfigure.getUserObj()!!.id.toString(),
            QuataLorConfigure.getUserObj()!!.token,
            nmbers.replace(" ".toRegex(), "")
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getnmber)
    }

    private val getnmber = object : Observer<JSONObject> {
        // The dialog opens on subscription, before the request completes, and every terminal path
        // of this observer closes it.
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@AddBankCardActivity, "请稍等...")
        }

        override fun onNext(t: JSONObject) {
            try {
                // Success means resp.code is 0. The card details are read from data, but ids and
                // full_name are read from the top level of the response.
                var resp: JSONObject = t.getJSONObject("resp")
                var code: Int? = resp.getInteger("code")
                if (null != code && code == 0) {
                    var jo: JSONObject = t.getJSONObject("data")
                    var area: String? = jo.getString("area")
                    var bank_name: String? = jo.getString("bank_name")
                    var bankno: String? = jo.getString("bankno")
                    var card_name: String? = jo.getString("card_name")
                    var card_type: String? = jo.getString("card_type")
                    var ids: String? = t.getString("ids")
                    var full_name: String? = t.getString("full_name")
                    var bank_logo: String? = jo.getString("bank_logo")
                    // Extras carry the raw cardNumber and the looked-up bank details. finish()
                    // means going back from the info screen skips this one.
                    var intent =
                        Intent(this@AddBankCardActivity, BankCardInfoActivity::class.java)
                    intent.putExtra("number", cardNumber)
                    intent.putExtra("type", card_type)
                    intent.putExtra("yinhang_name", bank_name)
                    intent.putExtra("city", area)
                    intent.putExtra("full_name", full_name)
                    intent.putExtra("bank_logo", bank_logo)
                    intent.putExtra("ids", ids)
                    startActivity(intent)
                    finish()
                } else {
                    QuataLorConfigure.ShowToast(this@AddBankCardActivity, "请检查银行卡号是否正确")
                }
            } catch (e: Exception) {
                Log.v("app", "错误>>>>>>>>>>>>>>>$e")
                QuataLorConfigure.ShowToast(this@AddBankCardActivity, "识别失败")
            } finally {
                QuataLorConfigure.colse_dlog()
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
     * Network connectivity changes are not handled on this screen.
     */
    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {
    }
}
