/*
 * Shows five ShareOrderView pages in a ViewPager, each built with a type code (-1, 0, 1, 2 or 3)
 * and a month string, and keeps five radio buttons in step with the pager in both directions.
 * initView(Bundle) wires the click listeners, builds the pages through initView(), and sets up a
 * date dialog whose pick pushes a "yyyy-MM" month to every page. It then opens the page chosen by
 * the "type" intent extra. Radio clicks move the pager, and MyOnPageChangeListener checks the
 * matching radio when the page is swiped. The pages must be built before the adapter is attached,
 * since getCount reads pageview.
 */
package com.dl.quatalor.activity

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.view.View.OnClickListener
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.ViewPager.OnPageChangeListener

import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.ShareOrderView
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import java.util.ArrayList
import java.util.Calendar

class ShareOrderListActivity : BaseActivity(), OnClickListener {

    /**
     * One page per tab, created in initView() and used both by the adapter list and by the date
     * callback.
     */
    lateinit var ordershare1: ShareOrderView
    lateinit var ordershare2: ShareOrderView
    lateinit var ordershare3: ShareOrderView
    lateinit var ordershare4: ShareOrderView
    lateinit var ordershare5: ShareOrderView
    /**
     * Pages in tab order, so the view at index i is what the adapter shows at position i; it is
     * null until initView() runs.
     */
    var pageview: ArrayList<View>? = null
    /**
     * Index of the selected page, 0 to 4, written by the intent-extra branch and by
     * onPageSelected.
     */
    var position1: Int = 0
    /**
     * Serves the prebuilt views from pageview. instantiateItem adds the view at a position to the
     * pager and returns that view as its key, so isViewFromObject compares by equality and
     * destroyItem removes the same view again.
     */
    var mPagerAdapter: PagerAdapter = object : PagerAdapter() {
        override fun getCount(): Int {
            return pageview!!.size
        }

        override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
            if (arg0 == arg1) {
                return true
            }

            return false

        }

        override fun destroyItem(container: View, position: Int, `object`: Any) {
            val pViewPager = container as ViewPager
            pViewPager.removeView(pageview!!.get(position))
        }

        override fun instantiateItem(container: View, position: Int): Any {
            val pViewPager = container as ViewPager
            pViewPager.addView(pageview!!.get(position))

            return pageview!!.get(position)
        }
    }


    var datePickerDialog: DatePickerDialog? = null
    /**
     * Month filter passed to the pages, empty until a date is picked, so the pages are first built
     * with an empty value.
     */
    var timeS: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_time).setText("选择日期")
        findViewById<RadioButton>(R.id.radioButton_1).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_2).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_3).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_4).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_5).setOnClickListener(this)
        // The pages and the adapter must exist before the intent-extra branch below sets
        // currentItem.
        initView()

        val c = Calendar.getInstance()
        datePickerDialog = DatePickerDialog(this, object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                // Only the year and month are kept. DatePicker months count from zero, so month 4
                // becomes "05", zero-padded to two digits.
                timeS = "" + year + "-" + String.format("%02d", month + 1)
                findViewById<TextView>(R.id.textview_time).setText(timeS)

                // Every page receives the same month, so all tabs filter on one date.
                if (ordershare1 != null) {
                    ordershare1!!.SetTime(timeS)
                    ordershare2!!.SetTime(timeS)
                    ordershare3!!.SetTime(timeS)
                    ordershare4!!.SetTime(timeS)
                    ordershare5!!.SetTime(timeS)
                }
            }
        }, c.get(Calendar.YEAR)!!, c.get(Calendar.MONTH)!!, c.get(Calendar.DAY_OF_MONTH)!!)
        findViewById<TextView>(R.id.textview_time).setOnClickListener(object : OnClickListener {

            override fun onClick(v: View) {
                datePickerDialog!!.show()
            }
        })

        // Maps the type extra to page index type + 1: -1 opens page 0, 0 opens page 1, and so on
        // up to 3, which opens page 4. Any other value leaves the pager on page 0 as initView()
        // set it, with no radio checked here.
        val zt = intent.getIntExtra("type",-1)
        if(zt==-1){
            position1=0
            findViewById<ViewPager>(R.id.viewPager_deliciousfood).currentItem=0
            findViewById<RadioButton>(R.id.radioButton_1).isChecked=true
        }else
        if(zt==0){
            position1=1
            findViewById<ViewPager>(R.id.viewPager_deliciousfood).currentItem=1
            findViewById<RadioButton>(R.id.radioButton_2).isChecked=true
        }else
        if(zt==1){
            position1=2
            findViewById<ViewPager>(R.id.viewPager_deliciousfood).currentItem=2
            findViewById<RadioButton>(R.id.radioButton_3).isChecked=true
        }else
        if(zt==2){
            position1=3
            findViewById<ViewPager>(R.id.viewPager_deliciousfood).currentItem=3
            findViewById<RadioButton>(R.id.radioButton_4).isChecked=true
        }else
        if(zt==3){
            position1=4
            findViewById<ViewPager>(R.id.viewPager_deliciousfood).currentItem=4
            findViewById<RadioButton>(R.id.radioButton_5).isChecked=true
        }

    }

    /**
     * 初始化控件
     */
    fun initView() {

        pageview = ArrayList()
        ordershare1 = ShareOrderView(this, this, -1, timeS)
        ordershare2 = ShareOrderView(this, this, 0, timeS)
        ordershare3 = ShareOrderView(this, this, 1, timeS)
        ordershare4 = ShareOrderView(this, this, 2, timeS)
        ordershare5 = ShareOrderView(this, this, 3, timeS)
        pageview!!.add(ordershare1)
        pageview!!.add(ordershare2)
        pageview!!.add(ordershare3)
        pageview!!.add(ordershare4)
        pageview!!.add(ordershare5)
        // The adapter is attached before currentItem is set, so the pager has its pages when it
        // moves to that item.
        findViewById<ViewPager>(R.id.viewPager_deliciousfood).adapter = mPagerAdapter
        findViewById<ViewPager>(R.id.viewPager_deliciousfood).currentItem = 0
        //设置切换监听
        findViewById<ViewPager>(R.id.viewPager_deliciousfood).addOnPageChangeListener(MyOnPageChangeListener())
    }


    /**
     * Each radio maps to one page index, and the back icon closes the screen. When the page
     * changes, onPageSelected rechecks the same radio.
     */
    override fun onClick(v: View) {
        if (v === findViewById<ImageView>(R.id.ivLeft)) {
            finish()
        } else if (v === findViewById<RadioButton>(R.id.radioButton_1)) {
            findViewById<ViewPager>(R.id.viewPager_deliciousfood).currentItem = 0
        } else if (v === findViewById<RadioButton>(R.id.radioButton_2)) {
            findViewById<ViewPager>(R.id.viewPager_deliciousfood).currentItem = 1
        } else if (v === findViewById<RadioButton>(R.id.radioButton_3)) {
            findViewById<ViewPager>(R.id.viewPager_deliciousfood).currentItem = 2
        } else if (v === findViewById<RadioButton>(R.id.radioButton_4)) {
            findViewById<ViewPager>(R.id.viewPager_deliciousfood).currentItem = 3
        } else if (v == findViewById<RadioButton>(R.id.radioButton_5)) {
            findViewById<ViewPager>(R.id.viewPager_deliciousfood).currentItem = 4
        }
    }


    /**
     * Network changes are not acted on in this screen.
     */
    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }


    /**
     * Layout resource for this screen.
     */
    override fun getResId(): Int {

        return R.layout.activity_share_orderlist
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after the base onCreate so that QuataLorConfigure.Immersive1 gets the activity's
        // window.
        QuataLorConfigure.Immersive1(window)
    }

    /**
     * 设置滑动监听
     */
    inner class MyOnPageChangeListener : OnPageChangeListener {
        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

        }

        /**
         * Keeps the radio group in step when the user swipes. A position outside 0–4 matches no
         * branch and checks nothing.
         */
        override fun onPageSelected(arg0: Int) {
            position1 = arg0
            when (position1) {
                0 -> findViewById<RadioButton>(R.id.radioButton_1).isChecked = true
                1 -> findViewById<RadioButton>(R.id.radioButton_2).isChecked = true
                2 -> findViewById<RadioButton>(R.id.radioButton_3).isChecked = true
                3 -> findViewById<RadioButton>(R.id.radioButton_4).isChecked = true
                4 -> findViewById<RadioButton>(R.id.radioButton_5).isChecked = true
            }
        }

        override fun onPageScrollStateChanged(arg0: Int) {

        }
    }
}
