/*
 * Lets a user rate and comment on a food order. It reads a FoodOrder from the launching intent,
 * builds one PlCommodity per ordered item with a starting score of 5, and lists them. Picked
 * pictures return through onActivityResult, are compressed by Luban into the recorder directory
 * and uploaded. Each path the server returns is appended to stringimage, which drives updatelist
 * and is capped at nine before selection. Submitting joins those paths and the item scores and
 * sends them, with the star rating and text, through FoodCommentSubmit. Both requests run on an IO
 * scheduler and report on the main thread. Each shows a progress dialog on subscribe and closes it
 * in onNext or onError.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.image.PLCommodity_Item
import com.dl.quatalor.activity.layout_item.image.ShopImage_Item2
import com.dl.quatalor.activity.view.MyListView
import com.dl.quatalor.activity.view.ShowDialog
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.FoodOrder
import com.dl.quatalor.dao.PlCommodity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.wildma.pictureselector.PictureSelector

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class FoodOrderPingLunActivity : BaseActivity(), View.OnClickListener {

    /**
     * One entry per ordered commodity, filled in initView and handed to the list adapter; at
     * submit its id and score pairs become the last request argument.
     */
    var listdada: java.util.ArrayList<PlCommodity>? = null
    var foodorder: FoodOrder? = null
    /**
     * Server paths of uploaded images, in upload order; positions in this list are the indexes
     * used by updatelist and handler_mess.
     */
    var stringimage: java.util.ArrayList<String>? = null
    /**
     * Target directory for compressed images, set in onCreate before any picture can be picked.
     */
    var dir: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
        // Creates the recorder directory under external storage, with any missing parents, so
        // Luban has somewhere to write.
        dir = Environment.getExternalStorageDirectory().toString() + File.separator + "recorder"
        val file: File = File(dir)
        if (!file.exists()) {
            file.mkdirs()
        }
    }

    override fun getResId(): Int {
        return R.layout.activity_food_order
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "订单评论"
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)

        // The launching intent must carry a FoodOrder under "foodorder"; the cast throws if it is
        // absent, and the loop below also needs commoditydata to be non-null.
        foodorder = intent.getSerializableExtra("foodorder") as FoodOrder
        stringimage = java.util.ArrayList()

        findViewById<ImageView>(R.id.image_addimage).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_tijiao).setOnClickListener(this)
        findViewById<EditText>(R.id.editext_neirong).addTextChangedListener(editclick_phone1)

        Glide.with(this).load(QuataLorConfigure.URL_FILE + foodorder!!.shopimage).apply(QuataLorConfigure
            .GETRequestOptions1()!!).into(findViewById<ImageView>(R.id.imageview_shopimage))
        findViewById<TextView>(R.id.textview_shopname).text = foodorder!!.shopname

        listdada = java.util.ArrayList()
        // Every ordered item starts at score 5, so an order of three items gives three rows, each
        // rated 5 until changed.
        for (i in 0 until foodorder!!.commoditydata!!.size) {
            val plCommodity: PlCommodity = PlCommodity()
            plCommodity.id = foodorder!!.commoditydata!![i].comm_id
            plCommodity.score = 5
            plCommodity.name = foodorder!!.commoditydata!![i].comm_name
            plCommodity.image = foodorder!!.commoditydata!![i].comm_image
            listdada!!.add(plCommodity)
        }
        val adapter: PLCommodity_Item = PLCommodity_Item(this, listdada!!)
        findViewById<MyListView>(R.id.listview_commoditydata).adapter = adapter
        findViewById<TextView>(R.id.textview_tijiao).setOnClickListener(this)
    }

    /**
     * Recounts the text after each edit; the loop below finds whether anything besides whitespace
     * remains.
     */
    private val editclick_phone1 = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            val edittext: EditText = findViewById<EditText>(R.id.editext_neirong)
            val str: String = edittext.text.toString()
            val len: Int = str.length
            var st: Int
            var en: Int
            var pd: Boolean
            run {
                st = 0
                en = len - 1
                pd = false
            }
            // skip leading and trailing whitespace to see whether any content remains
            while (st <= en) {
                // While pd is false the scan moves st forward past characters at or below space;
                // once a visible one is found it switches to moving en back from the end.
                val index: Int = if (!pd) st else en
                val match: Boolean = str.get(index) <= ' '
                if (!pd) {
                    if (!match)
                        pd = true
                    else
                        st++
                } else {
                    if (!match)
                        break
                    else
                        en--
                }
            }
            // For "  ab " st ends at 2 and en at 3, so "ab" is non-empty and the counter shows the
            // full length, 5/100; all-whitespace text leaves st past en and shows 0/100.
            if (str.subSequence(st, en + 1).toString().length > 0) {
                findViewById<TextView>(R.id.textview_nubmer).text = str.length.toString() + "/100"
            } else {
                findViewById<TextView>(R.id.textview_nubmer).text = "0/100"
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    override fun onClick(v: View) {
        // Each branch compares the clicked view with the view found by id.
        when (v) {
            findViewById<ImageView>(R.id.ivLeft) -> {
                finish()
            }
            findViewById<ImageView>(R.id.image_addimage) -> {
                // At nine stored images a dialog is shown and the picker is not opened; request
                // code 21 is the one onActivityResult checks.
                if (stringimage!!.size >= 9) {
                    ShowDialog(this, this, "最多上传9张图片", false).show()
                    return
                }
                try {
                    PictureSelector
                        .create(this, 21)
                        .selectPicture(false, 320, 320, 1, 1)
                } catch (e: Exception) {
                }
            }
            findViewById<TextView>(R.id.textview_tijiao) -> {
                val neirong: String = findViewById<EditText>(R.id.editext_neirong).text.toString()
                // The star rating is truncated, so 4.5 stars is sent as 4.
                val xing: Int = findViewById<RatingBar>(R.id.ratingid_pingfen).rating.toInt()
                var image: String = ""
                // Paths are joined with commas, e.g. ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg," and
                // the trailing comma is cut; with no images the string stays empty because no
                // comma is found.
                if (stringimage!!.size > 0) for (i in 0 until stringimage!!.size)
                    image = image + stringimage!!.get(i) + ","
                if (image.indexOf(",") != -1) {
                    image = image.substring(0, image.length - 1)
                }
                var id: String = ""
                // Each commodity becomes id_score, e.g. ids 7 and 9 with scores 5 and 3 give
                // "7_5,9_3".
                for (s in 0 until listdada!!.size)
                    id = id + listdada!!.get(s).id.toString() + "_" + listdada!!.get(s).score + ","
                if (id.indexOf(",") != -1) {
                    id = id.substring(0, id.length - 1)
                }
                // Needs userInterface and userObj to be set; the user id and token come first,
                // then the order uuid, the rating, the text, the image list and the score list.
                val senmess: Observable<JSONObject> = QuataLorConfigure.userInterface!!.FoodCommentSubmit(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, foodorder!!.uuid, xing.toString(), neirong, image, id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                senmess.subscribe(senmess1)
            }
        }
    }

    /**
     * Handles the submit reply: code 0 marks QuataLorConfigure.foodOrder and shows the result
     * dialog, code 10000 opens ShowLogOut for the current username, and any other or missing code
     * toasts the server's msg.
     */
    private val senmess1 = object : Observer<JSONObject> {
        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@FoodOrderPingLunActivity, "评论中...")
        }

        override fun onNext(response: JSONObject) {
            try {
                val code: Int? = response.getInteger("code")
                if (code == null || code.toInt() != 0) {
                    if (code == null || code.toInt() != 10000) {
                        val message: String = response.getString("msg")
                        QuataLorConfigure.ShowToast(this@FoodOrderPingLunActivity, message)
                    } else {
                        ShowLogOut(this@FoodOrderPingLunActivity, this@FoodOrderPingLunActivity, QuataLorConfigure.userObj!!.username!!)
                    }
                } else {
                    QuataLorConfigure.foodOrder = true
                    ShowDialog(this@FoodOrderPingLunActivity, this@FoodOrderPingLunActivity, "评论成功", true).show()
                }
            } catch (e: Exception) {
                Log.v("app", "评论失败>>>>>>>>>>>>>>>" + e.toString())
                QuataLorConfigure.colse_dlog()
            } finally {
                // The finally block closes the progress dialog on every path through onNext.
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            Log.v("app", "评论失败>>>>>>>>>>>>>>>" + e.toString())
        }

    }

    /**
     * Returns false for empty paths and for names ending in .gif in any case, so Luban skips
     * compressing those files.
     */
    private var yasuo1: CompressionPredicate = object : CompressionPredicate {
        override fun apply(path: String?): Boolean {
            return !(TextUtils.isEmpty(path) || path!!.toLowerCase().endsWith(".gif"))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request 21 that carry data are used; the picked file path is read from
        // the "image_Path" extra.
        if (requestCode == 21 && data != null) {
            try {
                Yasuo(data.getStringExtra("image_Path"))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Files under 70 KB are left as they are, the rest are written to dir, and each successful
     * result goes straight to UploadImage.
     */
    fun Yasuo(files: String?) {
        Luban.with(this)
                .load(files)
                .ignoreBy(70)
                .setTargetDir(dir)
                .filter(yasuo1)
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                    }

                    override fun onSuccess(file: File) {
                        UploadImage(file)
                    }

                    override fun onError(e: Throwable) {
                    }
                }).launch()
    }

    fun UploadImage(imagefile: File) {
        // Sends the file as multipart field "file" with an octet-stream type and its own file
        // name.
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), imagefile)
        val body: MultipartBody.Part = MultipartBody.Part.createFormData("file", imagefile.getName(), requestFile)
        val senmess: Observable<JSONObject> = QuataLorConfigure.userInterface!!.uploadImage(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        senmess.subscribe(uploadimage)
    }

    /**
     * On code 0 the path in "data" is appended to stringimage and the thumbnails are redrawn;
     * otherwise the server's msg is toasted.
     */
    private val uploadimage = object : Observer<JSONObject> {
        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@FoodOrderPingLunActivity, "上传中...")
        }

        override fun onNext(response: JSONObject) {
            try {
                val code: Int? = response.getInteger("code")
                if (code == null || code.toInt() != 0) {
                    val message: String = response.getString("msg")
                    QuataLorConfigure.ShowToast(this@FoodOrderPingLunActivity, message)
                } else {
                    val photo = response.getString("data")
                    stringimage!!.add(photo)
                    updatelist()
                }
            } catch (e: Exception) {
                Log.v("app", "发布动态失败>>>>>>>>>>>>>>>" + e.toString())
                QuataLorConfigure.colse_dlog()
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            Log.v("app", "发布动态失败>>>>>>>>>>>>>>>" + e.toString())
        }
    }

    /**
     * Rebuilds every thumbnail from scratch, giving each its current index and handler_mess, so
     * indexes stay in line with stringimage after a removal.
     */
    fun updatelist() {
        findViewById<LinearLayout>(R.id.line_imagelist).removeAllViews()
        for (i in 0 until stringimage!!.size) {
            findViewById<LinearLayout>(R.id.line_imagelist).addView(ShopImage_Item2(this, stringimage!!.get(i), findViewById<LinearLayout>(R.id.line_imagelist), handler_mess, i))
        }
    }

    /**
     * Expects the position as a string under "index" in the message bundle; removing index 1 of
     * three moves the third image to index 1, and the rebuild gives its view that new index.
     */
    var handler_mess: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            try {
                val index = msg.data.getString("index")
                stringimage!!.removeAt(index!!.toInt())
                updatelist()
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Network state changes cause no action on this screen.
     */
    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {
    }

}
