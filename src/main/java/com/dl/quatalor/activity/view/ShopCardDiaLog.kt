/*
 * Shows a dialog pinned to the bottom of the screen that lists withdrawal methods in three rows
 * (Alipay, WeChat and bank card), filled from the given Bank list. The constructor inflates the
 * layout, writes each Bank into the row for its type and keeps it in bank1, bank2 or bank3.
 * Tapping a filled row closes the dialog and hands that Bank to the listener registered through
 * SetDialogOnclickView. Tapping an add icon opens ShopSetWithdrawalActivity instead.
 */
package com.dl.quatalor.activity.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dl.quatalor.R
import com.dl.quatalor.activity.ShopSetWithdrawalActivity
import com.dl.quatalor.dao.Bank
import com.dl.quatalor.service.QuataLorConfigure

class ShopCardDiaLog(private val context1: Context, private val listdata: ArrayList<Bank>) : Dialog(context1, R.style.MyDialog), View.OnClickListener {

    lateinit var line_add1: LinearLayout
    lateinit var line_add2: LinearLayout
    lateinit var line_add3: LinearLayout
    lateinit var imageview_cose: ImageView
    lateinit var imageview_add1: ImageView
    lateinit var imageview_add2: ImageView
    lateinit var imageview_add3: ImageView
    lateinit var textview_type1: TextView
    lateinit var textview_type2: TextView
    lateinit var textview_type3: TextView


    /**
     * Null until SetDialogOnclickView is called. While it is null, picking a row only closes the
     * dialog.
     */
    private var onclickView: DialogOnclickView? = null
    /**
     * Each of these holds the last list entry of its type and stays null when no entry has that
     * type.
     */
    var bank3: Bank? = null
    var bank1: Bank? = null
    var bank2: Bank? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.shop_carddialog, null)

        line_add1 = view.findViewById(R.id.line_add1)
        line_add2 = view.findViewById(R.id.line_add2)
        line_add3 = view.findViewById(R.id.line_add3)
        imageview_cose = view.findViewById(R.id.imageview_cose)
        imageview_add1 = view.findViewById(R.id.imageview_add1)
        imageview_add2 = view.findViewById(R.id.imageview_add2)
        imageview_add3 = view.findViewById(R.id.imageview_add3)
        textview_type1 = view.findViewById(R.id.textview_type1)
        textview_type2 = view.findViewById(R.id.textview_type2)
        textview_type3 = view.findViewById(R.id.textview_type3)
//        "type" ->0 银行卡 ,1 支付宝,2 微信
        for (i in 0 until listdata.size) {
            if (listdata[i].type == "0") {
                // The label is the name and number joined by a slash, in the form name/number.
                textview_type3.text = listdata[i].name + "/" + listdata[i].nubmer
                bank3 = listdata[i]
            } else if (listdata[i].type == "1") {
                textview_type1.text = listdata[i].name + "/" + listdata[i].nubmer
                bank1 = listdata[i]
            } else if (listdata[i].type == "2") {
                textview_type2.text = listdata[i].name + "/" + listdata[i].nubmer
                bank2 = listdata[i]
            }
        }

        setContentView(view)

        windowDeploy(0, 0)


        // 设置点击外围解散
        setCanceledOnTouchOutside(true)


        imageview_cose.setOnClickListener(this)
        line_add1.setOnClickListener(this)
        line_add2.setOnClickListener(this)
        line_add3.setOnClickListener(this)
        imageview_add1.setOnClickListener(this)
        imageview_add2.setOnClickListener(this)
        imageview_add3.setOnClickListener(this)
    }

    /**
     * Sets the window to full width and content height at the bottom edge, with the menu animation
     * style for showing and hiding.
     */
    fun windowDeploy(x: Int, y: Int) {
        val window = window // 得到当前Dialog的Window对象
        window.setGravity(Gravity.BOTTOM) // 底部显示
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.main_menu_animstyle) //添加动画

    }


    /**
     * The add icons leave the dialog open while the setup screen launches. A row reports a choice
     * only when its label differs from the fixed text that means no method is set. Otherwise a
     * toast tells the user to use the icon on the right.
     */
    override fun onClick(v: View) {
        if (v == imageview_cose) {
            dismiss()
        } else if (v == imageview_add1) {
            val intent = Intent(context, ShopSetWithdrawalActivity::class.java)
            context1.startActivity(intent)
        } else if (v == imageview_add2) {
            val intent = Intent(context, ShopSetWithdrawalActivity::class.java)
            context1.startActivity(intent)
        } else if (v == imageview_add3) {
            val intent = Intent(context, ShopSetWithdrawalActivity::class.java)
            context1.startActivity(intent)
        } else if (v == line_add1) {
            // Any label other than the fixed "no Alipay" text counts as a configured method.
            if (textview_type1.text.toString() != "支付宝暂无") {
                // Dismissing first means the listener runs with the dialog already closed.
                dismiss()
                if (onclickView != null) {
                    onclickView!!.SetDialogOnclickView(bank1!!)

                }
            } else {
                QuataLorConfigure.ShowToast(context1, "点击右边图标添加提现方式")
            }
        } else if (v == line_add2) {
            if (textview_type2.text.toString() != "微信暂无") {
                dismiss()
                if (onclickView != null) {
                    onclickView!!.SetDialogOnclickView(bank2!!)

                }
            } else {
                QuataLorConfigure.ShowToast(context1, "点击右边图标添加提现方式")
            }
        } else if (v == line_add3) {
            if (textview_type3.text.toString() !="银行卡暂无") {
                dismiss()
                if (onclickView != null) {
                    onclickView!!.SetDialogOnclickView(bank3!!)

                }
            } else {
                QuataLorConfigure.ShowToast(context1, "点击右边图标添加提现方式")
            }
        }
    }

    fun SetDialogOnclickView(onclickView: DialogOnclickView) {
        this.onclickView = onclickView

    }

    /**
     * Callback that receives the Bank of the row the user picked.
     */
    interface DialogOnclickView {
        fun SetDialogOnclickView(bank: Bank)
    }
}
