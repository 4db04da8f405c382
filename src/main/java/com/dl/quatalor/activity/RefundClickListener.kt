/*
 * Chooses a refund path from the order state: state 1 calls the activity's tuikuan directly, and
 * any other value, including null, opens FoddOrderRefundActivity.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.view.View

class RefundClickListener(private val observer: GetOrderInfoObserver, private val state: Int?, private val uuid: String?, private val money: String?) : View.OnClickListener {
    override fun onClick(v: View) {
        if (state != null && state == 1) {

            observer.activity.tuikuan(uuid!!)

        } else {
            val intent = Intent(observer.activity, FoddOrderRefundActivity::class.java)
            // If uuid or money is null, toString passes the text "null" as the extra.
            intent.putExtra("uuid", uuid.toString())
            intent.putExtra("money", money.toString())
            observer.activity.startActivity(intent)

        }

    }
}
