package com.dl.quatalor.entry

import android.content.Intent
import com.dl.quatalor.AppTest
import com.dl.quatalor.MainActivity
import com.dl.quatalor.activity.ShopCustomerServiceChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J08: JPush broadcasts reach MyReceiver: a chat message lands in the open shop chat; a tapped notification opens the app. */
class MyReceiverTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** What the JPush service broadcasts to the app (its receivers are matched by action and the package category). */
    private fun jpush(action: String) = Intent(action).addCategory(app.packageName).setPackage(app.packageName)

    @Test
    @Config(qualifiers = "w360dp-h800dp")   // a phone-sized screen (Robolectric's default is 470dp high)
    fun chatMessageShowsInTheOpenChat() {
        login()
        val chat = start(ShopCustomerServiceChatActivity::class.java,
                Intent(app, ShopCustomerServiceChatActivity::class.java).putExtra("shopid", 1).putExtra("name", "趣塔罗旗舰店"))
        until { chat.chatnewsadapter != null }   // history loaded
        assertFalse(texts(chat).contains("明天发货"))
        val sent = System.currentTimeMillis()   // chat rows read time/end_time as epoch milliseconds
        val message = """{"mess_type":1,"id":7,"objectid":1,"other_id":2,"other_name":"趣塔罗旗舰店","other_image":"","state":1,""" +
                """"messtype":0,"type":0,"mess":"亲，明天发货哦","time":"$sent","end_time":"$sent"}"""
        app.sendBroadcast(jpush("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", message))
        idle()
        assertTrue(texts(chat).contains("亲，明天发货哦"))
    }

    @Test
    fun tappedNotificationOpensTheMainScreen() {
        login()
        app.sendBroadcast(jpush("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.NOTIFICATION_ID", 3))
        idle()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        assertEquals(3, opened.getIntExtra("cn.jpush.android.NOTIFICATION_ID", 0))
    }
}
