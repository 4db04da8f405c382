/*
 * Collects withdrawal account details in a modal dialog whose required fields depend on type. For
 * type "0" the linea_yhk section is shown and all four MyEditText fields are required; for any
 * other type that section is hidden and only the first two are required. An optional Bank
 * pre-fills the fields. Confirm checks the required fields in order, shows a toast for the first
 * empty one and keeps the dialog open; when all are filled it passes type and all four texts to
 * the listener and dismisses. Cancel dismisses without a callback.
 */
package com.dl.quatalor.activity.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import com.dl.quatalor.R
import com.dl.quatalor.dao.Bank
import com.dl.quatalor.service.QuataLorConfigure

class ShowWithdrawalDialog// 构造方法
//取消屏幕之外取消弹窗
//不可调用关闭弹窗
(private val context1: Context, private val type: String, private val bank1: Bank?) : Dialog(
    context1, R.style.MyDialog
), View.OnClickListener {
    //    1.定义dialog实现的接口
    //类对象
    private var onclickView: DialogOnclickView? = null

    lateinit var line_queren: LinearLayout


    lateinit var line_quxiao: LinearLayout


    // Holds editext_name3 and editext_name4 in its section; it is shown only when type is "0".
    lateinit var linea_yhk: LinearLayout


    lateinit var editext_name1: MyEditText
    lateinit var editext_name2: MyEditText


    lateinit var editext_name3: MyEditText


    lateinit var editext_name4: MyEditText


    //    2.设置dialog点击接口，结果回调实现功能
    interface DialogOnclickView {
        /**
         * All four texts are always passed, so name3 and name4 also arrive when type is not "0",
         * read from the hidden fields.
         */
        fun SetDialogOnclickView(type: String, name1: String, name2: String, name3: String, name4: String)
    }

    //3.获取dialog 设置的方法对象
    fun SetDialogOnclickView(onclickView: DialogOnclickView) {
        // The listener is optional: when it is null, confirm still validates and then dismisses.
        this.onclickView = onclickView
    }

    //4,重写view 完成界面及控件ID，事件，完成
    init {
        //        1.加载布局
        val view: View = LayoutInflater.from(context).inflate(R.layout.show_setwithdrawal, null)
        //找到控件按钮
        line_queren = view.findViewById(R.id.line_queren)


        line_quxiao = view.findViewById(R.id.line_quxiao)


        linea_yhk = view.findViewById(R.id.linea_yhk)


        editext_name1 = view.findViewById(R.id.editext_name1)
        editext_name2 = view.findViewById(R.id.editext_name2)


        editext_name3 = view.findViewById(R.id.editext_name3)


        editext_name4 = view.findViewById(R.id.editext_name4)

        // type is compared as a string, so only exactly "0" selects the four-field form.
        if ((type == "0")) {
            linea_yhk!!.visibility = View.VISIBLE
            if ((bank1 != null)) {
                editext_name1.setText(bank1.nubmer.toString() + "")
                editext_name2.setText(bank1.name.toString() + "")
                editext_name3.setText(bank1.bankName.toString() + "")
                editext_name4.setText(bank1.bankAddress.toString() + "")
                // Puts the cursor at the end of the pre-filled address; the length matches because
                // the same string was just set.
                editext_name4.setSelection(bank1.bankAddress.length)
            }
        } else {
            linea_yhk!!.visibility = View.GONE
            // With the section hidden, only the account and name fields are pre-filled.
            if ((bank1 != null)) {
                editext_name1.setText(bank1.nubmer.toString() + "")
                editext_name2.setText(bank1.name.toString() + "")
            }
        }
        setContentView(view)
        windowDeploy(0, 0)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        line_queren!!.setOnClickListener(this)
        line_quxiao!!.setOnClickListener(this)
    }

    //    设置窗口显示
    fun windowDeploy(x: Int, y: Int) {
        val window = window //获得窗口对象
        window!!.setGravity(Gravity.CENTER) //设置Dialog 位置于手机屏幕 中间
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT) //设置宽度和高度
        window.setWindowAnimations(R.style.main_menu_animstyle) //添加动画
    }

    override fun onClick(v: View) {
        if (v === line_queren) {
            // All four fields are read whatever the type, since the callback takes all four.
            val name1 = editext_name1.text.toString()
            val name2 = editext_name2.text.toString()
            val name3 = editext_name3.text.toString()
            val name4 = editext_name4.text.toString()

            // Each check returns early, so at most one toast appears per press and the dialog
            // stays open until every required field passes.
            if ((type == "0")) {
                // Only an exactly empty string fails: input of spaces, such as "  ", passes the
                // check.
                if (name1 == "") {
                    QuataLorConfigure.ShowToast(context1, "请填写提现账号")
                    return
                }
                if (name2 == "") {
                    QuataLorConfigure.ShowToast(context1, "请填写真实姓名")
                    return
                }
                if (name3 == "") {
                    QuataLorConfigure.ShowToast(context1, "请填写开户银行")
                    return
                }
                if (name4 == "") {
                    QuataLorConfigure.ShowToast(context1, "请填写开户地址")
                    return
                }
            } else {
                if (name1 == "") {
                    QuataLorConfigure.ShowToast(context1, "请填写提现账号")
                    return
                }
                if (name2 == "") {
                    QuataLorConfigure.ShowToast(context1, "请填写真实姓名")
                    return
                }
            }

            //回调填写结果
            if ((onclickView != null)) {
                // Runs after all required fields pass, and before dismiss.
                onclickView!!.SetDialogOnclickView(type, name1, name2, name3, name4)
            }
            dismiss()
        } else if (v === line_quxiao) {
            // Cancelling reports nothing to the listener.
            dismiss()
        }
    }
}
