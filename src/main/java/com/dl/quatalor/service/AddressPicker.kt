/*
 * Reads the city file once at construction into a map from province to cities, skipping lines
 * without exactly three comma-separated fields. show then builds a dialog with two side-by-side
 * NumberPickers. Turning the province wheel refills the city wheel. The positive button reports
 * the chosen pair to the listener set beforehand.
 */
package com.dl.quatalor.service

import android.app.Activity
import android.app.AlertDialog
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.dl.quatalor.data.DBManager

/**
 * 省、市两级地区选择框。数据取自 assets/cities.txt（每行 "名称,拼音,省份"），按文件中的顺序排列
 */
class AddressPicker(private val activity: Activity) {
    private var listener: OnAddressListener? = null
    // Province name -> its cities, in file order.
    private val provinces = LinkedHashMap<String, ArrayList<String>>()

    init {
        activity.assets.open(DBManager.ASSETS_NAME).bufferedReader().forEachLine { line ->
            val f = line.split(",")
            // Provinces keep first-seen order, and a city is added each time its line appears, so
            // repeated lines give repeated entries.
            if (f.size == 3) provinces.getOrPut(f[2]) { ArrayList() }.add(f[0])
        }
    }

    fun setAddressListener(listener: OnAddressListener?) {
        this.listener = listener
    }

    fun show() {
        val names = provinces.keys.toTypedArray()
        val provincePicker = NumberPicker(activity)
        val cityPicker = NumberPicker(activity)
        provincePicker.minValue = 0
        // Requires at least one province; with none, names[0] below throws.
        provincePicker.maxValue = names.size - 1
        provincePicker.displayedValues = names
        provincePicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        cityPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        // Fills the city wheel for the first province to match the province wheel's starting value
        // of 0.
        setCities(cityPicker, names[0])
        provincePicker.setOnValueChangedListener { _, _, newVal -> setCities(cityPicker, names[newVal]) }
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.addView(provincePicker, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        layout.addView(cityPicker, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        AlertDialog.Builder(activity)
            .setTitle("选择地区")
            .setView(layout)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                val province = names[provincePicker.value]
                // The !! holds because province comes from the map's own keys.
                listener?.onAddressSelected(province, provinces[province]!![cityPicker.value])
            }
            .show()
    }

    private fun setCities(cityPicker: NumberPicker, province: String) {
        val cities = provinces[province]!!.toTypedArray()
        // The old names are cleared first: a range longer than the shown names throws.
        cityPicker.displayedValues = null
        cityPicker.minValue = 0
        cityPicker.maxValue = cities.size - 1
        cityPicker.displayedValues = cities
        cityPicker.value = 0
    }

    interface OnAddressListener {
        fun onAddressSelected(province: String, city: String)
    }
}
