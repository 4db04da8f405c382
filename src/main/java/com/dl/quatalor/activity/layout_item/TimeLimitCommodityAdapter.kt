/*
 * Binds flash-sale commodity rows: stock progress and percentage, a struck-through original price,
 * the sale price, name, comma-separated label chips and an image loaded through Glide. The action
 * button's text is chosen from item.state, the boolean_quanxian flag, a calendar lookup and a
 * sold-out check, in that order. The click listener then branches on that displayed text. It
 * either opens CommodityInfoActivity, offers the app settings page, or adds a calendar reminder
 * and posts a message to handler_update. hhtime and endtime are shared by every row and make up
 * the calendar event's title and time.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.activity.CommodityInfoActivity
import com.dl.quatalor.activity.view.AutoNextLineLinearlayout
import com.dl.quatalor.activity.view.ShowOperationDialog
import com.dl.quatalor.dao.TimeLimitCommodity
import com.dl.quatalor.service.SetDays
import com.dl.quatalor.service.QuataLorConfigure

class TimeLimitCommodityAdapter(context: Context, mDataList: ArrayList<TimeLimitCommodity>, endtime:Long, handler_update: Handler, boolean_quanxian:Boolean):
    BaseQuickAdapter<TimeLimitCommodity, BaseViewHolder>(R.layout.item_timecommodity,mDataList){
    /**
     * Appended to the calendar event title and description. The lookup in convert and the add in
     * the click handler build the same title from it, so they stay matched; this class never
     * reassigns it.
     */
    var hhtime = ""
    /**
     * Decides whether state-2 rows query the calendar and whether tapping "提醒我" adds an event or
     * shows the settings prompt.
     */
    var boolean_quanxian: Boolean? = boolean_quanxian
    var context: Context? = context
    var mDataList: ArrayList<TimeLimitCommodity>? = mDataList
    /**
     * The same time is used for every row, both when checking for an existing event and when
     * adding one.
     */
    var endtime: Long? = endtime
    var handler_update: Handler? = handler_update

    override fun convert(helper: BaseViewHolder, item: TimeLimitCommodity) {
        var line_values: AutoNextLineLinearlayout = helper.getView<AutoNextLineLinearlayout>(R.id.line_values11)
        var textview_price: TextView = helper.getView<TextView>(R.id.textview_price)//"原价：99"
        var textview_price1: TextView = helper.getView<TextView>(R.id.textview_price1)//抢购价：39
        var imageview_icon1: ImageView = helper.getView<ImageView>(R.id.imageview_icon1)//图标显示
        var button_zhifu: TextView = helper.getView<TextView>(R.id.button_zhifu)//立即购买
        var textview_name1: TextView = helper.getView<TextView>(R.id.textview_name1)
        var progressBar:ProgressBar = helper.getView<ProgressBar>(R.id.progressBar)//进度条显示
        var textview_baifen: TextView = helper.getView<TextView>(R.id.textview_baifen)//百分比显示
        var textview_yiqiang: TextView = helper.getView<TextView>(R.id.textview_yiqiang)//已抢件数

        // The bar fills by stock1 out of stock; for example stock 50 and stock1 20 fill it to 40%.
        progressBar.setMax(item.stock)
        progressBar.setProgress(item.stock1)
        if(item.stock1>0){
            // The text shows the part not yet taken: stock 50 and stock1 20 give (50-20)/50*100 =
            // 60.0, formatted by GetMoney and followed by "%". When stock1 is 0 the text is left
            // empty.
            textview_baifen.setText(QuataLorConfigure.GetMoney((item.stock - item.stock1).toDouble() / item.stock.toDouble() * 100)+"%")
        }else{
            textview_baifen.setText("")
        }
        textview_yiqiang.setText("已抢"+item.stock1+"件")
        textview_price.setText("¥"+QuataLorConfigure.GetMoney(item.price))
        // 设置中划线
        textview_price.getPaint().setFlags(textview_price.getPaint().getFlags() or Paint.STRIKE_THRU_TEXT_FLAG);
        textview_price1.setText(QuataLorConfigure.GetMoney(item.price1).toString())
        textview_name1.setText(item.name.toString())
        // State 0 is on sale, 1 is ended and 2 is upcoming. Any other state sets nothing here, so
        // a recycled view keeps its earlier button look unless the sold-out check below applies.
        if (item.state == 0) {
            button_zhifu.setBackgroundResource(R.drawable.item_timelimit)
            button_zhifu.setTextColor(context!!.resources.getColor(R.color.bgcolose))
            button_zhifu.setText("抢购中")
        } else if (item.state == 1) {
            button_zhifu.setBackgroundResource(R.drawable.item_timelimit2)
            button_zhifu.setTextColor(context!!.resources.getColor(R.color.text_color_999))
            button_zhifu.setText("已结束")
        } else if (item.state == 2) {
            button_zhifu.setTextColor(context!!.resources.getColor(R.color.bgcolose))
            if(boolean_quanxian!!){
                // "已提醒" is shown only when a matching event already exists. This needs both the
                // permission flag and the same title and endtime used when the event is added.
                var ishave = SetDays.checkCalendarEvent(context, "枭品商城限时秒杀"+hhtime,endtime!!)
                if(ishave){
                    button_zhifu.setText("已提醒")
                    button_zhifu.setBackgroundResource(R.drawable.item_timelimit3)
                }else{
                    button_zhifu.setText("提醒我")
                    button_zhifu.setBackgroundResource(R.drawable.item_timelimit1)
                }
            }else{
                button_zhifu.setText("提醒我")
                button_zhifu.setBackgroundResource(R.drawable.item_timelimit1)
            }
        }
        // This runs after the state branch and overrides it. For example, stock 30 and stock1 30
        // show "已抢光" even for a row in state 0.
        if (item.stock == item.stock1) {
            button_zhifu.setBackgroundResource(R.drawable.item_timelimit2)
            button_zhifu.setTextColor(context!!.resources.getColor(R.color.text_color_999))
            button_zhifu.setText("已抢光")
        }

        button_zhifu.setOnClickListener(object: View.OnClickListener { public override fun onClick(p0: View?) {
            // The branch depends on the button's current text, not item.state, so rows showing
            // "已结束", "已抢光" or "已提醒" do nothing on tap.
            if (button_zhifu.getText() == "抢购中") {
                val intent = Intent(context, CommodityInfoActivity::class.java)
                intent.putExtra("commodityid", item.commodityid)
                context!!.startActivity(intent)
            } else if (button_zhifu.getText() == "提醒我") {
                // Without the flag, only the confirm choice leads anywhere: it opens the settings
                // page, and cancel just closes the dialog.
                if(!boolean_quanxian!!){
                    var ShowOperationDialog: ShowOperationDialog = ShowOperationDialog(context!!, "当前应用缺少日历权限，是否前往设置开启。", "确认,取消")
                    ShowOperationDialog.SetDialogOnclickView(object : ShowOperationDialog.DialogOnclickView {
                        override fun SetDialogOnclickView(confirm: Boolean) {
                            if (confirm) {
                                startAppSettings()
                            }
                        }
                    })
                    ShowOperationDialog.show()
                }else{
                    // A failed add shows nothing. A successful one shows a dialog, and closing it
                    // by either choice posts the message, because confirm is not checked.
                    var boolean_then = SetDays.addCalenderEvent(context, "枭品商城限时秒杀"+hhtime, "枭品商城限时秒杀活动"+hhtime+"还有10分钟开始", endtime!!)
                    if (boolean_then) {
                        var ShowOperationDialog: ShowOperationDialog = ShowOperationDialog(context!!, "添加提醒成功", "确认")
                        ShowOperationDialog.SetDialogOnclickView(object : ShowOperationDialog.DialogOnclickView {
                            override fun SetDialogOnclickView(confirm: Boolean) {
                                var bundle: Bundle = Bundle()
                                bundle.putString("hhtime", hhtime)
                                // -1 lies outside the row positions that TimeLimitAdapter sends
                                // with the same keys.
                                bundle.putInt("index", -1)
                                var message: Message = Message()
                                message.data = bundle
                                handler_update!!.sendMessage(message)
                            }
                        })
                        ShowOperationDialog.show()
                    }
                }
            }
        }})
        // Clearing first stops a recycled holder from keeping chips from a previous item.
        line_values.removeAllViews()
        if (item.label.equals("")) {
            line_values.setVisibility(View.GONE)
        } else {
            line_values.setVisibility(View.VISIBLE)
            // "a,b" becomes two chips, while a label without a comma becomes one chip.
            if (item.label!!.indexOf(",") != -1) {
                val split = item.label!!.split(",").toTypedArray()
                for (i2 in split.indices) {
                    line_values.addView(Label_Item(context!!, split[i2]))
                }
            } else {
                line_values.addView(Label_Item(context!!, item.label!!))
            }
        }
        // The URL is QuataLorConfigure.URL_FILE followed by item.image, loaded with the options
        // from GETRequestOptions2(6).
        Glide.with(context!!).load("${QuataLorConfigure.URL_FILE + item.image}").apply(QuataLorConfigure.GETRequestOptions2(6)!!).into(imageview_icon1)

    }
    /**
     * A "package:" URI for this app opens its own details page in system settings, where calendar
     * access can be granted.
     */
    internal fun startAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:" + context!!.packageName)
        context!!.startActivity(intent)
    }
}
