/*
 * Loads the user's friends and groups from the server, lets the user tick any of them, and opens a
 * share dialog for the ticked entries. initView reads the intent extras, then init_data subscribes
 * get_userlist to the network call, and onNext fills list_initdata and binds it to the recycler
 * view. Ticking an item calls Click, which flips its state; UpdateClickUser then rebuilds
 * seletelist and the lv_menu list from every entry whose state is 1. Tapping an entry in lv_menu
 * unticks it again, and the share button hands seletelist, type, url and id to FenXiangSDiaLog.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.ShareAdapter
import com.dl.quatalor.activity.layout_item.UserSleteAdapter
import com.dl.quatalor.activity.view.FenXiangSDiaLog
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.ContactInfo
import com.dl.quatalor.interfaces.OnItemClick
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_share.*

class ShareActivity : BaseActivity(), View.OnClickListener, OnItemClick {

    // Replaced by the "type" intent extra in initView and parsed with toInt when sharing, so it
    // must hold an integer string.
    var type = "6"

    var url: String? = null

    var id = 0

    // Null until the first tick. It is rebuilt in list_initdata order on every change.
    var seletelist: MutableList<ContactInfo>? = null

    var chatItemAdapter: ShareAdapter? = null

    // Friends come first, then groups. A position in this list serves as the view tag in Click and
    // is stored in ContactInfo.index.
    var list_initdata: ArrayList<ContactInfo>? = null

    var menuAdapter: UserSleteAdapter? = null

    private val get_userlist = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@ShareActivity, "加载中...")
            // The list is recreated on each subscribe, so a new load never appends to old entries.
            list_initdata = ArrayList<ContactInfo>()
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                try {
                    //成功
                    val code = jsonObject.getInteger("code")
                    // Only code 0 fills the list, and 10000 shows the logout prompt. With any
                    // other code the list stays empty but is still bound in finally.
                    if (code == 0) {
                        // Friend entries are read from "date" and get type 0. Every entry starts
                        // unticked with state 0.
                        val friend = jsonObject.getJSONArray("date")
                        run {
                            for (i in 0 until friend.size) {
                                val ja = friend.getJSONObject(i)
                                val userid = ja.getInteger("user_id")
                                val name = ja.getString("user_name")
                                val image = ja.getString("user_image")
                                val username = ja.getString("user_username")
                                val key = ja.getString("user_key")
                                val bean = ContactInfo()
                                bean.image = image
                                bean.username = username
                                bean.setUserid(userid)
                                bean.letter = key
                                bean.name = name
                                bean.state = 0
                                bean.type = 0
                                list_initdata!!.add(bean)
                            }
                            // Group entries come from "date1" with type 1. group_id goes into
                            // userid and group_introduce into username.
                            val group = jsonObject.getJSONArray("date1")
                            for (i in 0 until group.size) {
                                val ja = group.getJSONObject(i)
                                val userid = ja.getInteger("group_id")
                                val name = ja.getString("group_name")
                                val image = ja.getString("group_image")
                                val username = ja.getString("group_introduce")
                                val key = ja.getString("user_key")
                                val bean = ContactInfo()
                                bean.image = image
                                bean.username = username
                                bean.setUserid(userid)
                                bean.letter = key
                                bean.name = name
                                bean.state = 0
                                bean.type = 1
                                list_initdata!!.add(bean)
                            }
                        }
                    } else if (code == 10000) {
                        ShowLogOut(this@ShareActivity, this@ShareActivity, QuataLorConfigure.userObj!!.username!!)
                    }
                } catch (e: Exception) {
                    // A parse error is only logged, and entries added before it stay in the list.
                    Log.v("app", "错误>>>>>>>>>>>>>>>$e")
                }

            } finally {
                // The list is bound even when parsing failed part way
                chatItemAdapter = ShareAdapter(this@ShareActivity, this@ShareActivity, R.layout.share_item_layout, list_initdata!!,this@ShareActivity)
                recycler_view.layoutManager = LinearLayoutManager(this@ShareActivity)
                recycler_view.adapter = chatItemAdapter
                // Scrolls to the last entry. With 3 entries that is position 2.
                recycler_view.scrollToPosition(chatItemAdapter!!.getItemCount() - 1)
            }
        }

        override fun onError(e: Throwable) {
            // On error the list is never bound, so the recycler view stays empty.
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@ShareActivity, "获取好友列表失败!")
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    override fun getResId(): Int {
        return R.layout.activity_share;
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        QuataLorConfigure.Immersive1(getWindow())
    }
    override fun initView(savedInstanceState: Bundle?) {
        type = intent.getStringExtra("type")
        url = intent.getStringExtra("url")
        id = intent.getIntExtra("id",0)
        textview_fanhui!!.setOnClickListener(this)
        textview_add!!.setOnClickListener(this)
        init_data()
        init_click()
    }
    private fun init_data() {
        // The request runs on the io scheduler and is observed on the main thread, so onNext can
        // touch views directly.
        QuataLorConfigure.userInterface!!.ChatyUserShareAll(
            QuataLorConfigure.userObj!!.id.toString(),
            QuataLorConfigure.userObj!!.token
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(get_userlist)
    }

    override fun Click(view: View) {
        // The tag must be an Int position into list_initdata, or the cast throws.
        var index = view.tag as Int
        var yhinfo = list_initdata!!.get(index)
        // Kept so a tap in lv_menu can find this entry in list_initdata again.
        yhinfo.index = index
        if (yhinfo.state == 0) {
            yhinfo.state = 1
        } else {
            yhinfo.state = 0
        }
        // Redraws only this row, so its ticked look follows the new state.
        chatItemAdapter!!.notifyItemChanged(index)
        UpdateClickUser()
    }
    override fun onClick(v: View) {
        if (v == textview_fanhui) {
            finish()
        } else if (v == textview_add) {
            // The dialog opens only when at least one entry is ticked. url must be non-null here,
            // or the !! throws.
            if (seletelist != null) {
                if (seletelist!!.size > 0) {
                    FenXiangSDiaLog(this,this,seletelist!!,type.toInt(),url!!,id).show()
                }
            }
        }
    }

    private fun init_click() {
        lv_menu!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Maps the tapped position in seletelist back to list_initdata through the index
                // that Click stored. For example, seletelist[0] with index 4 unticks
                // list_initdata[4].
                val yhinfo = seletelist!![position]
                val friend = list_initdata!![yhinfo.index]
                friend.state = 0
                chatItemAdapter!!.notifyItemChanged(yhinfo.index)
                UpdateClickUser()
            }
        })
    }

    fun UpdateClickUser() {
        // Builds a new list each time rather than editing the one the menu adapter already holds.
        seletelist = ArrayList()
        for (friend in list_initdata!!) {
            if (friend.state == 1) {
                seletelist!!.add(friend)
            }
        }
        // line_nodata is shown when something is ticked and hidden when nothing is.
        if (seletelist!!.size > 0) {
            line_nodata!!.visibility = View.VISIBLE
        } else {
            line_nodata!!.visibility = View.GONE
        }
        // For example, two ticked entries give the label "分享(2)".
        textview_add!!.text = "分享(" + seletelist!!.size + ")"
        // The adapter is created on the first call and only refreshed after that.
        if (menuAdapter == null) {
            menuAdapter = UserSleteAdapter(this, seletelist!!)
            lv_menu!!.setAdapter(menuAdapter)
        } else {
            menuAdapter!!.UpdateList(seletelist)
        }
    }

    // Changes in the connection are ignored here.
    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {
    }

}
