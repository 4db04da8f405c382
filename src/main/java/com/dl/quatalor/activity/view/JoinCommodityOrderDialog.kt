/*
 * Shows a centered group-buy join dialog for one TuanGou entry, with a title, a remaining-slots
 * line, a picture list and a join button. The constructor builds the views and listeners.
 * SetValues then fills them, and it must run before the join button is tapped, because that tap
 * dismisses the dialog and hands the stored entry to the DialogClickOnclickItem callback. Touches
 * outside the dialog do not close it.
 */
package com.dl.quatalor.activity.view

import android.app.Dialog
import android.content.Context
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dl.quatalor.R
import com.dl.quatalor.activity.layout_item.TuanGouImageAdapter
import com.dl.quatalor.dao.TuanGou
import com.dl.quatalor.interfaces.DialogClickOnclickItem

/*
 *加入拼团弹窗
 * */
class JoinCommodityOrderDialog(private val context1: Context, private val onclickView: DialogClickOnclickItem) : Dialog(context1, R.style.MyDialog), View.OnClickListener {
    lateinit var imageview_colse: ImageView //  关闭
    lateinit var textview_name: TextView // 标题
    lateinit var textview_times: TextView // 时间
    lateinit var recyclerview_dialog: RecyclerView // 列表
    lateinit var textview_pindan: TextView // 拼单
    var dataitem: TuanGou? = null
    var tuangouadapter1: TuanGouImageAdapter? = null
    /**
     * Centers the window at full screen width and wrap-content height, and applies the menu
     * animation style.
     */
    fun windowDeploy(x: Int, y: Int) {
        val window = window
        window!!.setGravity(Gravity.CENTER) // 此处可以设置dialog显示的位置
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) //设置window布局
        window.setWindowAnimations(R.style.main_menu_animstyle) // 添加动画
    }

    override fun onClick(v: View) {
        when (v) {
            imageview_colse -> {
                dismiss()
            }
            // dataitem stays null until SetValues runs, so the non-null assertion throws if this
            // button is tapped first.
            textview_pindan -> {
                dismiss()
                onclickView.SetDialogClickOnclickItem(dataitem!!)
            }
        }
    }

    fun SetValues(dataitem: TuanGou) {
        this.dataitem = dataitem
        textview_name.text = "参与" + dataitem.user_name + "的拼单"
        // The count is wrapped in a font tag so that Html.fromHtml renders it in color. With a
        // count of 3, the line reads as only 3 slots left with the 3 highlighted, then the time
        // text and the ending suffix.
        val mess = "仅剩<font size=\"14px\" color= \"#FE441E\">" + dataitem.count + "</font>个名额，" + dataitem.time_mess + "后结束"
        textview_times.text = Html.fromHtml(mess)
        // The adapter is created only on the first call, and image_data must be non-null at that
        // point. Later calls load the new data into the same adapter instead of replacing it.
        if (tuangouadapter1 == null) {
            tuangouadapter1 = TuanGouImageAdapter(context1, dataitem.image_data!!)
            recyclerview_dialog.adapter = tuangouadapter1
        } else {
            tuangouadapter1!!.setNewData(dataitem.image_data)
        }
    }

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.jsoncommodityorder_dialog, null)
        imageview_colse = rootView.findViewById(R.id.imageview_colse)
        textview_name = rootView.findViewById(R.id.textview_name)
        textview_times = rootView.findViewById(R.id.textview_times)
        recyclerview_dialog = rootView.findViewById(R.id.recyclerview_dialog)
        textview_pindan = rootView.findViewById(R.id.textview_pindan)
        setContentView(rootView!!)
        windowDeploy(0, 0)
        setCanceledOnTouchOutside(false) // 外部点击不取消
        imageview_colse.setOnClickListener(this) // 关闭
        textview_pindan.setOnClickListener(this) // 拼单
    }
}
