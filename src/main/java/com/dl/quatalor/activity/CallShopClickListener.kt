/*
 * Handles a tap on the shop-call control by opening a TelPopupWindow with the shop's two numbers,
 * shown at the bottom and anchored to the activity's textview_zhidian view. When the popup
 * confirms a number, it first tries a direct call. If that is refused with a SecurityException, it
 * opens the dialer with the same number instead.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.dl.quatalor.R
import com.dl.quatalor.activity.view.TelPopupWindow

class CallShopClickListener(private val observer: GetOrderInfoObserver,
                            private val shopDianhua: String?,
                            private val shopPhone: String?) : View.OnClickListener {

    override fun onClick(v: View) {
        val context = observer.activity
        val view = observer.activity.findViewById<TextView>(R.id.textview_zhidian)
        // Both numbers must be non-null when the tap happens, because !! throws otherwise.
        val shopd = shopDianhua!!
        val shopp = shopPhone!!
        val window = TelPopupWindow(context, view, shopd, shopp)
        window.setListener(object : TelPopupWindow.IPhoneListener {
            override fun confirm(phoneNumber: String?) {
                val intentPhone = Intent("android.intent.action.CALL", Uri.parse("tel:$phoneNumber"))
                try {
                    observer.activity.startActivity(intentPhone)
                } catch (e: SecurityException) {
                    observer.activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
                }
            }
        })
        window.showAtLocation(observer.activity.findViewById<TextView>(R.id.textview_zhidian), Gravity.BOTTOM, 0, 0)
    }
}
