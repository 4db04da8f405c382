/*
 * Covers the user's QR card and QR payments. One test opens the card from the profile, waits for
 * the code image, and saves it twice through the long-press dialog: with external storage
 * unmounted the save fails, and with it mounted a PNG is written that decodes. The other tests
 * build a receive code for user 2 and hand it to the main screen as a scan result. They then pay
 * on the payment screen that opens, once with the right pay password and once with a wrong one
 * that must leave the payer's balance unchanged.
 */
package com.dl.quatalor.mine

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Environment
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.AppTest
import com.dl.quatalor.R
import com.dl.quatalor.activity.PaymentQRCodeActivity
import com.dl.quatalor.activity.QRCodeActivity
import com.dl.quatalor.activity.ReceivablesQRCodeActivity
import com.dl.quatalor.activity.TransferASuccessActivity
import com.dl.quatalor.activity.UserInfoActivity
import com.dl.quatalor.service.QuataLorConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

/** J63 my QR card; J64 receive with my QR code, pay another user by scanning theirs. */
class QrCodeTest : AppTest() {

    @Test
    fun showAndSaveMyQrCard() {
        val main = login()
        click(main, R.id.rb_mine)
        idle()
        click(main, R.id.layTop)
        val info = next(main) as UserInfoActivity
        click(info, R.id.lien_userinfo4)
        val card = next(info) as QRCodeActivity
        idle()
        assertTrue(texts(card).contains("小王"))
        assertTrue(until { card.findViewById<ImageView>(R.id.ivQrCode).drawable != null })

        click(card, R.id.line_userinfo)
        idle() // lets ButterKnife's click debouncing re-enable clicks
        // Unmounting storage before the tap forces the failure toast; storage is mounted again
        // before the second attempt.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.lien_baocun).performClick()
        assertEquals("保存失败", toast())
        click(card, R.id.line_userinfo)
        idle()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.lien_baocun).performClick()
        assertEquals("保存手机成功", toast())
        // single fails if no PNG was written or more than one was, and a decoded height over 100
        // shows the file holds a real bitmap.
        val saved = Environment.getExternalStorageDirectory().listFiles()!!.single { it.name.endsWith(".png") }
        assertTrue(BitmapFactory.decodeFile(saved.path).height > 100)
    }

    /** The payee's receive code as ReceivablesQRCodeActivity encodes it into its QR image. */
    private fun receiveCode(userid: Int): String {
        // The JSON has the fields the receive screen puts into its code: the nonce, the payee id
        // as groupid, type "2", and a key that is string2MD5 of the nonce with a fixed suffix
        // appended.
        val nc = "Ab3dEf9h"
        val o = JSONObject()
        o["strings"] = nc
        o["groupid"] = userid.toString()
        o["type"] = "2"
        o["key"] = QuataLorConfigure.string2MD5(nc + "ABCD")
        return o.toJSONString()
    }

    private fun scan(main: Activity, content: String): PaymentQRCodeActivity {
        // onActivityResult is protected, so it is looked up and opened by reflection; the
        // RESULT_OK intent carries result_code_type and result_content the way a scan result
        // would.
        val m = main.javaClass.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
        m.isAccessible = true
        m.invoke(main, 10001, Activity.RESULT_OK, Intent().putExtra("result_code_type", "0").putExtra("result_content", content))
        idle()
        return next(main) as PaymentQRCodeActivity
    }

    private fun pay(screen: PaymentQRCodeActivity, amount: String, password: String) {
        screen.findViewById<TextView>(R.id.editText_jine).text = amount
        click(screen, R.id.button_fukuan)
        idle()
        // No confirm button is clicked: the password text is set and idle() lets the dialog act on
        // it.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.et_pwd_real).text = password
        idle()
    }

    @Test
    fun receiveCodeAndPayByScan() {
        val main = login()
        click(main, R.id.rb_mine)
        idle()
        click(main, R.id.line_erwm)
        val mine = next(main) as ReceivablesQRCodeActivity
        assertTrue(until { mine.findViewById<ImageView>(R.id.ivQrCode).drawable != null })

        val screen = scan(main, receiveCode(2))
        assertTrue(texts(screen).contains("小李"))
        pay(screen, "12.5", "123456")
        val done = next(screen) as TransferASuccessActivity
        assertTrue(texts(done).contains("12.5"))
        // 62.5 is the payee's balance with the 12.5 added, so the whole amount reached user 2.
        assertEquals(62.5, server.user("13800000002")!!.getDoubleValue("money"), 0.001)
    }

    @Test
    fun wrongPayPasswordOffersChange() {
        val main = login()
        val before = server.user("13800000001")!!.getDoubleValue("money")
        val screen = scan(main, receiveCode(2))
        pay(screen, "1", "654321")
        // A wrong password brings up an error dialog rather than a toast, and the payer's balance
        // read before the scan must stay the same.
        assertEquals("支付密码错误", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals(before, server.user("13800000001")!!.getDoubleValue("money"), 0.001)
    }
}
