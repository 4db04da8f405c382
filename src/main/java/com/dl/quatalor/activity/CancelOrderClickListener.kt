/*
 * Asks for confirmation in a dialog that cannot be dismissed by cancelling. Only the neutral
 * button calls the activity's quxiaodingdan, while the negative button just closes the dialog.
 */
package com.dl.quatalor.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View

class CancelOrderClickListener(private val observer: GetOrderInfoObserver) : View.OnClickListener {

    override fun onClick(v: View) {
        val builder = AlertDialog.Builder(observer.activity)
        builder.setMessage("确定要取消订单吗？")
                .setNegativeButton("先等等", null)
        builder.setNeutralButton("取消订单") { dialog, which -> observer.activity.quxiaodingdan() }
                .setCancelable(false)
        val dialog = builder.create()
        dialog.show()
    }
}
