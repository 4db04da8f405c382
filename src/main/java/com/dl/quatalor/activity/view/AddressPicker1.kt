package com.dl.quatalor.activity.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.dl.quatalor.R
import com.dl.quatalor.activity.ShopClassActivity
import com.dl.quatalor.service.QuataLorConfigure

/**
 * 省-市-区三级地址选择（底部弹出），数据来自assets/province.json：
 * [{"name":"省","city":[{"name":"市","area":["区",...]},...]},...]
 */
class AddressPicker1(context: Context) : Dialog(context, R.style.MyDialog) {

    interface OnAddressListener {
        fun onAddressSelected(province: String, city: String, area: String)
    }

    private var addressListener: OnAddressListener? = null
    private val provinces: JSONArray = JSONArray.parseArray(ShopClassActivity.getJson(context, "province.json")) ?: JSONArray()
    private val pickerProvince = NumberPicker(context)
    private val pickerCity = NumberPicker(context)
    private val pickerArea = NumberPicker(context)

    init {
        val padding = QuataLorConfigure.dip2px(context, 15f)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        val bar = LinearLayout(context)
        bar.orientation = LinearLayout.HORIZONTAL
        val cancel = TextView(context)
        cancel.text = "取消"
        cancel.setPadding(padding, padding, padding, padding)
        cancel.setOnClickListener { dismiss() }
        val sure = TextView(context)
        sure.text = "确定"
        sure.gravity = Gravity.END
        sure.setPadding(padding, padding, padding, padding)
        sure.setOnClickListener {
            addressListener?.onAddressSelected(selected(pickerProvince), selected(pickerCity), selected(pickerArea))
            dismiss()
        }
        bar.addView(cancel, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        bar.addView(sure, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(bar)
        val pickers = LinearLayout(context)
        pickers.orientation = LinearLayout.HORIZONTAL
        for (picker in arrayOf(pickerProvince, pickerCity, pickerArea)) {
            picker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            picker.wrapSelectorWheel = false
            pickers.addView(picker, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        root.addView(pickers)
        setContentView(root)

        fill(pickerProvince, (0 until provinces.size).map { provinces.getJSONObject(it).getString("name") })
        fillCity()
        pickerProvince.setOnValueChangedListener { _, _, _ -> fillCity() }
        pickerCity.setOnValueChangedListener { _, _, _ -> fillArea() }

        val window = window
        window!!.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.main_menu_animstyle)
        setCanceledOnTouchOutside(true)
    }

    fun setAddressListener(listener: OnAddressListener) {
        addressListener = listener
    }

    private fun cities(): JSONArray {
        if (provinces.isEmpty()) return JSONArray()
        return provinces.getJSONObject(pickerProvince.value).getJSONArray("city") ?: JSONArray()
    }

    private fun fillCity() {
        val cities = cities()
        fill(pickerCity, (0 until cities.size).map { cities.getJSONObject(it).getString("name") })
        fillArea()
    }

    private fun fillArea() {
        val cities = cities()
        val areas = if (cities.isEmpty()) null else cities.getJSONObject(pickerCity.value).getJSONArray("area")
        fill(pickerArea, (0 until (areas?.size ?: 0)).map { areas!!.getString(it) })
    }

    private fun fill(picker: NumberPicker, values: List<String>) {
        // 先清掉旧的显示值，再改范围，否则新范围比旧显示值多时会越界
        picker.displayedValues = null
        picker.minValue = 0
        picker.value = 0
        picker.maxValue = Math.max(values.size - 1, 0)
        picker.displayedValues = if (values.isEmpty()) arrayOf("") else values.toTypedArray()
    }

    private fun selected(picker: NumberPicker): String {
        return picker.displayedValues[picker.value]
    }
}
