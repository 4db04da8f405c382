/*
 * Lets the user pick a city and returns its name to the calling activity as a RESULT_OK extra
 * under KEY_PICKED_CITY. initView(savedInstanceState) runs three steps in order: initData builds
 * both adapters, initView binds the list views to them, and initLocation starts a one-shot
 * high-accuracy location fix whose outcome is pushed into the city adapter. The full list can be
 * picked directly or jumped through with the side letter bar, and typing in the search box shows a
 * separate result list filled from the local database. Cancel closes without a result, and
 * onDestroy stops and releases the location client.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.CityListAdapter
import com.dl.quatalor.activity.layout_item.ResultListAdapter
import com.dl.quatalor.activity.view.SideLetterBar
import com.dl.quatalor.dao.City
import com.dl.quatalor.dao.LocateState
import com.dl.quatalor.data.DBManager
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.dl.quatalor.utils.StringUtils

class CityPickerActivity : BaseActivity(), View.OnClickListener {
    /**
     * Created in initLocation and nulled in onDestroy, so the safe calls there skip it if it was
     * never created.
     */
    private var mLocationClient: AMapLocationClient? = null
    private var mLetterBar: SideLetterBar? = null
    private var mListView: ListView? = null
    private var mCityAdapter: CityListAdapter? = null
    /**
     * The cast requires allCities to return an ArrayList or null, otherwise it throws
     * ClassCastException.
     */
    private var mAllCities: ArrayList<City>? = null

    private var dbManager: DBManager? = null

    private var searchBox: EditText? = null
    private var clearBtn: ImageView? = null
    private var emptyView: ViewGroup? = null
    private var mResultListView: ListView? = null
    private var mResultAdapter: ResultListAdapter? = null
    /**
     * Holds the latest search result; the clear button resets it to null.
     */
    private var mResultCities: ArrayList<City>? = null
    private var cancelBtn: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun initView(savedInstanceState: Bundle?) {
        initData()
        initView()
        initLocation()
    }

    override fun getResId(): Int {
        return R.layout.cp_activity_city_list
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {

    }

    override fun onDestroy() {
        // The client is stopped before it is destroyed, and the field is cleared before the
        // superclass teardown.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
        super.onDestroy()
    }

    /**
     * 初始化定位
     */
    private fun initLocation() {
        //初始化client
        mLocationClient = AMapLocationClient(this)
        val option = AMapLocationClientOption()
        //设置定位模式为高精度模式
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置为单次定位
        option.isOnceLocation = true
        // The option must be set before startLocation so the fix is single and high-accuracy.
        mLocationClient!!.setLocationOption(option)
        //设置定位回调监听
        mLocationClient!!.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(aMapLocation: AMapLocation?) {
                if (aMapLocation == null) return
                // Any non-success error code is reported to the adapter as FAILED with no city.
                if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
                    //定位成功回调信息，设置相关消息
                    val city = aMapLocation.city
                    val distirct = aMapLocation.district
                    val locatingCity = StringUtils.extractLocation(city, distirct)
                    // 888: located
                    mCityAdapter!!.updateLocateState(LocateState.SUCCESS, locatingCity)
                } else {
                    // 666: location failed
                    mCityAdapter!!.updateLocateState(LocateState.FAILED, null)
                }
            }
        })

        //启动定位
        mLocationClient!!.startLocation()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        dbManager = DBManager(this)
        // Runs before allCities and before any later searchCity query.
        dbManager!!.copyDBFile()
        mAllCities = dbManager!!.allCities as ArrayList<City>?
        mCityAdapter = CityListAdapter(this, mAllCities)
        mCityAdapter!!.setOnCityClickListener(object : CityListAdapter.OnCityClickListener {
            override fun onCityClick(name: String?) {
                // A null name from the adapter would throw here instead of returning.
                backWithData(name!!)
            }

            // Only switches the adapter's state to LOCATING; it does not call startLocation again.
            override fun onLocateClick() {
                // 111: locating
                mCityAdapter!!.updateLocateState(LocateState.LOCATING, null)
            }
        })
        // Starts with no data, and search results reach it later through changeData.
        mResultAdapter = ResultListAdapter(this, null)
    }

    companion object {
        const val KEY_PICKED_CITY = "picked_city"
    }

    private fun initView() {
        mListView = findViewById<ListView>(R.id.listview_all_city)
        mListView!!.adapter = mCityAdapter
        val overlay = findViewById<TextView>(R.id.tv_letter_overlay)
        mLetterBar = findViewById<SideLetterBar>(R.id.side_letter_bar)
        mLetterBar!!.setOverlay(overlay)
        mLetterBar!!.setOnLetterChangedListener(object : SideLetterBar.OnLetterChangedListener {
            override fun onLetterChanged(letter: String) {
                // The adapter maps a letter to a row index, and setSelection jumps the full list
                // to that row.
                val position = mCityAdapter!!.getLetterPosition(letter)
                mListView!!.setSelection(position)
            }
        })
        //初始化所有控件

        searchBox = findViewById<EditText>(R.id.et_search)
        // The watcher uses clearBtn, emptyView and mResultListView, which are assigned further
        // down; it works because text changes only arrive after initView has finished.
        searchBox!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val keyword = s.toString()
                if (TextUtils.isEmpty(keyword)) {
                    clearBtn!!.visibility = View.GONE
                    emptyView!!.visibility = View.GONE
                    mResultListView!!.visibility = View.GONE
                } else {
                    clearBtn!!.visibility = View.VISIBLE
                    mResultListView!!.visibility = View.VISIBLE
                    mResultCities = dbManager!!.searchCity(keyword)
                    // For example, a keyword that returns 3 cities hides the empty view and shows
                    // them. No match shows the empty view, but changeData is not called, so the
                    // adapter still holds the previous results.
                    if (mResultCities == null || mResultCities!!.size == 0) {
                        emptyView!!.visibility = View.VISIBLE
                    } else {
                        emptyView!!.visibility = View.GONE
                        mResultAdapter!!.changeData(mResultCities)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        emptyView = findViewById<ViewGroup>(R.id.empty_view)
        mResultListView = findViewById<ListView>(R.id.listview_search_result)
        mResultListView!!.adapter = mResultAdapter
        mResultListView!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The row position indexes the current result data, and a null item would throw on
                // !!.
                val city = mResultAdapter!!.getItem(position)
                backWithData(city!!.name)
            }
        }
        clearBtn = findViewById<ImageView>(R.id.iv_search_clear)
        cancelBtn = findViewById<TextView>(R.id.tv_search_cancel)

        clearBtn!!.setOnClickListener(this)
        cancelBtn!!.setOnClickListener(this)
    }

    /**
     * 将选择的城市返回到启动这个Activity的Activity中
     */
    private fun backWithData(city: String) {
        val data = Intent()
        data.putExtra(KEY_PICKED_CITY, city)
        // This extra under RESULT_OK is the only way a picked city reaches the caller; both list
        // clicks and city taps go through this method.
        setResult(RESULT_OK, data)
        finish()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Finishing without setResult gives the caller Android's default RESULT_CANCELED.
            R.id.tv_search_cancel -> {
                finish()
            }
            R.id.iv_search_clear -> {
                // Setting empty text also triggers afterTextChanged, which hides the same three
                // views before the explicit hides below.
                searchBox!!.setText("")
                clearBtn!!.visibility = View.GONE
                emptyView!!.visibility = View.GONE
                mResultListView!!.visibility = View.GONE
                mResultCities = null
            }
        }
    }
}
