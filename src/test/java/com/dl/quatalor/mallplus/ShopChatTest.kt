/*
 * Covers the mall's customer-service chat. chat() opens it from the mall user centre, and push()
 * imitates an incoming push by broadcasting a message-received intent with the message JSON to the
 * app's own package. Tests seed history with API calls, send text and an emoji, send a red packet
 * guarded by the pay password, and open a pushed packet. Server rows and user balances confirm
 * each effect. Shop id -1 is the target in every call here.
 */
package com.dl.quatalor.mallplus

import android.app.AlertDialog
import android.content.Intent
import android.widget.EditText
import android.widget.GridView
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.HongBaoListActivity
import com.dl.quatalor.activity.SenHongBaoActivity
import com.dl.quatalor.activity.ShopCustomerServiceChatActivity
import com.dl.quatalor.activity.view.HongBaoDialog
import com.dl.quatalor.activity.view.PayDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J47 chat with the mall's customer service (history, sending, a pushed reply); J48 red packets in that chat. */
class ShopChatTest : MallPlusBase() {
    fun chat(phone: String = "13800000001"): ShopCustomerServiceChatActivity {
        val centre = next(mallEntry("我的", phone))!!
        click(centre, R.id.textview_kefu)
        return next(centre) as ShopCustomerServiceChatActivity
    }

    /** What the push service delivers to the app for a message of the chat. */
    fun push(message: JSONObject) {
        val app = RuntimeEnvironment.getApplication()
        // The category and package are the app's own, so the broadcast reaches only its receiver.
        app.sendBroadcast(Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.packageName).setPackage(app.packageName)
            .putExtra("cn.jpush.android.MESSAGE", message.toJSONString()))
        // idle() lets the receiver handle the message before the test reads the screen.
        idle()
    }

    @Test
    fun seesHistorySendsATextAndReceivesAReply() {
        api("ChatShopSendNews", "13800000001", "shopid", "-1", "type", "0", "content", "你好，在吗")
        api("ChatShopSendNews", "13800000001", "shopid", "-1", "type", "0", "content", "还有库存吗")
        val chat = chat()
        val history = texts(chat)
        // History shows both earlier messages in the order they were sent.
        assertTrue(history, history.contains("客服") && history.indexOf("你好，在吗") in 0 until history.indexOf("还有库存吗"))

        click(chat, R.id.iv_emoji)
        idle()
        // Clicking the first item of the emoji grid inserts its code into the input box.
        all(chat.findViewById(R.id.elEmotion)).filterIsInstance<GridView>().single().performItemClick(null, 0, 0)
        assertEquals("[微笑]", chat.findViewById<EditText>(R.id.et_msg).text.toString())
        chat.findViewById<EditText>(R.id.et_msg).setText("这件衣服有货吗")
        click(chat, R.id.button_fabiao)
        idle()
        assertTrue(texts(chat).contains("这件衣服有货吗"))
        val sent = server.rows("shopMess").last()
        assertEquals("这件衣服有货吗", sent.getString("mess"))
        // The sent message is stored against shop -1.
        assertEquals(-1, sent.getIntValue("shopid"))

        // A pushed reply appears in the open chat without reloading it.
        push(JSONObject().fluentPut("mess_type", 1).fluentPut("id", 99).fluentPut("objectid", -1).fluentPut("state", 1)
            .fluentPut("type", 0).fluentPut("mess", "有货，今天下单明天发").fluentPut("other_name", "客服").fluentPut("time", "2024-01-01 10:00:00"))
        assertTrue(texts(chat).contains("有货，今天下单明天发"))
    }

    /**
     * The latest PayDialog shown; a new one appears after each retry.
     */
    fun payDialog() = shown<PayDialog>()

    @Test
    fun sendsARedPacketWithThePayPasswordAndSeesItsList() {
        val chat = chat()
        click(chat, R.id.iv_more)
        click(chat, R.id.line_senhongbao)
        val send = next(chat) as SenHongBaoActivity
        send.findViewById<EditText>(R.id.editText_jine).setText("5")
        click(send, R.id.line_queren)
        payDialog().findViewById<EditText>(R.id.et_pwd_real).setText("111111")
        idle()
        val wrong = dialog() as AlertDialog
        assertTrue(dialogTexts(wrong).contains("支付密码错误"))
        // A wrong password shows an error dialog and leaves the balance at 100.
        assertEquals(100.0, server.user("13800000001")!!.getDoubleValue("money"), 1e-9)

        // The negative button brings the pay dialog back; the right password then deducts 5 and
        // closes the screen, 100 - 5 = 95.
        wrong.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        payDialog().findViewById<EditText>(R.id.et_pwd_real).setText("123456")
        idle()
        assertTrue(send.isFinishing)
        assertEquals(95.0, server.user("13800000001")!!.getDoubleValue("money"), 1e-9)
        // The send screen's result is handed to the chat, which then shows the packet with its
        // default greeting.
        shadowOf(chat).receiveResult(send.intent, shadowOf(send).resultCode, shadowOf(send).resultIntent)
        idle()
        assertTrue(texts(chat).contains("恭喜发财，大吉大利"))

        all(chat.window.decorView).first { it.id == R.id.line_left1 && it.isShown }.performClick()
        val list = next(chat) as HongBaoListActivity
        // The packet's list shows one share left.
        assertTrue(texts(list), texts(list).contains("剩余:1份"))
    }

    @Test
    fun opensARedPacketPushedIntoTheChat() {
        // User 1 sends a packet of 8 for one person; its newid is what the pushed message refers
        // to.
        val packet = api("ChatShopSendNews", "13800000001", "shopid", "-1", "type", "3", "content", "新年快乐", "money", "8", "count", "1", "password", "123456")
        val chat = chat("13800000002")
        push(JSONObject().fluentPut("mess_type", 1).fluentPut("id", packet.getIntValue("newid")).fluentPut("objectid", -1).fluentPut("state", 1)
            .fluentPut("type", 3).fluentPut("money_name", "新年快乐").fluentPut("money_state", 0).fluentPut("other_name", "小王"))
        all(chat.window.decorView).first { it.id == R.id.line_left1 && it.isShown }.performClick()
        idle()
        val open = dialog() as HongBaoDialog
        open.textView_kai.performClick()
        idle(8000) // the dialog claims after its 1 s flip (real time on its own thread)
        // User 2's balance reads 58 after claiming the 8.
        assertEquals(58.0, server.user("13800000002")!!.getDoubleValue("money"), 1e-9)
        // The list screen may be started from the application or from the chat, so either is
        // accepted.
        assertEquals(HongBaoListActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className
            ?: shadowOf(chat).nextStartedActivity.component!!.className)
    }
}
