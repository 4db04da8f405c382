/*
 * Shows a tab strip and pager with one GroupWorkFragment page per menu entry loaded from the
 * server, plus a search box and a close button. initView starts the request; the observer's
 * onSubscribe opens a loading dialog and creates an empty fragment list, onNext fills that list
 * and binds the pager and tabs, and onComplete or onError closes the dialog. onDestroy cancels a
 * request still in flight.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.fragment.GroupWorkFragment
import com.dl.quatalor.dao.KeyValue
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_groupwork.*

class GroupWorkActivity : BaseActivity(),View.OnClickListener{
    override fun getResId(): Int { return R.layout.activity_groupwork }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }
    var groupWorkfragment: GroupWorkFragment? = null
    var bundle: Bundle? = null
    // Stays null until onSubscribe assigns a new list, so onNext depends on RxJava calling
    // onSubscribe first.
    var fragments: ArrayList<androidx.fragment.app.Fragment>? = null
    // Kept so onDestroy can cancel the request if the screen closes before a response arrives.
    private var disposable: Disposable? = null
    override fun initView(savedInstanceState: Bundle?) {
        GetCommodityClass()
        edtSearch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(applicationContext,SearchCommodityActivity::class.java))
            }
        })
        image_colse.setOnClickListener(this)
    }
    private fun GetCommodityClass() {
        // Throws before subscribing, so no dialog is shown, if userInterface or userObj is null.
        // Results are moved to the main thread because onNext touches views.
        QuataLorConfigure.userInterface!!.GetPinDanMenuList(QuataLorConfigure.userObj!!.id.toString(),QuataLorConfigure.userObj!!.token.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(gettypeclass)
    }
    private val gettypeclass = object : Observer<JSONObject> {
        override fun onError(e: Throwable) {
            Log.v("app", "onError" + e)
            QuataLorConfigure.colse_dlog()
        }
        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // Only code 0 builds pages; any other code leaves the pager empty, and onComplete
                // still closes the dialog.
                if (code == 0) {
                    val jsonArray = jsonObject.getJSONArray("data")
                    val levelarray = JSONObject.parseArray(jsonArray.toJSONString(), KeyValue::class.java)
                    // i keeps each title at the same position as its fragment: with three entries,
                    // titles 0 to 2 match fragments 0 to 2.
                    var mTitles = arrayOfNulls<String?>(levelarray!!.size)
                    var i = 0
                    levelarray.forEach {
                        var value=it
                        mTitles[i] = value.name
                        groupWorkfragment = GroupWorkFragment()
                        bundle = Bundle()
                        // Each page gets its entry's id under the key "id".
                        bundle!!.putInt("id", value.id)
                        groupWorkfragment!!.arguments = bundle
                        //每一个界面
                        fragments!!.add(groupWorkfragment!!)
                        i++
                    }
                    // The adapter reads the shared fragments list and the captured mTitles array,
                    // so page count and titles follow the parsed entries.
                    mViewPager.setAdapter(object : androidx.fragment.app.FragmentPagerAdapter(supportFragmentManager) {
                        override fun getItem(i: Int): androidx.fragment.app.Fragment {
                            return fragments!!.get(i)
                        }
                        override fun getCount(): Int {
                            return fragments!!.size
                        }
                        override fun getPageTitle(position: Int): CharSequence? {
                            return mTitles[position]
                        }
                    })
                    commontablayout.setOnTabSelectListener(object : OnTabSelectListener {
                        override fun onTabSelect(position: Int) {
                            mViewPager.setCurrentItem(position)
                        }
                        override fun onTabReselect(position: Int) {
                        }
                    })
                    // Binds the tabs to the pager using the same titles. The listener above moves
                    // the pager when a tab is selected.
                    commontablayout.setViewPager(mViewPager, mTitles);
                    mViewPager.setCurrentItem(0)
                }
            } catch (ex: java.lang.Exception) {
                // Parse and binding errors are only logged, and no tabs are built.
                Log.v("app", "onNext" + ex)
            }
        }
        override fun onSubscribe(d: Disposable) {
            disposable = d
            QuataLorConfigure.ShowDialog(this@GroupWorkActivity, "加载中...")
            fragments = arrayListOf()
        }
    }
    override fun onDestroy() {
        // Closes the dialog here because onComplete and onError are not called after dispose.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
            QuataLorConfigure.colse_dlog()
        }
        super.onDestroy()
    }
    override fun onClick(v: View) {
        when(v.id) {
            R.id.image_colse -> { finish() }
        }
    }
    override fun onNetworkConnected(type: NetUtils.NetType?) { }
    override fun onNetworkDisConnected() { }
}
