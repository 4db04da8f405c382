/*
 * Reaches the security centre through the payment hub's more button. There it changes the pay
 * password by giving the old one and the new one twice, then resets it through the SMS screen with
 * the code the server last issued for the phone. After each submit the test reads the user row
 * back from the server and checks the stored paypass.
 */
package com.dl.quatalor.mine

import android.widget.TextView
import com.dl.quatalor.AppTest
import com.dl.quatalor.R
import com.dl.quatalor.activity.AliaPasswordActivity
import com.dl.quatalor.activity.PaymentWalletActivity
import com.dl.quatalor.activity.RetrieveAlipayPasswordActivity
import com.dl.quatalor.activity.SecurityPasswordActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** J67: change the pay password, then reset it by SMS code, from the wallet's security centre. */
class PayPasswordTest : AppTest() {
    @Test
    fun changeThenResetBySms() {
        val phone = "13800000001"
        val main = login()
        click(main, R.id.rb_mine)
        idle()
        click(main, R.id.lien_main5_payment)
        val hub = next(main) as PaymentWalletActivity
        click(hub, R.id.imageview_gengduo)
        val security = next(hub) as SecurityPasswordActivity

        click(security, R.id.layCleanCache_password1)
        idle()
        val change = next(security) as AliaPasswordActivity
        // The old password has to be the current one, 123456, the same pay password the other
        // wallet tests use.
        change.findViewById<TextView>(R.id.edtPass).text = "123456"
        change.findViewById<TextView>(R.id.edtConfirm).text = "246810"
        change.findViewById<TextView>(R.id.edtConfirmpassword).text = "246810"
        click(change, R.id.tvConfirm)
        idle()
        assertEquals("246810", server.user(phone)!!.getString("paypass"))

        click(security, R.id.tvModify)
        idle()
        val reset = next(security) as RetrieveAlipayPasswordActivity
        reset.findViewById<TextView>(R.id.ed_phone).text = phone
        click(reset, R.id.tvCode)
        idle()
        assertEquals("验证码已发送至手机", toast())
        // lastCode returns the code the server recorded for the tvCode click, so this field can
        // only be filled after that click and its idle().
        reset.findViewById<TextView>(R.id.edtCode).text = server.lastCode(phone)
        reset.findViewById<TextView>(R.id.edtConfirmpassword).text = "135790"
        click(reset, R.id.tvConfirm)
        idle()
        // The reset needs no old password: the SMS code alone lets 135790 replace 246810.
        assertEquals("135790", server.user(phone)!!.getString("paypass"))
    }
}
