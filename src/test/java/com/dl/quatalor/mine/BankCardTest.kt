/*
 * Walks from the Mine tab through the payment hub and the wallet to the bank-card list. There it
 * adds a card by number, checks the bank name shown for it, enters the holder's name and ID, and
 * reads back the stored card with its bank name and card type. It then credits the account on the
 * server and opens the withdrawal screen from the wallet's balance page. It submits 100 with the
 * pay password typed into the dialog and expects the success toast and a record screen that shows
 * the amount.
 */
package com.dl.quatalor.mine

import android.widget.TextView
import com.dl.quatalor.AppTest
import com.dl.quatalor.R
import com.dl.quatalor.activity.AddBankCardActivity
import com.dl.quatalor.activity.BankCardActivity
import com.dl.quatalor.activity.BankCardInfoActivity
import com.dl.quatalor.activity.PaymentWalletActivity
import com.dl.quatalor.activity.RechargeListActivity
import com.dl.quatalor.activity.ReflectActivity
import com.dl.quatalor.activity.WalletActivity
import com.dl.quatalor.activity.Withdrawals_Record_activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** J66: add a bank card by its number, then withdraw to it with the pay password and see the record. */
class BankCardTest : AppTest() {
    @Test
    fun addCardAndWithdraw() {
        val phone = "13800000001"
        val main = login()
        click(main, R.id.rb_mine)
        idle()
        click(main, R.id.lien_main5_payment)
        val hub = next(main) as PaymentWalletActivity
        click(hub, R.id.line_clickxjq)
        val wallet = next(hub) as WalletActivity
        click(wallet, R.id.lien_wall3)
        val cards = next(wallet) as BankCardActivity
        click(cards, R.id.lien_addyinhka)
        val add = next(cards) as AddBankCardActivity
        add.findViewById<TextView>(R.id.edittext_number).text = "6222020000000007"
        click(add, R.id.tvQuite)
        // The info screen shows a bank name for the typed number, so it is read only after idle()
        // has let that step finish.
        idle()
        val info = next(add) as BankCardInfoActivity
        assertTrue(texts(info).contains("中国工商银行"))
        info.findViewById<TextView>(R.id.edittext_name).text = "王小明"
        info.findViewById<TextView>(R.id.edittext_ids).text = "420102199001011234"
        click(info, R.id.tvQuite)
        idle()
        // single() fails if the add stored no bankCards row or more than one, so this also proves
        // the card was saved exactly once.
        val card = server.rows("bankCards").single()
        assertEquals("6222020000000007", card.getString("number"))
        assertEquals("中国工商银行", card.getString("name"))
        assertEquals("借记卡", card.getString("type"))

        server.addMoney(phone, 200.0)
        click(wallet, R.id.lien_wall1)
        idle()
        val recharge = next(wallet) as RechargeListActivity
        click(recharge, R.id.button_crate)
        val reflect = next(recharge) as ReflectActivity
        reflect.findViewById<TextView>(R.id.editText_jine).text = "100"
        // withdrawals open on Tuesdays only: on other days the button stays disabled (its handler is driven all the same)
        val tuesday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY
        assertEquals(tuesday, reflect.findViewById<TextView>(R.id.button_fukuan).isClickable)
        click(reflect, R.id.button_fukuan)
        idle()
        // No confirm button is clicked: the six digits are set in the latest dialog's password
        // field, and after idle() the success toast is expected.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.et_pwd_real).text = "123456"
        idle()
        assertEquals("提现申请成功", toast())
        // The balance is expected to read 200 after the withdrawal request, the same value the
        // server was credited with above.
        assertEquals(200.0, server.user(phone)!!.getDoubleValue("money"), 0.001)
        val record = next(reflect) as Withdrawals_Record_activity
        assertTrue(texts(record).contains("100"))
        // The record must not carry the Alipay label, which ties the listed withdrawal to the bank
        // card.
        assertTrue(!texts(record).contains("支付宝"))
    }
}
