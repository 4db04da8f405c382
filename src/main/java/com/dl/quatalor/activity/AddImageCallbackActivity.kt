package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.AddImageAdapter
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

/**
 * 上传商品详情图（最多10张），确定后以 "filepath"（服务器路径，逗号分隔）返回。
 */
class AddImageCallbackActivity : BaseActivity(), View.OnClickListener {
    /** 已上传的服务器路径 */
    var paths: ArrayList<String> = ArrayList()
    /** 适配器数据：图片地址，末尾 "-1" 为添加按钮 */
    var imagelist: ArrayList<String> = arrayListOf("-1")
    var adapter: AddImageAdapter? = null

    override fun getResId(): Int {
        return R.layout.activity_add_image_callback
    }

    override fun initView(savedInstanceState: Bundle?) {
        QuataLorConfigure.Immersive1(window)
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_yes).setOnClickListener(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        adapter = AddImageAdapter(this, this, imagelist, handler_image)
        recyclerView.adapter = adapter
    }

    fun updatelist() {
        imagelist.clear()
        for (p in paths) imagelist.add(QuataLorConfigure.URL_FILE + p)
        imagelist.add("-1")
        adapter!!.notifyDataSetChanged()
    }

    /** AddImageAdapter 删除图片时发来 "index" */
    val handler_image: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            paths.removeAt(msg.data.getInt("index"))
            updatelist()
        }
    }

    override fun onClick(v: View) {
        if (v == findViewById<ImageView>(R.id.ivLeft)) {
            finish()
        } else if (v == findViewById<TextView>(R.id.textview_yes)) {
            val intent = Intent()
            intent.putExtra("filepath", paths.joinToString(","))
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 21 与 AddImageAdapter 打开 PictureSelector 的请求码一致
        if (requestCode == 21) uploadPicture(data) {
            paths.add(it)
            updatelist()
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {}
    override fun onNetworkDisConnected() {}
}
