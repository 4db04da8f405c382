/*
 * Observes the group-buy list request for CommodityInfoActivity and writes its results straight
 * into the activity's fields. A code 0 response parses the "date" array into TuanGou items. It
 * then creates or refreshes the adapter, shows or hides the group-buy section, starts the timer
 * and auto-scroll, and binds the "view all" button to a CommodityOrderDialog. Failures are only
 * logged or ignored, and the Disposable is not kept.
 */
package com.dl.quatalor.activity

import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.activity.layout_item.TuanGouAdapter
import com.dl.quatalor.activity.view.CommodityOrderDialog
import com.dl.quatalor.dao.TuanGou
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class GroupWorkInfoObserver(private val activity:CommodityInfoActivity):Observer<JSONObject> {

    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
        // Gives listdata a fresh, non-null list at subscribe time, even if the response later
        // fails.
        activity.listdata= ArrayList<TuanGou>()
    }
    override fun onNext(jsonObject: JSONObject) {
        try{
            val code=jsonObject.getInteger("code")
            if (code!=null&&code==0)
            {
                //团购
                activity.listdata= JSONObject.parseArray(jsonObject.getJSONArray("date").toJSONString(),
                        TuanGou::class.java) as ArrayList<TuanGou>
                // The adapter is built only on the first response. Later responses reuse it
                // through setNewData.
                if (activity.tuangouitem==null){
                    activity.tuangouitem= TuanGouAdapter(activity.applicationContext!!,activity.listdata!!,activity.
                            onclickitems)
                    activity.recyclerview_tuangou!!.adapter=activity.tuangouitem
                }else{
                    activity.tuangouitem!!.setNewData(activity.listdata)
                }
                // An empty list hides the row and the "all" link, but the count text below is
                // still set, showing "0".
                if (activity.listdata!!.size<=0){
                    activity.line_yes_pintuan!!.visibility= View.GONE
                    activity.textview_tuangouall!!.visibility= View.GONE
                }else{
                    activity.line_yes_pintuan!!.visibility= View.VISIBLE
                    activity.textview_tuangouall!!.visibility= View.VISIBLE
                    // boolean_start makes sure the timer is posted only once, however many
                    // responses arrive.
                    if (!activity.boolean_start){
                        activity.mHandler.postDelayed(activity.timer, 100)
                        activity.boolean_start = true
                    }
                    // A new scroller is assigned on every non-empty response, before startAuto is
                    // called.
                    activity.mSmoothScroll = GroupWorkSmoothScroller(this,activity)
                    //控制recycleview滚动
                    activity.startAuto()
                }
                activity.textview_tuangoucount!!.setText(activity.listdata!!.size.toString()+"人在拼单，可直接参与")
                // The dialog is cached on the activity and set to null on dismiss, so the next
                // click after a dismiss builds it again from the current listdata.
                activity.textview_tuangouall!!.setOnClickListener(object:View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (activity.commodirtorder==null){
                            activity.commodirtorder=CommodityOrderDialog(activity, activity.listdata!!,activity.onclickitems)
                            activity.commodirtorder!!.setOnDismissListener {
                                activity.commodirtorder=null
                            }
                        }
                        activity.commodirtorder!!.show()
                    }
                })
            }
        }catch (e:Exception){
            // Any exception, such as a missing "date" array, is only logged, and the screen stays
            // as it was.
            Log.v("app","操作错误>>>>>>>>>>>>>>>"+e)
        }
    }
    override fun onError(e: Throwable) {
    }

}
