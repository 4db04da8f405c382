/*
 * Screen for composing and publishing a post made of text plus up to nine pictures, or text plus
 * one video, chosen by the "type" intent extra. Picked images go into the shared stringimage map
 * and get a tile in the autonextlist row. Each image is also compressed in the background, and the
 * compressed path replaces the original path in the map. Publishing reads the text, the visibility
 * label and the chosen city, then sends multipart parts through QuataLorConfigure.userInterface.
 * The adddongtai observer handles the reply on the main thread. stringimage must be created in
 * onCreate before addimage or AddDongTai runs.
 */
package com.dl.quatalor.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView


import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.AutoNextLineLinearlayout
import com.dl.quatalor.activity.view.DTImage
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.service.VideoImageView_save1
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.kongzue.takephoto.TakePhotoUtil
import com.tangxiaolv.telegramgallery.GalleryActivity
import com.tangxiaolv.telegramgallery.GalleryConfig
import com.yuyh.library.imgsel.ISNav

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.URLEncoder
import java.util.Comparator
import java.util.TreeMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class FabuDongTaiActivity : BaseActivity(), View.OnClickListener{

    /**
     * Folder for compressed images, under external storage; Yasuo passes it to Luban as the target
     * directory.
     */
    var dir:String? = null

    /**
     * "0" means image mode; any other value means video mode, which uploads mp4_file.
     */
    var type:String? = "0";

    /**
     * In image mode this holds an optional starting image path; in video mode it holds the video
     * path. The publish check compares it with "-1".
     */
    var mp4_file:String? = "-1";

    /**
     * Empty until a location is picked; AddDongTai then receives "-1" instead.
     */
    var city:String = "";

    /**
     * Set from the location result but not read anywhere in this class.
     */
    var latitude:String = "0.0";

    var longitude:String = "0.0";

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)

        ISNav.getInstance().init(object :  com.yuyh.library.imgsel.common.ImageLoader{
            override fun displayImage(context: Context?, path: String?, imageView: ImageView?) {
                Glide.with(context!!).load(path).into(imageView!!)
            }
        })

        init_listener()

        init_images()

        // Keys are compared as strings in reverse order, so for keys "1230" and "1231" the later
        // one, "1231", is iterated and uploaded first. Because this map lives in the companion
        // object, every instance of the screen shares it, and each onCreate replaces it with a new
        // empty map.
        stringimage = TreeMap<String, String>(object : Comparator<String> {
            //降序排序
            override fun compare(o1: String, o2: String): Int {
                return o2.compareTo(o1)
            }
        })
        dir = Environment.getExternalStorageDirectory().toString() + File.separator + "recorder"

        val file = File(dir)
        if (!file.exists()) {
            file.mkdirs()
        }

        //加载

        type = getIntent().getStringExtra("type")

        // Both extras may be absent; getStringExtra then returns null, which the checks below
        // handle.
        mp4_file = getIntent().getStringExtra("mp4_file")

        if (type == null){
            type = "0";
        }

        // In image mode, a null or blank path opens the gallery at once. A non-blank path is added
        // as the first image.
        if (type == "0"){
            if (mp4_file == null){
                open_Xiangce()
            }else if (mp4_file!!.trim() == ""){
                open_Xiangce()
            }else{
                val list = ArrayList<String>()
                list.add(mp4_file!!)
                addimage(list)
            }

            val linearlayout = findViewById<AutoNextLineLinearlayout>(R.id.autonextlist)
            linearlayout.setVisibility(View.VISIBLE)
        }else{
            // In video mode, mp4_file must be non-null, or luzhi throws at the !! on it.
            luzhi(mp4_file)
            val view = findViewById<ImageView>(R.id.imageView_videoimages)
            view.setVisibility(View.VISIBLE)

        }
    }

    private fun luzhi(mp4_file: String?) {
        // Thumbnail width is (QuataLorConfigure.width - 230) / 2 and height is 1.2 times that,
        // truncated. For example, 1080 gives 425 by 510.
        val images_with = (QuataLorConfigure.width - 230) / 2;
        val dd = images_with.toDouble()
        var images_height = dd * 1.2
        images_height = (images_height.toInt()).toDouble()
        val images_heitint = images_height.toInt();
        val imv = findViewById<ImageView>(R.id.imageView_videoimages);
        val params = imv.getLayoutParams();
        params.height = images_heitint;
        params.width = images_with;
        val view = findViewById<ImageView>(R.id.imageView_videoimages);
        view.setLayoutParams(params);

        // The sized ImageView and the video path are handed to VideoImageView_save1, which is
        // started right away.
        VideoImageView_save1(this@FabuDongTaiActivity,this@FabuDongTaiActivity,
                mp4_file!!,
                findViewById<ImageView>(R.id.imageView_videoimages)).start()
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun onStart() {
        super.onStart()

    }

    private fun init_listener() {

        findViewById<LinearLayout>(R.id.lien_quxiao).setOnClickListener(this)
        findViewById<Button>(R.id.button_fabiao).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.line_addres).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.line_keys).setOnClickListener(this)

        // A tile is inserted at index 0 before any images exist. Later images are inserted at
        // lower indexes, so this tile ends up after them; with nine images it sits at index 9.
        findViewById<AutoNextLineLinearlayout>(R.id.autonextlist)
                .addView(DTImage(this@FabuDongTaiActivity,
                        this@FabuDongTaiActivity,
                        "http://images.example/assets/add_image1.png",
                        "1",
                        true,findViewById<AutoNextLineLinearlayout>(R.id.autonextlist)),
                        0)
    }


    /**
     * Adds at most as many paths as free slots remain out of nine. For example, with 7 stored and
     * 5 picked, only the first 2 are added. Each path gets a key made of the current milliseconds
     * followed by its loop index, so paths added in one call get distinct keys. The tile for each
     * path goes in at position i, and compression starts for it.
     */
    private fun addimage(image_src: List<String>){
        if (stringimage!!.size < 9){
            for (i in (0 until minOf(image_src.size, 9 - stringimage!!.size))){
                val keyss = System.currentTimeMillis().toString() + i;
                stringimage!!.put(keyss,image_src[i])
                findViewById<AutoNextLineLinearlayout>(R.id.autonextlist)
                        .addView(DTImage(this@FabuDongTaiActivity,
                                this@FabuDongTaiActivity,
                                image_src[i],
                                keyss,
                                false,
                                findViewById<AutoNextLineLinearlayout>(R.id.autonextlist)),
                                i)
                Yasuo(image_src[i],keyss);
            }
        }
        // Once nine images are stored, the view at index 9, the tile placed in init_listener, is
        // removed so no more can be added.
        if (stringimage!!.size >= 9){
            findViewById<AutoNextLineLinearlayout>(R.id.autonextlist)
                    .removeViewAt(9)
        }
    }

    /**
     * Back is always consumed: a dialog with no cancel-on-outside asks the user to confirm, and
     * only its negative button finishes the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            val builder = AlertDialog.Builder(this@FabuDongTaiActivity)
            builder.setTitle("将此次编辑放弃")
            //通过这里设置点击事件
            builder.setNeutralButton("取消",null)
            builder.setNegativeButton("放弃") { dialog, which -> this@FabuDongTaiActivity.finish() }
            builder.setCancelable(false)
            builder.create().show()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Views are matched by looking each one up again with findViewById and comparing it to the
     * clicked view.
     */
    override fun onClick(view: View) {
        if (view == findViewById<LinearLayout>(R.id.lien_quxiao)){
            val builder = AlertDialog.Builder(this@FabuDongTaiActivity)
            builder.setTitle("将此次编辑放弃")
            //通过这里设置点击事件
            builder.setNeutralButton("取消",null)
            builder.setNegativeButton("放弃") { dialog, which -> this@FabuDongTaiActivity.finish() }
            builder.setCancelable(false)
            builder.create().show()
        }else if (view == findViewById<Button>(R.id.button_fabiao)){
            val strings = findViewById<EditText>(R.id.editText_dongtai).text.toString();
            val s = findViewById<TextView>(R.id.textview_key).text.toString()
            // Visibility defaults to "1" and becomes "0" only when the label text equals "公开";
            // AddDongTai's comment gives 0 as public and 1 as private.
            var key:String = "1"
            if (s == "公开"){
                key = "0";
            }
            var fabu_address:String = "-1";

            // Nothing to publish: no text, no images and no video
            try {
                // The post is dropped only when the text is blank and no media is present. Media
                // counts as absent when the map is null, or when it is empty and either the screen
                // is in image mode or mp4_file is "-1". For example, video mode with a real path
                // and blank text still publishes.
                if (strings.trim() == ""){
                    if (stringimage == null){
                        return
                    }
                    if (stringimage!!.size <= 0 && (type == "0" || mp4_file == "-1")){
                        return
                    }
                }
            }catch (e:Exception){
                return
            }
            AddDongTai(if (city == "") fabu_address else city,strings,key)

        }else if (view == findViewById<LinearLayout>(R.id.line_addres)){
            val intent = Intent(this@FabuDongTaiActivity, SelectLocationActivity::class.java)
            startActivityForResult(intent, 10010)
        }else if (view == findViewById<LinearLayout>(R.id.line_keys)){
            val intent = Intent(this@FabuDongTaiActivity, WhoSeeActivity::class.java)
            intent.putExtra("key",findViewById<TextView>(R.id.textview_key).text.toString())
            startActivityForResult(intent, 10012)
        }
    }

    /**
     * Each request code matches a launch elsewhere in this class: 2 from open_Xiangce, 99 from
     * TakePhotoUtil, 10010 for location and 10012 for visibility. 10001 is handled as a list of
     * image paths under "result". Any exception, such as null data after a cancelled pick, is
     * swallowed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        try {
            if (requestCode == 2) {
                val photos : List<String>? = data!!.getSerializableExtra("PHOTOS") as List<String>
                if (photos!!.size > 0){
                    addimage(photos)
                }
            }else if(requestCode == 99) {
                TakePhotoUtil.getInstance(this@FabuDongTaiActivity).onActivityResult(requestCode, resultCode, data)
            }else if (requestCode == 10010){
                city = data!!.getStringExtra("city")
                latitude = data!!.getStringExtra("latitude")
                longitude = data!!.getStringExtra("longitude")
                // "[位置]" is treated as no location: city goes back to empty and the address label
                // is left as it is.
                if (city == "[位置]"){
                    city = ""
                }else{
                    findViewById<TextView>(R.id.textview_address).setText(city)
                }
            }else if (requestCode == 10012){
                findViewById<TextView>(R.id.textview_key).setText(data!!.getStringExtra("key"))
            }else if (requestCode == 10001){
                val result_images = data!!.getStringArrayListExtra("result")
                if (result_images!!.size > 0){
                    addimage(result_images)
                }
            }
        }catch (e:Exception){

        }

    }

    /**
     * Luban skips GIFs and empty paths, and by its ignoreBy setting leaves files under 70 KB
     * uncompressed. On success the map entry for keyss is overwritten with the compressed file
     * path. An upload started before compression finishes therefore sends the original file.
     * Compression errors are ignored, so the original path stays in the map.
     */
    fun Yasuo(files:String?,keyss:String){
        Luban.with(this@FabuDongTaiActivity)
                .load(files)
                .ignoreBy(70)
                .setTargetDir(dir)
                .filter(object : CompressionPredicate {
                    override fun apply(path:String):Boolean {
                        return if (TextUtils.isEmpty(path)){
                            false;
                        }else{
                            !(path.toLowerCase().endsWith(".gif"));
                        }
                    }
                })
                .setCompressListener(object: OnCompressListener {
                    override fun onStart() {
                    }

                    override fun onSuccess(file: File) {
                        stringimage!!.put(keyss,file.path);
                    }

                    override fun onError(e: Throwable) {

                    }
                }).launch();
    }

    fun AddDongTai(city:String?,context:String?,key:String?){
        //0是公开 1私密 弹出dialog
        QuataLorConfigure.ShowDialog(this@FabuDongTaiActivity, "上传中...")

        // Image mode builds one part per stored path, named "imagelist1", "imagelist2" and so on,
        // in the map's descending key order.
        if (type == "0"){

            var list: MutableIterator<String> = stringimage!!.keys.iterator()

            var images_file = ArrayList<MultipartBody.Part>();

            var i = 1;
            while (list!!.hasNext()){
                val key = list!!.next()
                val file_path = stringimage!![key]
                val files = File(file_path)
                val requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), files)
                val formData = MultipartBody.Part.createFormData("imagelist" + i, files.getName(), requestFile)
                images_file.add(formData)
                i++;
            }

            // The request always takes nine image slots, so each slot starts as an empty form
            // part. The copies below stop at the first missing index; with 3 images, copying
            // images_file[3] throws, slots 4 to 9 keep their empty parts, and the exception is
            // ignored.
            var imagelist1: MultipartBody.Part = MultipartBody.Part.createFormData("","")
            var imagelist2: MultipartBody.Part = MultipartBody.Part.createFormData("","")
            var imagelist3: MultipartBody.Part = MultipartBody.Part.createFormData("","")
            var imagelist4: MultipartBody.Part = MultipartBody.Part.createFormData("","")
            var imagelist5: MultipartBody.Part = MultipartBody.Part.createFormData("","")
            var imagelist6: MultipartBody.Part = MultipartBody.Part.createFormData("","")
            var imagelist7: MultipartBody.Part = MultipartBody.Part.createFormData("","")
            var imagelist8: MultipartBody.Part = MultipartBody.Part.createFormData("","")
            var imagelist9: MultipartBody.Part = MultipartBody.Part.createFormData("","")
            try {
                imagelist1 = images_file[0]
                imagelist2 = images_file[1]
                imagelist3 = images_file[2]
                imagelist4 = images_file[3]
                imagelist5 = images_file[4]
                imagelist6 = images_file[5]
                imagelist7 = images_file[6]
                imagelist8 = images_file[7]
                imagelist9 = images_file[8]
            }catch (e:Exception){

            }
            var strJson :String = "";
            try {
                // The byte round trip leaves the string as it was. The text is then URL-encoded,
                // and if that fails strJson stays empty. Only the image path encodes the text; the
                // video path below sends it as is.
                strJson = context!!.toByteArray(charset("UTF-8")).toString(charset("utf-8"))
                strJson = URLEncoder.encode(strJson,"UTF-8");
            } catch (error: Exception) {

            }

            QuataLorConfigure.userInterface!!
                    .UserReleaseDynamic(QuataLorConfigure.userObj!!.id.toString(),
                            QuataLorConfigure.userObj!!.token.toString() + "",
                            key,
                            city,
                            strJson + "",
                            imagelist1,
                            imagelist2,
                            imagelist3,
                            imagelist4,
                            imagelist5,
                            imagelist6,
                            imagelist7,
                            imagelist8,
                            imagelist9,
                            null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(adddongtai)
        }else{
            // Video mode sends all nine image slots as null and puts the file in the "mp4file"
            // part.
            val file = File(mp4_file)
            val requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file)
            val formData = MultipartBody.Part.createFormData("mp4file", file.getName(), requestFile)
            QuataLorConfigure.userInterface!!
                    .UserReleaseDynamic(QuataLorConfigure.userObj!!.id.toString(),
                            QuataLorConfigure.userObj!!.token,
                            key,
                            city,
                            context + "",
                           null ,null,null,null,null,null,null,null,null, formData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(adddongtai)
        }

    }

    /**
     * Receives the publish reply on the main thread, because AddDongTai switches to the main
     * thread before subscribing.
     */
    val adddongtai: io.reactivex.Observer<JSONObject> = object :io.reactivex.Observer<JSONObject>{
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // Code 0 means success: a "MESS_ERVICE" broadcast is sent with error "1",
                // QuataLorConfigure.update_DT is set, and the screen closes. Code 10000 shows
                // ShowLogOut for the current username. Any other code shows the "msg" field as a
                // toast.
                if (code != null && code.toInt() == 0){
                    val intents1 = Intent("MESS_ERVICE")
                    intents1.putExtra("error", "1")
                    this@FabuDongTaiActivity.sendBroadcast(intents1)
                    QuataLorConfigure.update_DT = true;
                    this@FabuDongTaiActivity.finish();
                }else if (code != null && code.toInt() == 10000){
                    ShowLogOut(this@FabuDongTaiActivity,this@FabuDongTaiActivity,QuataLorConfigure.userObj!!.username!!)
                }else{
                    QuataLorConfigure.ShowToast(this@FabuDongTaiActivity, jsonObject.getString("msg"));
                }
            }catch (e:Exception){
                Log.v("app","发布动态失败>>>>>>>>>>>>>>>" + e);
                QuataLorConfigure.colse_dlog()
            }finally {
                // The upload dialog is closed on every path through onNext, including when parsing
                // the reply throws.
                QuataLorConfigure.colse_dlog()
            }

        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            Log.v("app","发布动态失败>>>>>>>>>>>>>>>" + e);

            // The screen closes only when the error's string is exactly the class name, which is
            // what a SocketTimeoutException with no message prints. Other errors leave the screen
            // open so the user can try again.
            if (e.toString() == "java.net.SocketTimeoutException"){
                this@FabuDongTaiActivity.finish()
            }
        }
    }

    /**
     * Up to nine pictures can be picked. The result comes back under request code 2 as the
     * "PHOTOS" extra.
     */
    fun open_Xiangce(){
        //自定义打开相机相册
        val config = GalleryConfig.Build()
                .limitPickPhoto(9)
                .singlePhoto(false)
                .hintOfPick("最多只能选择9张图片")
                .filterMimeTypes(arrayOf())
                .build()
        GalleryActivity.openActivity(this@FabuDongTaiActivity, 2, config)
    }

    private fun init_images() {

        // These are static settings on TakePhotoUtil, so they apply to every user of it in the
        // process. They are set before the callback is registered.
        TakePhotoUtil.ALLOW_MULTIPLE = false

        TakePhotoUtil.COMPRESSED_PICS = true

        TakePhotoUtil.DEFAULT_QUALITY = 100

        TakePhotoUtil.DEFAULT_MAX_WIDTH = 1080

        TakePhotoUtil.DEFAULT_MAX_HEIGHT = 1080

        TakePhotoUtil.DEFAULT_PIC_TYPE = Bitmap.CompressFormat.JPEG

        TakePhotoUtil.getInstance(this@FabuDongTaiActivity).setReturnPhoto(object : TakePhotoUtil.ReturnPhoto{
            override fun onGetPhotos(selectImagePaths: Array<out String>) {
                // Only the first returned path is used, which fits single selection being set
                // above.
                if (selectImagePaths[0] != null){
                    val list = ArrayList<String>()
                    list.add(selectImagePaths[0])
                    addimage(list)
                }
            }

            override fun onError(e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun getResId(): Int {
        return R.layout.fabudongtai_activity
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {
    }

    companion object {

        var stringimage:TreeMap<String,String>? = null
    }
}
