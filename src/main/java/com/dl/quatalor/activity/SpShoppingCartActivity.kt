/*
 * Shows the user's shopping cart grouped by shop and lets the user tick items, then either check
 * them out or delete them. GetDatat starts a server fetch, and getgouwuche fills shoppingItems and
 * rebuilds the list adapter, which is given both handlers. Each message to handler_shoping
 * recomputes the total, the counts, the per-shop selection table listHashtable and the strings
 * orderid and commodityid from the ticks in shoppingItems. onClick only reads what that handler
 * last built, so it must run after every change of ticks. The text of textview_gl is the mode
 * flag: "管理" means the bottom button checks out, and any other text means it deletes.
 */
package com.dl.quatalor.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.ShoppingCartAdapter
import com.dl.quatalor.activity.view.ShoppingItem
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.CartItem
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.annotations.NonNull
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.util.ArrayList
import java.util.Hashtable

class SpShoppingCartActivity : BaseActivity(), View.OnClickListener {

    // 购物车
    var capitalAdapter: ShoppingCartAdapter? = null
    /**
     * Holds only the ticked items, keyed by shop_id. Each value is a new ShoppingItem that copies
     * the shop's fields and holds the same CartItem objects. It is null until handler_shoping
     * first runs, and it is rebuilt from scratch on every run.
     */
    var listHashtable: Hashtable<Int, ShoppingItem>? = null

    /**
     * Holds the whole cart as the server returned it, one ShoppingItem per shop. Each fetch
     * replaces it with an empty list as soon as the fetch is subscribed.
     */
    var shoppingItems: ArrayList<ShoppingItem>? = null
    /**
     * Holds the ticked items as "commodity_idЬspecifications_nameЬnub" entries joined by commas,
     * with the trailing comma removed. It is passed to SubmitOrderActivity.
     */
    var orderid: String = ""
    /**
     * Holds the cart-entry ids (CartItem.id, not commodity_id) of the ticked items, each followed
     * by a comma. onClick strips the last comma just before deleting.
     */
    var commodityid: String = ""
    @SuppressLint("HandlerLeak")
    var handler_shoping: Handler = object : Handler() {

        // Runs on the thread that created the activity. It resets every derived value first, so an
        // empty cart leaves a total of "0.0" and zero counts.
        override fun handleMessage(msg: Message?) {
            listHashtable = Hashtable()
            (findViewById<TextView>(R.id.textview_gouwuche_count)).text = "0.0"
            orderid = ""
            commodityid = ""
            (findViewById<TextView>(R.id.button_gouwuche_jiesuan)).text = "结算(0)"
            // gscount counts every item in the cart, while spcount and selectcount count only the
            // ticked ones. Both ticked counters grow together.
            var sum = 0.0
            var gscount = 0
            var spcount = 0
            var selectcount = 0
            // 每个商家
            var j = 0
            val k = shoppingItems!!.size
            while (j < k) {
                val shoppingItem = shoppingItems!![j]
                // 购物车
                val cartItems = shoppingItem!!.listcart
                gscount += cartItems!!.size
                var z = 0
                val v = cartItems.size
                while (z < v) {
                    val cartItem = cartItems[z]
                    // 如果是选中状态
                    if (cartItem!!.isLabel) {
                        commodityid += cartItem.id.toString() + ","
                        spcount += 1
                        // The first ticked item of a shop creates that shop's group, and later
                        // ticked items of the same shop are appended to it. Shops with nothing
                        // ticked get no entry.
                        if (listHashtable!![shoppingItem.shop_id] == null) {
                            val shoppingCartinfo = ShoppingItem()
                            // 选中的商品
                            val shoppingCartCommoditys = ArrayList<CartItem>()
                            shoppingCartCommoditys.add(cartItem)
                            shoppingCartinfo.isSelection = true
                            shoppingCartinfo.shop_name = shoppingItem.shop_name
                            shoppingCartinfo.shop_image = shoppingItem.shop_image
                            shoppingCartinfo.shop_id = shoppingItem.shop_id
                            shoppingCartinfo.id = shoppingItem.id
                            shoppingCartinfo.listcart = shoppingCartCommoditys
                            listHashtable!!.put(shoppingItem.shop_id, shoppingCartinfo)
                        } else {
                            val selectedShopItem = listHashtable!!
                                    .get(shoppingItem.shop_id)
                            val comms = selectedShopItem!!
                                    .listcart
                            comms!!.add(cartItem)
                        }
                        // commodity_price must parse as a double. For example, "12.5" with nub 2
                        // adds 25.0 to sum. The total text is only rewritten inside this branch,
                        // so it stays "0.0" when nothing is ticked.
                        val price = java.lang.Double.parseDouble(cartItem.commodity_price)

                        sum += price * cartItem.nub.toDouble()

                        selectcount += 1

                        (findViewById<TextView>(R.id.textview_gouwuche_count)).setText(QuataLorConfigure.GetMoney(sum).toString())

                        // Example: commodity_id 7, specifications_name "s1" and nub 2 append
                        // "7Ьs1Ь2,".
                        orderid += cartItem.commodity_id.toString() + "Ь" + cartItem.specifications_name + "Ь" + cartItem.nub + ","
                    }
                    z += 1
                }

                j += 1
            }
            // The button label follows the mode. It shows the checkout count while textview_gl
            // reads "管理" and the delete count otherwise.
            if ((findViewById<TextView>(R.id.textview_gl)).text.toString() == "管理") {
                (findViewById<TextView>(R.id.button_gouwuche_jiesuan)).text = "结算(" + selectcount + ")"
            } else {
                (findViewById<TextView>(R.id.button_gouwuche_jiesuan)).text = "删除(" + selectcount + ")"
            }
            // Select-all is shown as checked only when every item is ticked. The gscount != 0 test
            // keeps it unchecked for an empty cart, where 0 == 0 would otherwise check it.
            if (spcount == gscount && gscount != 0) {
                (findViewById<TextView>(R.id.textview_quanxian)).isSelected = true
            } else {
                (findViewById<TextView>(R.id.textview_quanxian)).isSelected = false
            }

            // Drops the final comma, so "7Ьs1Ь2,9Ьs3Ь1," becomes "7Ьs1Ь2,9Ьs3Ь1".
            if (orderid.indexOf(",") != -1) {
                orderid = orderid.substring(0, orderid.length - 1)
            }
        }
    }
    /**
     * This handler is given to the adapter. Any message it receives triggers a full refetch of the
     * cart.
     */
    val handler_update: Handler = object : Handler() {

        override fun handleMessage(msg: Message?) {
            GetDatat()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
        // Clearing the shared flag here means a refetch in onStart happens only after something
        // sets it again while this activity exists.
        QuataLorConfigure.update_ShoppingCart = false
    }

    override fun onStart() {
        super.onStart()
        // Refetches the cart when the shared flag was set elsewhere, then clears the flag so the
        // next onStart does not fetch again.
        if (QuataLorConfigure.update_ShoppingCart) {
            GetDatat()
            QuataLorConfigure.update_ShoppingCart = false
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        (findViewById<SmartRefreshLayout>(R.id.refreshLayout)).setOnRefreshListener { refreshlayout ->
            // 进行刷新操作的地方
            GetDatat()
            // The refresh indicator is closed right away. It does not wait for the response.
            refreshlayout.finishRefresh()
        }
        GetDatat()

        (findViewById<TextView>(R.id.button_gouwuche_jiesuan)).setOnClickListener(this)
        (findViewById<TextView>(R.id.textview_quanxian)).setOnClickListener(this)
        (findViewById<TextView>(R.id.textview_gl)).setOnClickListener(this)

        (findViewById<LinearLayout>(R.id.line_fanhui)).setOnClickListener(this)
        (findViewById<TextView>(R.id.button_lssss)).setOnClickListener(this)

        val checkbox = resources
                .getDrawable(R.drawable.checkbox_gouwu)
        // setCompoundDrawables draws the drawable at its bounds, so a 20dp square is set first.
        checkbox.setBounds(0, 0, QuataLorConfigure.dip2px(this, 20f),
                QuataLorConfigure.dip2px(this, 20f))

        (findViewById<TextView>(R.id.textview_quanxian)).setCompoundDrawables(checkbox, null, null,
                null)

    }

    /**
     * Called after a successful delete to reload the cart.
     */
    fun UpdateDate() {
        GetDatat()
    }

    fun GetDatat() {

        // The message is queued and handled only after this method returns. By then, subscribing
        // below has already run getgouwuche.onSubscribe, so the handler sees an empty
        // shoppingItems and resets the totals while the fetch is pending.
        handler_shoping.sendMessage(Message())
        val call =
                QuataLorConfigure.userInterface!!.GetUserShoppingCartAll(
                        QuataLorConfigure.userObj!!.id
                                .toString(),
                        QuataLorConfigure.userObj!!.token, "0", "0").subscribeOn(
                        Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread())
        call.subscribe(getgouwuche)
    }

    /**
     * Each branch compares the clicked view by identity with the views looked up by id.
     */
    override fun onClick(v: View?) {
        when {
            (v === findViewById<LinearLayout>(R.id.line_fanhui)) -> finish()
            (v === findViewById<TextView>(R.id.button_lssss)) -> finish()
            (v === findViewById<TextView>(R.id.button_gouwuche_jiesuan)) -> {
                // Nothing happens when no item is ticked. In that case both listHashtable and
                // orderid are empty after the handler's last run.
                if (listHashtable!!.size <= 0) {
                    return
                } else if (orderid == "") {
                    return
                } else {
                    val listShoppingCarts = ArrayList<ShoppingItem>()

                    // Hashtable keys are not kept in insertion order, so the shop groups may be
                    // passed on in a different order from the list.
                    for (tmp in listHashtable!!.keys) {
                        val listShoppingCart = listHashtable!![tmp]
                        listShoppingCarts.add(listShoppingCart!!)
                    }
                    // Checkout mode hands the grouped ticked items and orderid to
                    // SubmitOrderActivity. Delete mode sends the cart-entry ids instead.
                    if ((findViewById<TextView>(R.id.textview_gl)).text.toString() == "管理") {
                        val intent = Intent(this,
                                SubmitOrderActivity::class.java)
                        intent.putExtra("listcommodity", listShoppingCarts as Serializable)
                        intent.putExtra("orderid", orderid)
                        startActivity(intent)
                    } else {
                        // Example: "31,32," becomes "31,32" before it is sent to the server.
                        if (commodityid.endsWith(",")) {
                            commodityid = commodityid.substring(0, commodityid.length - 1)
                        }
                        DeleteShopping(commodityid)
                    }
                }

            }
            (v === findViewById<TextView>(R.id.textview_gl)) -> {

                // Switches between checkout mode ("管理") and delete mode ("完成"). The button label
                // is reset here and then corrected by the recompute below.
                if ((findViewById<TextView>(R.id.textview_gl)).text.toString() == "管理") {
                    (findViewById<TextView>(R.id.textview_gl)).text = "完成"

                    (findViewById<TextView>(R.id.button_gouwuche_jiesuan)).text = "删除(0)"
                } else {
                    (findViewById<TextView>(R.id.textview_gl)).text = "管理"

                    (findViewById<TextView>(R.id.button_gouwuche_jiesuan)).text = "结算(0)"

                }
                // Recomputes the totals so the button shows the real ticked count for the new
                // mode.
                handler_shoping.sendMessage(Message())
            }
            (v === findViewById<TextView>(R.id.textview_quanxian)) -> {
                // A checked select-all unticks every item, and an unchecked one ticks every item.
                // The adapter is then told to redraw, and the handler recomputes the selection.
                if ((findViewById<TextView>(R.id.textview_quanxian)).isSelected) {
                    (findViewById<TextView>(R.id.textview_quanxian)).isSelected = false
                    var CartItem: CartItem?
                    for (l in shoppingItems!!.indices) {
                        val mShoppingCartinfo = shoppingItems!![l]
                        val carts = mShoppingCartinfo.listcart
                        for (k in carts!!.indices) {
                            CartItem = mShoppingCartinfo.listcart!![k]
                            CartItem!!.isLabel = false
                        }
                    }
                    // The adapter holds the same CartItem objects, so a redraw is enough to show
                    // the new ticks.
                    capitalAdapter!!.notifyDataSetChanged()
                    handler_shoping.sendMessage(Message())

                } else {
                    (findViewById<TextView>(R.id.textview_quanxian)).isSelected = true
                    var CartItem: CartItem?
                    for (l in shoppingItems!!.indices) {
                        val mShoppingCartinfo = shoppingItems!![l]
                        val carts = mShoppingCartinfo.listcart
                        for (k in carts!!.indices) {
                            CartItem = mShoppingCartinfo.listcart!![k]
                            CartItem!!.isLabel = true
                        }
                    }
                    capitalAdapter!!.notifyDataSetChanged()
                    handler_shoping.sendMessage(Message())
                }
            }
        }
    }

    /**
     * values is a comma-separated list of cart-entry ids. The response goes to deleteorder.
     */
    fun DeleteShopping(values: String) {
        val call =
                QuataLorConfigure.userInterface!!.DleteShoppingCart(
                        QuataLorConfigure.userObj!!.id
                                .toString(),
                        QuataLorConfigure.userObj!!.token, values).subscribeOn(
                        Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread())
        call.subscribe(deleteorder)
    }

    private val getgouwuche = object : Observer<JSONObject> {
        // This runs during the subscribe call in GetDatat, before the request completes.
        override fun onSubscribe(@NonNull d: Disposable) {
            shoppingItems = ArrayList()
        }

        override fun onNext(@NonNull jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code == 0) {
                    // Every CartItem is built with isLabel false, so each successful fetch clears
                    // all ticks.
                    shoppingItems = ArrayList()
                    val data = jsonObject.getJSONArray("data")
                    // The adapter is rebuilt for every result; an empty result also
                    // shows the no-data view.
                    if (data.size > 0) {
                        (findViewById<LinearLayout>(R.id.line_nodata)).visibility = View.GONE
                        var i = 0
                        val j = data.size
                        while (i < j) {
                            val obj = data.getJSONObject(i)
                            val id = obj.getInteger("id")
                            val shop_id = obj.getInteger("shop_id")
                            val shop_name = obj.getString("shop_name")
                            val shop_image = obj.getString("shop_image")

                            val shopCommodities = obj.getJSONArray("shop_commodity")
                            val lists = ArrayList<CartItem>()

                            var k = 0
                            val v = shopCommodities.size
                            while (k < v) {
                                val obj2 = shopCommodities.getJSONObject(k)
                                val id2 = obj2.getInteger("id")
                                val commodity_id = obj2.getInteger("commodity_id")
                                val nub = obj2.getInteger("nub")
                                val commodity_name = obj2.getString("commodity_name")
                                val commodity_image = obj2.getString("commodity_image")
                                val specifications = obj2.getString("specifications")
                                val commodity_price = obj2.getString("commodity_price")
                                // The field specificationsid is stored as specifications_name,
                                // which is the middle part of each orderid entry.
                                val specificationsid = obj2.getString("specificationsid")
                                val cartItem = CartItem()
                                cartItem.commodity_id = commodity_id
                                cartItem.commodity_image = commodity_image
                                cartItem.commodity_name = commodity_name
                                cartItem.commodity_price = commodity_price
                                cartItem.id = id2
                                cartItem.isLabel = false
                                cartItem.nub = nub
                                cartItem.specifications = specifications
                                cartItem.specifications_name = specificationsid
                                lists.add(cartItem)
                                k += 1
                            }

                            val shoppingItem = ShoppingItem()
                            shoppingItem.id = id
                            shoppingItem.listcart = lists
                            shoppingItem.shop_id = shop_id
                            shoppingItem.shop_image = shop_image
                            shoppingItem.shop_name = shop_name
                            shoppingItem.isSelection = false
                            shoppingItems!!.add(shoppingItem)
                            i += 1
                        }
                        // A new adapter is built for every result, and it gets both handlers so
                        // row actions can trigger a recompute or a refetch.
                        capitalAdapter = ShoppingCartAdapter(this@SpShoppingCartActivity,
                                this@SpShoppingCartActivity, shoppingItems!!, handler_shoping,
                                handler_update)
                        (findViewById<ListView>(R.id.refreshlistview)).adapter = capitalAdapter
                    } else {
                        (findViewById<LinearLayout>(R.id.line_nodata)).visibility = View.VISIBLE
                        capitalAdapter = ShoppingCartAdapter(this@SpShoppingCartActivity,
                                this@SpShoppingCartActivity, shoppingItems!!, handler_shoping,
                                handler_update)
                        (findViewById<ListView>(R.id.refreshlistview)).adapter = capitalAdapter
                    }

                } else if (code == 10000) {
                    // Code 10000 opens the logout prompt with the current username.
                    ShowLogOut(
                            this@SpShoppingCartActivity, this@SpShoppingCartActivity,
                            QuataLorConfigure.userObj!!.username!!)
                } else {
                    QuataLorConfigure.ShowToast(this@SpShoppingCartActivity,
                            jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                // Parse failures are only logged, so the list keeps its previous adapter.
                Log.v("OkHttp", "OkHttp>>>>>>>$e")
            }

        }

        override fun onError(@NonNull e: Throwable) {
            Log.v("app", "onError$e")
        }

        override fun onComplete() {
            // Closes the loading dialog through the shared helper.
            QuataLorConfigure.colse_dlog()
        }
    }

    private val deleteorder = object : Observer<JSONObject> {
        override fun onSubscribe(@NonNull d: Disposable) {
            // Shows a loading dialog until the response or an error arrives.
            QuataLorConfigure.ShowDialog(this@SpShoppingCartActivity, "加载中...")
        }

        override fun onNext(@NonNull jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code == 0) {
                    // The refetch's recompute is queued, so it runs after textview_gl is set back
                    // to "管理" below. The button therefore ends up showing "结算(0)".
                    UpdateDate()
                    (findViewById<TextView>(R.id.textview_gl)).text = "管理"
                } else if (code == 10000) {
                    ShowLogOut(this@SpShoppingCartActivity, this@SpShoppingCartActivity,
                            QuataLorConfigure.userObj!!.username!!)
                } else {
                    QuataLorConfigure.ShowToast(this@SpShoppingCartActivity,
                            jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("app", "----1消息错误1--------->>>>$e")
                // The dialog is also closed in finally, so this path closes it twice.
                QuataLorConfigure.colse_dlog()
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        // An error only closes the dialog. The cart on screen is left unchanged.
        override fun onError(@NonNull e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
        }
    }

    /**
     * Supplies the layout resource for this activity.
     */
    override fun getResId()
            : Int {
        return R.layout.shoppingcart_activity
    }

    /**
     * Network connection changes are ignored on this screen.
     */
    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {
    }
}
