/*
 * Shows a bottom-sheet dialog that lists the given banks as tappable rows, plus an optional row
 * for adding a card. Tapping a bank row closes the dialog and writes that bank's id, label and
 * icon into the three views the caller passed in. The close icon and the add row both go through
 * onClick, which closes the dialog first and then, for the add row only, starts
 * AddBankCardActivity from the caller's activity.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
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
import com.dl.quatalor.activity.AddBankCardActivity
import com.dl.quatalor.dao.Bank

/**
 * 选择银行卡对话框
 */
class BankCardDiaLog(
    private val context1: Context,
    private val activity: Activity,
    private val banks: List<Bank>,
    private val state: Boolean,
    private val textview_id_ac: TextView,
    private val textview_name_ac: TextView,
    private val imageViewicon_ac: ImageView
) : Dialog(context1, R.style.MyDialog), View.OnClickListener {


    /**
     * These three views are assigned from the inflated dialog layout in init, before any click
     * listener can run.
     */
    lateinit var imageview_cose: ImageView
    lateinit var lien_yhklist: LinearLayout
    lateinit var line_add: LinearLayout


    init {

        var view = LayoutInflater.from(context).inflate(R.layout.bank_carddialog, null)
        imageview_cose = view.findViewById(R.id.imageview_cose)
        lien_yhklist = view.findViewById(R.id.lien_yhklist)
        line_add = view.findViewById(R.id.line_add)

        // When state is false the add row is hidden, so the AddBankCardActivity branch in onClick
        // cannot be reached by a tap.
        if (!state) {// 是否打开添加卡片
            line_add.visibility = View.GONE
        }

        // One item_bankcard row is inflated per bank in list order; an empty list leaves only the
        // close icon and the optional add row.
        for (index in banks.indices) {// 循环添加卡片
            var bank = banks[index]
            var view2 = LayoutInflater.from(context).inflate(R.layout.item_bankcard, null)
            var imageViewicon = view2.findViewById<ImageView>(R.id.imageViewicon)
            var textViewname = view2.findViewById<TextView>(R.id.textViewname)
            imageViewicon.setImageResource(bank.icon)
            textViewname.text = bank.name + " " + bank.type + "（" + bank.nubmer + "）"
            // Each listener captures its own bank, so a tap copies that row's data into the
            // caller's views after the dialog is dismissed.
            view2.setOnClickListener {
                dismiss()
                textview_id_ac.text = bank.id
                textview_name_ac.text = bank.name + "（" + bank.nubmer + "）"
                imageViewicon_ac.setImageResource(bank.icon)
            }
            lien_yhklist.addView(view2)

        }


        setContentView(view);

        windowDeploy(0, 0)

        //设置触摸dialog外的地方是否关闭
        setCanceledOnTouchOutside(true)
        imageview_cose.setOnClickListener(this);
        line_add.setOnClickListener(this);
    }

    // 设置窗口显示
    fun windowDeploy(x: Int, y: Int) {
        var window = window
        // This throws if the dialog has no window; it pins the dialog to the bottom of the screen.
        window!!.setGravity(Gravity.BOTTOM)
        // 宽度充满全屏，高度包裹内容
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.main_menu_animstyle)
    }

    override fun onClick(v: View) {
        // Dismissal happens for every click, so the close icon needs no branch of its own in the
        // when below.
        dismiss()
        when (v) {

            line_add -> {
                var intent = Intent(context, AddBankCardActivity::class.java)
                activity.startActivity(intent)
            }
        }

    }

}
