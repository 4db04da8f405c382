/*
 * Lets the user edit a quantity in a bottom dialog prefilled from a TextView. While typing, a
 * watcher warns when the number exceeds 999. On submit, the trimmed text is validated, written
 * back to the TextView and passed as an Int through the callback before the dialog closes. Both
 * paths read the same EditText, which init binds.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.dl.quatalor.R
import com.dl.quatalor.interfaces.Callback
import com.dl.quatalor.service.QuataLorConfigure

class SetNubmerDiaLog(private val context1: Context, private val activity: Activity, private val textView: TextView, private var onclickView: Callback) :Dialog(context1, R.style.MyDialog1), View.OnClickListener{
    var editText_pinglun: EditText? = null
    var button_submit: Button?

    private val quantityWatcher = object : TextWatcher {
        // Parses the whole field on every edit. A number above 999 only produces a warning toast
        // and leaves the text as it is, while empty or non-numeric text is swallowed by the catch.
        override fun afterTextChanged(s: Editable) {
            val s = editText_pinglun!!.text.toString()
            val quantity: Int
            try {
                quantity =Integer.parseInt(s)
                if(quantity >999){
                    QuataLorConfigure.ShowToast(context,"最多购买999件")
                }
            } catch (e: Exception) {

            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                       after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                   count: Int) {
        }
    }

    override fun onClick(v: View) {
        if(v == button_submit){
            val s = editText_pinglun!!.text.toString()
            val replacestr: String
            replacestr = s.trim { it <= ' ' }
            if(replacestr == ""){
                QuataLorConfigure.ShowToast(context,"数量不能为空")
                return
            }
            // Non-numeric text or a number beyond Int range is refused with a toast instead of crashing.
            val quantity = replacestr.toIntOrNull() ?: run {
                // Digits-only text that still fails to parse has overflowed Int, for example
                // "99999999999", and gets the limit toast; anything else, such as "12a", gets the
                // generic prompt.
                QuataLorConfigure.ShowToast(context, if (replacestr.all { it.isDigit() }) "最多购买999件" else "请输入数量")
                return
            }
            // Catches zero and negatives; for example "-5" reaches this check because toIntOrNull
            // accepts a leading sign and returns -5.
            if(quantity<=0){
                QuataLorConfigure.ShowToast(context,"数量不能为0")
                return
            }
            // Writes the untrimmed input, so " 5 " is shown with its spaces while the callback
            // receives 5.
            textView.text = s
            onclickView.CallbackNubmer(quantity)
            this.dismiss()
        }

    }
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.nubset_dialog, null)
        editText_pinglun = view!!.findViewById(R.id.editText_pinglun)
        button_submit = view!!.findViewById(R.id.button_submit)
        button_submit!!.setOnClickListener(this)

        // Prefills the current value and puts the cursor at its end. The watcher is attached
        // afterwards, so this setText does not fire it.
        editText_pinglun!!.setText(textView.text.toString())
        editText_pinglun!!.setSelection(textView.text.toString().length)
        editText_pinglun!!.addTextChangedListener(quantityWatcher)
        setContentView(view)

        windowDeploy(0, 0)

        setCanceledOnTouchOutside(true)
    }
    fun windowDeploy(x: Int, y: Int) {
        val window = window
        window!!.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.main_menu_animstyle)
    }
}
