/*
 * Lets the user enter a place name, address and coordinates and returns them as string extras with
 * RESULT_OK. The latitude and longitude fields start from the user's stored position and may be
 * edited, while the city is not entered but taken from QuataLorConfigure.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

/**
 * 选择位置：填写地点名称、详细地址，经纬度默认为当前定位。
 * 返回 name、address、city、latitude、longitude（均为字符串）。
 */
class SelectLocationActivity : BaseActivity(), View.OnClickListener {

    override fun getResId(): Int {
        return R.layout.activity_select_location
    }

    override fun initView(savedInstanceState: Bundle?) {
        QuataLorConfigure.Immersive1(window)
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_yes).setOnClickListener(this)
        // Prefills the stored coordinates, so a place at the current spot needs only a name.
        findViewById<EditText>(R.id.edittext_latitude).setText(QuataLorConfigure.userObj!!.latitude)
        findViewById<EditText>(R.id.edittext_longitude).setText(QuataLorConfigure.userObj!!.longitude)
    }

    override fun onClick(v: View) {
        if (v == findViewById<ImageView>(R.id.ivLeft)) {
            finish()
        } else if (v == findViewById<TextView>(R.id.textview_yes)) {
            val name = findViewById<EditText>(R.id.edittext_name).text.toString().trim()
            // The address may be left empty, and only the name is required.
            val address = findViewById<EditText>(R.id.edittext_address).text.toString().trim()
            val latitude = findViewById<EditText>(R.id.edittext_latitude).text.toString().trim()
            val longitude = findViewById<EditText>(R.id.edittext_longitude).text.toString().trim()
            if (name == "") {
                QuataLorConfigure.ShowToast(this, "请填写地点名称")
                return
            }
            // Both coordinates must parse as Double: "31.2" passes, but "" or "31,2" fails. The
            // range is not checked, so 200 is accepted.
            if (latitude.toDoubleOrNull() == null || longitude.toDoubleOrNull() == null) {
                QuataLorConfigure.ShowToast(this, "请填写正确的经纬度")
                return
            }
            val intent = Intent()
            intent.putExtra("name", name)
            intent.putExtra("address", address)
            // 城市取用户看到的城市：定位或切换的城市，没有则取资料里的城市
            intent.putExtra("city", if (QuataLorConfigure.CITY_ADDRESS != "" && QuataLorConfigure.CITY_ADDRESS != "未知") QuataLorConfigure.CITY_ADDRESS else QuataLorConfigure.userObj!!.city)
            intent.putExtra("latitude", latitude)
            intent.putExtra("longitude", longitude)
            // Leaving through ivLeft finishes without setResult, so the caller receives
            // RESULT_CANCELED with no data.
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {}
    override fun onNetworkDisConnected() {}
}
