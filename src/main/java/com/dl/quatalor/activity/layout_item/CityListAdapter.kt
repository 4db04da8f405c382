package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView
import com.dl.quatalor.R
import com.dl.quatalor.activity.view.HotCityGridAdapter
import com.dl.quatalor.dao.City

/**
 * 城市列表：第 0 行为定位城市，第 1 行为热门城市，其后按拼音首字母分组的全部城市
 */
class CityListAdapter(private val mContext: Context, cities: ArrayList<City>?) : BaseAdapter() {
    private val mCities = ArrayList<City>()
    // First row of each letter; "@" is the located city row and "#" the hot cities row, matching
    // SideLetterBar's letters.
    private val letterIndexes = HashMap<String, Int>()
    private var locateState = LOCATING
    private var locatedCity: String? = null
    private var onCityClickListener: OnCityClickListener? = null

    init {
        mCities.add(City("定位", "0"))
        mCities.add(City("热门", "1"))
        if (cities != null) mCities.addAll(cities)
        letterIndexes["@"] = 0
        letterIndexes["#"] = 1
        for (i in 2 until mCities.size) {
            val letter = getLetter(i)
            if (!letterIndexes.containsKey(letter)) letterIndexes[letter] = i
        }
    }

    /** state 111 locating, 666 failed, 888 located (city is then the name shown). */
    fun updateLocateState(state: Int, city: String?) {
        locateState = state
        locatedCity = city
        notifyDataSetChanged()
    }

    /** Row of the first city under letter, or -1 when no city has it. */
    fun getLetterPosition(letter: String?): Int {
        return letterIndexes[letter] ?: -1
    }

    fun setOnCityClickListener(listener: OnCityClickListener?) {
        onCityClickListener = listener
    }

    private fun getLetter(position: Int): String {
        return mCities[position].pinyin.substring(0, 1).uppercase()
    }

    override fun getCount(): Int = mCities.size

    override fun getItem(position: Int): City = mCities[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getViewTypeCount(): Int = 3

    override fun getItemViewType(position: Int): Int = if (position < 2) position else 2

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        when (getItemViewType(position)) {
            0 -> {
                // The located city is shown as one city chip.
                val view = convertView ?: LayoutInflater.from(mContext).inflate(R.layout.cp_item_hot_city_gridview, parent, false)
                val name = view.findViewById<TextView>(R.id.tv_hot_city_name)
                name.text = when (locateState) {
                    LOCATING -> "正在定位…"
                    SUCCESS -> locatedCity
                    else -> "定位失败，点击重试"
                }
                view.setOnClickListener {
                    if (locateState == FAILED) {
                        onCityClickListener?.onLocateClick()
                    } else if (locateState == SUCCESS) {
                        onCityClickListener?.onCityClick(locatedCity)
                    }
                }
                return view
            }
            1 -> {
                val view = convertView ?: LayoutInflater.from(mContext).inflate(R.layout.cp_view_hot_city, parent, false)
                val gridView = view.findViewById<GridView>(R.id.gridview_hot_city)
                val hotAdapter = HotCityGridAdapter(mContext)
                gridView.adapter = hotAdapter
                gridView.setOnItemClickListener { _, _, i, _ -> onCityClickListener?.onCityClick(hotAdapter.getItem(i)) }
                return view
            }
            else -> {
                val view = convertView ?: LayoutInflater.from(mContext).inflate(R.layout.cp_item_city_listview, parent, false)
                val letterView = view.findViewById<TextView>(R.id.tv_item_city_listview_letter)
                val nameView = view.findViewById<TextView>(R.id.tv_item_city_listview_name)
                val letter = getLetter(position)
                // The letter heads only the first city of its group.
                if (position == 2 || getLetter(position - 1) != letter) {
                    letterView.visibility = View.VISIBLE
                    letterView.text = letter
                } else {
                    letterView.visibility = View.GONE
                }
                val city = mCities[position].name
                nameView.text = city
                view.setOnClickListener { onCityClickListener?.onCityClick(city) }
                return view
            }
        }
    }

    interface OnCityClickListener {
        fun onCityClick(name: String?)
        fun onLocateClick()
    }

    companion object {
        private const val LOCATING = 111
        private const val FAILED = 666
        private const val SUCCESS = 888
    }
}
