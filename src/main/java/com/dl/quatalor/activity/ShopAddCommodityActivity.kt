/*
 * Lets a shop owner create a new commodity or edit an existing one, then submit it to the server
 * through QuataLorConfigure.userInterface. initView wires the click handlers, and if the intent
 * carries a commodityid, GetCommodityInfo loads that commodity so getcommodityinfo can fill the
 * form and iconlist. Picking an image returns through onActivityResult with request 21, then
 * passes through Yasuo (Luban compression) and UploadImage. The uploadimage observer then uses the
 * shared type field to route the returned server path into either iconlist (carousel) or imageicon
 * (main image). The class choice and the detail images come back from other activities with
 * requests 10011 and 10012, into classid2 and filepath. The textview_add click validates all of
 * this state and sends it in one ShopAddCommodity call.
 */
package com.dl.quatalor.activity

import android.content.ClipboardManager
import android.content.Context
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
import android.widget.Switch
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.IconImage
import com.dl.quatalor.activity.view.MyEditText
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.ShopCommodityInfo
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.dl.quatalor.utils.PhoneUtils
import com.wildma.pictureselector.PictureSelector
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class ShopAddCommodityActivity : BaseActivity(), View.OnClickListener {
    /**
     * Ordered carousel image paths, in server form. IconImage views get the same positions as
     * indexes for deletion. The list is assigned in onCreate after super.onCreate, and every later
     * access uses !!.
     */
    var iconlist: ArrayList<String>? = null
    /**
     * Written in onClick just before the picker opens, and read only when the upload response
     * arrives.
     */
    var type = 0//0为轮播图，1为商品主图
    /**
     * Target directory for Luban's compressed output, created in onCreate if it does not exist.
     */
    var dir: String? = null
    /**
     * -1 means a new commodity. It is sent as a string in both modes, so a new item is submitted
     * with "-1".
     */
    var commodityid = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
        iconlist = ArrayList<String>()
        dir = Environment.getExternalStorageDirectory().toString() + File.separator + "recorder"
        val file = File(dir)
        // mkdirs also creates missing parent directories, so the compression target exists before
        // the first Yasuo call.
        if (!file.exists()) {
            file.mkdirs()
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.ivLeft).setOnClickListener(this)
        // A new commodity gets the current epoch milliseconds as its default sort value. In edit
        // mode, getcommodityinfo overwrites it with the server's sort.
        findViewById<MyEditText>(R.id.edittext_sort).setText("${System.currentTimeMillis()}")
        findViewById<TextView>(R.id.textview_fuzhi).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linear_class).setOnClickListener(this)
        findViewById<ImageView>(R.id.image_addimage).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linea_addxiangxi).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_add).setOnClickListener(this)
        findViewById<ImageView>(R.id.image_addimageicon).setOnClickListener(this)
        // The commodityid extra selects the mode. With a value, the form loads from the server and
        // the button reads 修改; without one, it reads 发布.
        commodityid = intent.getIntExtra("commodityid", -1)
        if (commodityid != -1) {
            GetCommodityInfo()
            findViewById<TextView>(R.id.textview_add).setText("修改")
        } else {
            findViewById<TextView>(R.id.textview_add).setText("发布")
        }
        // Keeps the title character counter in step with every edit.
        findViewById<EditText>(R.id.editext_neirong).addTextChangedListener(editclick_phone1)//标题字数统计
    }
    /**
     * Shows a loading dialog on subscribe and closes it on either completion or error, so the
     * dialog never outlives the request.
     */
    var getcommodityinfo: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@ShopAddCommodityActivity, "加载中...")
        }

        override fun onNext(t: JSONObject) {
            try {
                val code = t.getInteger("code")
                if (code != null && code == 0) {
                    // Re-parses the whole response into ShopCommodityInfo, so the commodity fields
                    // are read from the response's top level.
                    val commodityinfo = JSONObject.parseObject(t.toJSONString(), ShopCommodityInfo::class.java)
                    if (!PhoneUtils.isNull(commodityinfo.imagelist)) {
                        // The comma-separated imagelist is split into entries; for example,
                        // "a.jpg,b.jpg" adds two items. A value without a comma is added whole.
                        // Entries are appended to whatever iconlist already holds.
                        if (commodityinfo.imagelist.indexOf(",") != -1) {
                            val imagelistsz = commodityinfo.imagelist.split(",")
                            val count = imagelistsz.size - 1
                            for (i in 0..count) {
                                iconlist!!.add(imagelistsz[i])
                            }
                        } else {
                            iconlist!!.add(commodityinfo.imagelist)
                        }
                    }
                    // The stored relative path gets the URL_FILE prefix for display. Setting
                    // imageicon as well means a submit passes the main-image check without a new
                    // upload.
                    Glide.with(this@ShopAddCommodityActivity).load(QuataLorConfigure.URL_FILE + commodityinfo.image)
                            .into(findViewById<ImageView>(R.id.image_addimageicon))
                    imageicon = commodityinfo.image
                    // Rebuilds the thumbnail row after iconlist has been filled.
                    AddImageView()

                    findViewById<EditText>(R.id.editext_neirong).setText("${commodityinfo.biaoti}")
                    // Places the cursor at the end of the loaded title.
                    findViewById<EditText>(R.id.editext_neirong).setSelection(commodityinfo.biaoti.length)
                    findViewById<MyEditText>(R.id.editext_neirong1).setText("${commodityinfo.biaoti1}")
                    findViewById<MyEditText>(R.id.edittext_money).setText("${commodityinfo.money}")
                    findViewById<MyEditText>(R.id.edittext_money1).setText("${commodityinfo.money1}")
                    findViewById<MyEditText>(R.id.edittext_bili).setText("${commodityinfo.bili}")
                    findViewById<MyEditText>(R.id.edittext_kucun).setText("${commodityinfo.kucun}")
                    findViewById<MyEditText>(R.id.edittext_sort).setText("${commodityinfo.sort}")
                    findViewById<TextView>(R.id.textview_class).setText("${commodityinfo.classname}")

                    classid2 = "${commodityinfo.classid2}"
                    findViewById<TextView>(R.id.textview_class).setText("${commodityinfo.classname}")
                    // filepath is not filled from the loaded data; it stays empty until request
                    // 10012 returns.
                    findViewById<TextView>(R.id.textview_imagecount).setText("重新上传")
                    // start1 of 0 means group buying is off. Any other value turns the switch on
                    // and fills the group price.
                    if (commodityinfo.start1 == 0) {
                        findViewById<Switch>(R.id.switch1_start).setChecked(false)
                    } else {
                        findViewById<Switch>(R.id.switch1_start).setChecked(true)
                        findViewById<MyEditText>(R.id.edittext_tuangou).setText("${commodityinfo.pindan_price}")
                    }
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@ShopAddCommodityActivity, this@ShopAddCommodityActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    val msgs = t.getString("msg")
                    QuataLorConfigure.ShowToast(this@ShopAddCommodityActivity, msgs)
                }
            } catch (e: Exception) {
                // Parsing exceptions are only logged; onComplete still closes the dialog.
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
     * The request runs on the io scheduler and is observed on the main thread, so the observer can
     * touch views directly.
     */
    fun GetCommodityInfo() {
        QuataLorConfigure.userInterface!!.ShopCommodityInfo("${QuataLorConfigure.userObj!!.id}", QuataLorConfigure.userObj!!.token
                , "$commodityid")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(getcommodityinfo)
    }

    /**
     * Second-level class id. Empty blocks submission. It is set either from the loaded commodity
     * or by request 10011.
     */
    var classid2 = ""
    /**
     * Each branch compares v with a freshly looked-up view. when uses equals, which for views is
     * identity.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<TextView>(R.id.ivLeft) -> {
                finish()
            }
            findViewById<LinearLayout>(R.id.linear_class) -> {
                // Request 10011 makes onActivityResult treat the result as a class choice.
                startActivityForResult(Intent(this@ShopAddCommodityActivity, ShopCommodityClassActivity::class.java), 10011)
            }
            findViewById<ImageView>(R.id.image_addimage) -> {
                // Marks the next uploaded image as a carousel image before the picker opens. Any
                // exception from the picker is ignored.
                type = 0
                try {
                    PictureSelector.create(this@ShopAddCommodityActivity, 21)
                            .selectPicture(false, QuataLorConfigure.width, QuataLorConfigure.height, QuataLorConfigure.width, QuataLorConfigure.height)
                } catch (e: Exception) {
                }
            }
        //选择商品图标
            findViewById<ImageView>(R.id.image_addimageicon) -> {
                // The main image uses the same request code 21 as the carousel, so only this type
                // value tells the two apart when the upload returns.
                type = 1
                try {
                    PictureSelector.create(this@ShopAddCommodityActivity, 21)
                            .selectPicture(false, QuataLorConfigure.width, QuataLorConfigure.height, QuataLorConfigure.width, QuataLorConfigure.height)
                } catch (e: Exception) {
                }
            }
            findViewById<TextView>(R.id.textview_add) -> {
                // Joins iconlist with a comma after every entry. Entries that contain the fixed
                // host prefix keep only the text after it. For example, "p/1.jpg" and
                // "<prefix>p/2.jpg" become "p/1.jpg,p/2.jpg,".
                var imagelist = ""
                for (i in 0..iconlist!!.size - 1) {
                    if (iconlist!![i].indexOf("http://media-bucket.example/") != -1) {
                        imagelist = imagelist + iconlist!![i].split("http://media-bucket.example/")[1] + ","
                    } else {
                        imagelist = (imagelist + iconlist!![i]) + ","
                    }

                }
                // An empty join means no carousel images, so submission stops.
                if (imagelist.equals("")) {
                    QuataLorConfigure.ShowToast(this@ShopAddCommodityActivity, "请上传轮播图片！")
                    return
                }
                if (imagelist.indexOf(",") != -1) {
                 val imagelist2=imagelist.substring(0,imagelist.length)
                }
                // Fields are read as text. The checks below only test for emptiness, and the first
                // empty field shows its toast and returns, so the user sees only one message at a
                // time.
                val biaoti = findViewById<EditText>(R.id.editext_neirong).text.toString()
                val biaoti1 = "${findViewById<MyEditText>(R.id.editext_neirong1).text}"
                val money = "${findViewById<MyEditText>(R.id.edittext_money).text}"
                val money1 = "${findViewById<MyEditText>(R.id.edittext_money1).text}"
                val bili = "${findViewById<MyEditText>(R.id.edittext_bili).text}"

                val kucun = "${findViewById<MyEditText>(R.id.edittext_kucun).text}"
                val sort = "${findViewById<MyEditText>(R.id.edittext_sort).text}"
                val pindantype = findViewById<Switch>(R.id.switch1_start).isChecked
                val pindan_price = "${findViewById<MyEditText>(R.id.edittext_tuangou).text}"
                if (imageicon.equals("")) {
                    QuataLorConfigure.ShowToast(this@ShopAddCommodityActivity, "请上传商品主图！")
                    return
                }
                if (biaoti.equals("")) {
                    QuataLorConfigure.ShowToast(this@ShopAddCommodityActivity, "请填写商品标题！")
                    return
                }
                if (biaoti1.equals("")) {
                    QuataLorConfigure.ShowToast(this@ShopAddCommodityActivity, "请输入商品短标题！")
                    return
                }
                if (money.equals("")) {
                    QuataLorConfigure.ShowToast(this@ShopAddCommodityActivity, "请填写售卖价！")
                    return
                }
                if (money1.equals("")) {
                    QuataLorConfigure.ShowToast(this@ShopAddCommodityActivity, "请填写划线价！")
                    return
                }
                if (bili.equals("")) {
                    QuataLorConfigure.ShowToast(this@ShopAddCommodityActivity, "请填写推广比例！")
                    return
                }
                if (kucun.equals("")) {
                    QuataLorConfigure.ShowToast(this@ShopAddCommodityActivity, "请填写库存！")
                    return
                }
                if (sort.equals("")) {
                    QuataLorConfigure.ShowToast(this@ShopAddCommodityActivity, "请填排序！")
                    return
                }
                // The class is checked last, after all the text fields.
                if (classid2.equals("")) {
                    QuataLorConfigure.ShowToast(this@ShopAddCommodityActivity, "请选择分类！")
                    return
                }
                // ischeckstart is "1" only when the switch is on and a group price is entered, and
                // "0" when the switch is off. pindan_price is sent in both cases.
                var ischeckstart = ""
                if (pindantype) {
                    if (pindan_price.equals("")) {
                        QuataLorConfigure.ShowToast(this@ShopAddCommodityActivity, "团购价格不能为空！")
                        return
                    } else {
                        ischeckstart = "1"
                    }
                } else {
                    ischeckstart = "0"
                }

                // One call serves both create and edit; commodityid distinguishes them. filepath
                // carries the detail images from request 10012.
                QuataLorConfigure.userInterface!!.ShopAddCommodity("${QuataLorConfigure.userObj!!.id}", QuataLorConfigure.userObj!!.token
                        , sort, imagelist, biaoti, biaoti1, money, money1, bili, kucun
                        , classid2, filepath, "$commodityid", pindan_price, ischeckstart, imageicon)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(addcommodity)
            }
            findViewById<LinearLayout>(R.id.linea_addxiangxi) -> {
                // Request 10012 makes onActivityResult treat the result as the detail image list.
                startActivityForResult(Intent(this@ShopAddCommodityActivity, AddImageCallbackActivity::class.java), 10012)
            }
            findViewById<TextView>(R.id.textview_fuzhi) -> {
                // Copies a fixed web login address to the clipboard and confirms with a toast.
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager;
                cm.setText("http://www.merchant-portal.example/business/login.html");
                QuataLorConfigure.ShowToast(this@ShopAddCommodityActivity, "网址复制成功！")
            }
        }
    }

    /**
     * Shows a submitting dialog. A network error closes it and asks the user to retry.
     */
    var addcommodity: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@ShopAddCommodityActivity, "提交中...")
        }

        override fun onNext(t: JSONObject) {
            try {
                val code = t.getInteger("code")
                if (code != null && code == 0) {
                    QuataLorConfigure.ShowToast(this@ShopAddCommodityActivity, t.getString("msg"))
                    // After success, the screen closes without setting a result for the caller.
                    finish()
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@ShopAddCommodityActivity, this@ShopAddCommodityActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    // A non-zero code keeps the form open with the server's msg, so the user can
                    // correct it and submit again.
                    QuataLorConfigure.ShowToast(this@ShopAddCommodityActivity, t.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("app", "操作错误>>>>>>>>>>>>>>>" + e)
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@ShopAddCommodityActivity, "提交失败，请重试！")
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }
    /**
     * Dispatches on requestCode only; resultCode is not checked. If a child returns with null
     * data, data!! throws inside the try, and the catch leaves all state unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            //可添加多个回调接口
            if (requestCode == 10011) {
                val classid1 = data!!.getStringExtra("classid1")
                // Replaces any class loaded from the server with the chosen one.
                classid2 = data.getStringExtra("classid2")
                val classname = data.getStringExtra("classname")
                findViewById<TextView>(R.id.textview_class).setText(classname)
            } else if (requestCode == 10012) {
                filepath = data!!.getStringExtra("filepath")
                // filepath is comma-separated, and the label shows its entry count; for example,
                // "a,b,c" shows "已上传 3".
                findViewById<TextView>(R.id.textview_imagecount).setText("已上传 " + filepath.split(",").size)
            } else if (requestCode == 21) {
                // The picked image path goes through compression before it is uploaded.
                if (data != null) {
                    Yasuo(data.getStringExtra("image_Path"))
                }
            }
        } catch (e: Exception) {
        }

    }

    /**
     * 压缩图片
     *
     * @param files
     */
    private fun Yasuo(files: String) {
        // With Luban, images under 70 KB skip compression. GIFs and empty paths are filtered out,
        // so they never reach onSuccess and are never uploaded. Compression errors show a toast.
        Luban.with(this)
                .load(files)                                   // 传入要压缩的图片
                .ignoreBy(70)                                  // 忽略不压缩图片的大小
                .setTargetDir(dir)                        // 设置压缩后文件存储位置
                .filter { path ->
                    !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"))
                }
                .setCompressListener(object : OnCompressListener {
                    // Starting compression needs no UI change here; the upload observer shows its
                    // own dialog.
                    override fun onStart() {}

                    // Runs for each compressed file, so each pick triggers exactly one upload.
                    override fun onSuccess(file: File) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        UploadImage(file)
                    }

                    // A failed compression is reported and no upload happens.
                    override fun onError(e: Throwable) {
                        // 当压缩过去出现问题时调用
                        QuataLorConfigure.ShowToast(this@ShopAddCommodityActivity, "图片处理失败，请重试！")
                    }
                }).launch()
    }

    /**
     * Each IconImage gets this handler together with its position. A message whose "index" holds
     * that position removes the entry and redraws the row.
     */
    val handler_image: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val i = msg.data.getInt("index")
            iconlist!!.removeAt(i)
            // Removing an entry shifts the later indexes, so the row is rebuilt so that every view
            // gets its new position.
            AddImageView()
        }
    }

    /**
     * At 7 or more images, the add button is hidden. For example, deleting one of 7 leaves 6 and
     * shows the button again. The row is then cleared and refilled, one IconImage per entry, with
     * its index.
     */
    fun AddImageView() {
        if (iconlist!!.size >= 7) {
            findViewById<ImageView>(R.id.image_addimage).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.image_addimage).visibility = View.VISIBLE
        }

        findViewById<LinearLayout>(R.id.linea_icon).removeAllViews()
        for (i in 0..iconlist!!.size - 1) {
            findViewById<LinearLayout>(R.id.linea_icon).addView(IconImage(this@ShopAddCommodityActivity, iconlist!![i], handler_image, i))
        }
    }

    /**
     * Comma-separated detail image paths from AddImageCallbackActivity; empty until request 10012
     * returns.
     */
    var filepath = ""
    /**
     * Server path of the main image. If it is empty, submission is blocked.
     */
    var imageicon="" //商品主图
    /**
     * 上传图片
     */
    private fun UploadImage(imagefile: File) {
        // Sends the compressed file as raw bytes under the form field "file", keeping its file
        // name.
        val requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), imagefile)
        // MultipartBody.Part  和后端约定好Key，这里的partName是用file
        val body = MultipartBody.Part.createFormData("file", imagefile.name, requestFile)

        // Uploads on the io scheduler and delivers the result to uploadimage on the main thread.
        QuataLorConfigure.userInterface!!.uploadImage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploadimage)
    }
    /**
     * The "data" string of a successful response is the stored path. It is kept without the
     * URL_FILE prefix, which is added only for display.
     */
    private val uploadimage: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@ShopAddCommodityActivity, "上传中...")
        }

        override fun onNext(t: JSONObject) {
            try {
                val code = t.getInteger("code")
                if (code != null && code == 0) {
                    val data = t.getString("data")
                    if (type == 0) {
                        // Appends to the carousel and redraws the row, which may hide the add
                        // button.
                        iconlist!!.add(data)
                        AddImageView()
                    } else {
                        // Replaces any earlier main image, and previews it with the URL_FILE
                        // prefix.
                        imageicon=data
                        Glide.with(this@ShopAddCommodityActivity).load(QuataLorConfigure.URL_FILE + data)
                                .into(findViewById<ImageView>(R.id.image_addimageicon))
                    }

                } else {
                    val msgs = t.getString("msg")
                    QuataLorConfigure.ShowToast(this@ShopAddCommodityActivity, msgs)
                }
            } catch (e: Exception) {
                Log.v("app", "发布动态失败>>>>>>>>>>>>>>>" + e)
            }
        }

        // Network errors are only logged; the dialog closes and no toast appears.
        override fun onError(e: Throwable) {
            Log.v("app", "发布动态失败>>>>>>>>>>>>>>>" + e)
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }
    /**
     * Updates the title counter. The shown length is the untrimmed text, so "ab " shows "3/50",
     * while whitespace-only text shows "0/50". The counter only displays the length and does not
     * cut the text.
     */
    private val editclick_phone1 = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable) {
            val biaoti = findViewById<EditText>(R.id.editext_neirong).text.toString()
            if (biaoti.trim { it <= ' ' }.length > 0) {
                findViewById<TextView>(R.id.textview_nubmer).setText("${biaoti.length}/50")
            } else {
                findViewById<TextView>(R.id.textview_nubmer).setText("0/50")
            }
        }
    }

    /**
     * Network changes trigger nothing on this screen.
     */
    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    /**
     * Supplies the layout resource that holds every view this class looks up.
     */
    override fun getResId(): Int {
        return R.layout.activity_addcommodity
    }
}
