package com.dl.quatalor.mallplus

import com.dl.quatalor.R
import com.dl.quatalor.activity.CommodityInfoActivity
import com.dl.quatalor.activity.GroupWorkActivity
import com.dl.quatalor.activity.view.JoinCommodityOrderDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J40: group-buy goods, an open group on the product page, and joining it. */
class GroupBuyTest : MallPlusBase() {
    /** 小李 (13800000002) starts a group (pindanid 0) for the platform's 纯棉袜子五双装 (id 5, a 2-person group) and pays for it. */
    fun liStartsAGroup() {
        val li = "13800000002"
        server.addMoney(li, 200.0)
        api("ChatUserAddAddress", li, "type", "0", "id", "", "name", "小李", "phone", li, "address", "湖北省 武汉市 洪山区", "addressinfo", "1号", "code", "", "key", "1")
        val address = server.rows("addresses").last().getString("id")
        val order = api("SubmitSPOrder", li, "orderid", "5Ь-1Ь1", "addressid", address, "remarkslist", "", "invitation_userid", "-1", "pindanid", "0")
        assertEquals(0, api("PurchasePasswordCommodity", li, "orderidlist", order.getString("orderidlist"), "password", "123456").getIntValue("code"))
    }

    /** From the mall entry to the product page of the first group-buy good. */
    fun openGroupProduct(phone: String): CommodityInfoActivity {
        val list = next(mallEntry("拼团", phone))!!
        assertEquals(GroupWorkActivity::class.java, list.javaClass)
        idle()
        assertTrue(texts(list).contains("纯棉袜子五双装"))
        all(list.window.decorView).first { it.id == R.id.line_1111 && it.isShown }.performClick()
        val product = next(list) as CommodityInfoActivity
        idle(2000)
        // the user scrolls down to the group-buy row (the page's second header)
        product.findViewById<android.widget.ListView>(R.id.lv_home).setSelection(1)
        idle(500)
        return product
    }

    /** 小李 starts a group from the product page: the platform's goods offer 发起拼单, and the order goes with pindanid 0. */
    @Test
    fun startsAGroupFromTheProductPage() {
        api("ChatUserAddAddress", "13800000002", "type", "0", "id", "", "name", "小李", "phone", "13800000002", "address", "湖北省 武汉市 洪山区", "addressinfo", "1号", "code", "", "key", "1")
        val product = openGroupProduct("13800000002")
        assertEquals("发起拼单", product.findViewById<android.widget.TextView>(R.id.buuton_jiesuan).text.toString())
        click(product, R.id.buuton_jiesuan)
        dialog().window!!.decorView.findViewById<android.view.View>(R.id.textview_queren).performClick()
        val submit = next(product)!!
        click(submit, R.id.button_submitorder)
        idle()
        assertEquals(0, server.rows("spOrders").single().getIntValue("pindanid"))
    }

    /** 小王 joins 小李's group and pays: the 2-person group then holds both and is formed. */
    @Test
    fun joinsAnOpenGroupFromTheProductPage() {
        liStartsAGroup()
        api("ChatUserAddAddress", "13800000001", "type", "0", "id", "", "name", "小王", "phone", "13800000001", "address", "湖北省 武汉市 洪山区", "addressinfo", "2号", "code", "", "key", "1")
        val product = openGroupProduct("13800000001")
        assertTrue(texts(product), texts(product).contains("小李"))
        all(product.window.decorView).first { it.id == R.id.textview_pindan && it.isShown }.performClick()
        idle()
        val join = dialog() as JoinCommodityOrderDialog
        assertTrue(dialogTexts(join).contains("参与小李的拼单"))
        join.textview_pindan.performClick()
        idle()
        assertTrue(dialog() !== join && dialog()!!.isShowing)
        dialog()!!.window!!.decorView.findViewById<android.view.View>(R.id.textview_queren).performClick()
        val submit = next(product)!!
        click(submit, R.id.button_submitorder)
        idle()
        val pay = next(submit)!!
        click(pay, R.id.wxLay)
        click(pay, R.id.button_goumaiorder)
        idle()
        assertTrue(server.markPaid(pay.intent.getStringExtra("orderidlist")!!))
        val group = server.rows("groups").single()
        assertEquals(listOf(2, 1), group.getJSONArray("members").toJavaList(Int::class.java))
        assertEquals(1, group.getIntValue("state"))
    }

    @Test
    fun theStarterCannotJoinTheirOwnGroup() {
        liStartsAGroup()
        val product = openGroupProduct("13800000002")
        all(product.window.decorView).first { it.id == R.id.textview_pindan && it.isShown }.performClick()
        idle()
        (dialog() as JoinCommodityOrderDialog).textview_pindan.performClick()
        idle()
        assertEquals("您已参加该拼团", toast())
    }
}
