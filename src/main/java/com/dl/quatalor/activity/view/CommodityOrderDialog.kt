/*
 * Centered dialog that lists TuanGou entries in a RecyclerView through TuanGouAdapter1 and passes
 * item clicks to the supplied DialogClickOnclickItem. The adapter also receives this dialog.
 * UpdateDialog passes an index on to the adapter's UpdateItems, so callers refresh rows through
 * the dialog rather than through the adapter.
 */
package com.dl.quatalor.activity.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dl.quatalor.R
import com.dl.quatalor.activity.layout_item.TuanGouAdapter1
import com.dl.quatalor.dao.TuanGou
import com.dl.quatalor.interfaces.DialogClickOnclickItem

class CommodityOrderDialog (private val context1: Context,private var listdata: ArrayList<TuanGou>, private var onclickView: DialogClickOnclickItem):
    Dialog(context1, R.style.MyDialog), View.OnClickListener {

    lateinit var imageview_colse: ImageView//关闭按钮
    lateinit var recyclerview_dialog:RecyclerView
    var tuangouitem:TuanGouAdapter1?=null

    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.commodityorder_dialog, null)
        imageview_colse = inflate.findViewById(R.id.imageview_colse)
        recyclerview_dialog = inflate.findViewById(R.id.recyclerview_dialog)
        // The adapter is created once in init, so tuangouitem is non-null after construction and
        // the safe call in UpdateDialog always reaches it.
        tuangouitem = TuanGouAdapter1(context1,listdata,onclickView,this)
        recyclerview_dialog.adapter = tuangouitem
        setContentView(inflate)
        windowDeploy(0,0)
        // Outside taps do not close this dialog; the close icon is the on-screen way to dismiss
        // it.
        setCanceledOnTouchOutside(false)
        imageview_colse.setOnClickListener(this)
    }

    //设置窗口显示
    fun windowDeploy(x: Int, y: Int) {
        var window: Window? = window //得到窗口
        window!!.setGravity(Gravity.CENTER) //设置窗口显示位置
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window!!.setWindowAnimations(R.style.main_menu_animstyle)
    }

    override fun onClick(v: View) {
        if (v == imageview_colse) {
            dismiss()
        }
    }
    /**
     * 更新数据
     */
    fun UpdateDialog(index:Int){
        tuangouitem?.UpdateItems(index)
    }
}
