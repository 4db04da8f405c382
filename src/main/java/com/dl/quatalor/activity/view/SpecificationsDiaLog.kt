/*
 * Shows a bottom-anchored, full-window dialog where the user picks one value for each product
 * specification and sets a quantity. The user then either adds the item to the cart through
 * SP_AddToCart or opens SubmitOrderActivity. init builds one GuigeList row per specification and
 * hands each row the shared handler and its index. Each selection arrives as a Message, is stored
 * in keyvalue, keyID and stringHashtable, and triggers setname. Once every specification has an
 * entry, setname joins the chosen ids and GetMess fetches that combination's price, voucher, stock
 * and image, which get_guiinfo writes back into the views. Both network calls subscribe on the io
 * scheduler and deliver results on the main thread.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.SubmitOrderActivity
import com.dl.quatalor.dao.CartItem
import com.dl.quatalor.dao.Specifications
import com.dl.quatalor.interfaces.Callback
import com.dl.quatalor.service.QuataLorConfigure

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.util.Hashtable

/**
 * Constructor values feed the first display. Price must parse as a double, voucher decides whether
 * the coupon label shows, and imageurl is appended to QuataLorConfigure.URL_FILE. textview_guige
 * is a view outside the dialog that receives the chosen summary. On checkout, the first cart item
 * inside shoppingItem is changed in place.
 */
class SpecificationsDiaLog(
        private var context1: Context,
        private var activity: Activity,
        private var specifications: List<Specifications>,
        private var commodityid: Int,
        private var Price: String,
        private var Stock: Int,
        private var imageurl: String,
        private var textview_guige: TextView,
        private val shoppingItem: ShoppingItem,
        private val voucher: Double
) : Dialog(context1, R.style.MyDialog), View.OnClickListener {
    /**
     * Set by updateshow. With -1, GetMess sends "-1" as the product id instead of commodityid, and
     * the value is also forwarded as the "pindanid" extra.
     */
    private var type_pindan = -1

    /**
     * Held between 1 and 999 by the plus and minus buttons, but the quantity actually sent is read
     * from the text of textview_nubmess.
     */
    var numb = 1
    var iconimage = ""
    /**
     * Rebuilt by setname as every chosen value followed by ";", for example "Red;XL;", and copied
     * into the cart item on checkout.
     */
    var guigename = ""
    var guigeid = "-1_-1_-1"
    var shuxing = "-1"
    /**
     * keyvalue and keyID are sized to the specification count in init and indexed by each
     * message's "key", so a key outside 0 until specifications.size throws.
     */
    var keyvalue: Array<String?>? = null
    var keyID: IntArray? = null
    /**
     * Keyed by each message's "type", while setname looks entries up by specification id. A
     * repeated choice for the same type overwrites its entry instead of adding one, so the size
     * counts specifications that already have a choice.
     */
    var stringHashtable: Hashtable<Int, String>? = null
    /**
     * When true, the confirm button adds to the cart instead of opening order submission.
     */
    var state1 = false

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the dialog. The key, id and type extras must all parse as ints.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val name = msg.data.getString("name") //规则名字
            val id = msg.data.getString("id")    //规则id
            val type = msg.data.getString("type") //规则分类名称
            val key = msg.data.getString("key") //规则的key值
            // A later message with the same key replaces the earlier name and id, so the last
            // choice per row wins.
            keyvalue!![key.toInt()] = name
            keyID!![key.toInt()] = id.toInt()
            stringHashtable!!.put(type.toInt(), name)
            setname()
        }
    }

    lateinit var imageview_shanchu: ImageView
    var textview_price1: TextView? = null
    var textview_nub: TextView? = null
    var imageview_icon: ImageView? = null
    lateinit var imageview_jian: TextView
    lateinit var textview_nubmess: TextView
    lateinit var imageview_jia: TextView
    lateinit var textview_name: TextView
    var textview_voucher: TextView? = null
    lateinit var textview_queren: TextView
    lateinit var line_listdata: LinearLayout
    lateinit var line_trues: LinearLayout
    lateinit var buuton_jiarugouwuche: TextView
    lateinit var buuton_jiesuan: TextView

    init {
        val inflater = LayoutInflater.from(context1)
        val view = inflater.inflate(R.layout.specifications_dialog, null)
        imageview_shanchu = view.findViewById(R.id.imageview_shanchu)
        textview_price1 = view.findViewById(R.id.textview_price1)
        textview_nub = view.findViewById(R.id.textview_nub)
        imageview_icon = view.findViewById(R.id.imageview_icon)
        imageview_jian = view.findViewById(R.id.imageview_jian)
        textview_nubmess = view.findViewById(R.id.textview_nubmess)
        imageview_jia = view.findViewById(R.id.imageview_jia)
        textview_name = view.findViewById(R.id.textview_name)
        textview_voucher = view.findViewById(R.id.textview_voucher)
        textview_queren = view.findViewById(R.id.textview_queren)
        line_listdata = view.findViewById(R.id.line_listdata)
        line_trues = view.findViewById(R.id.line_trues)


        buuton_jiarugouwuche = view.findViewById(R.id.buuton_jiarugouwuche)
        buuton_jiesuan = view.findViewById(R.id.buuton_jiesuan)
        // All views are looked up on the inflated tree before it becomes the content view, so
        // every lateinit field is set before any listener can fire.
        setContentView(view)
        /**
         * 设置窗口位置、大小及动画
         */
        windowDeploy(0, 0)

        // A voucher of 0 or less hides the label, while 5.0, for example, shows "券减 " followed by
        // GetMoney(5.0).
        if (voucher <= 0) {
            textview_voucher!!.visibility = View.GONE
        } else {
            textview_voucher!!.visibility = View.VISIBLE
            textview_voucher!!.text = "券减 " + QuataLorConfigure.GetMoney(voucher)
        }
        textview_price1!!.text = QuataLorConfigure.GetMoney(Price.toDouble()).toString()
        val kc = "<font size=\"14px\" color= \"#999999p\">库存：</font><font size=\"13px\" color= \"#313131\">$Stock</font>"
        textview_nub!!.text = Html.fromHtml(kc)

        Glide.with(this.context1).load(QuataLorConfigure.URL_FILE + this.imageurl).apply(QuataLorConfigure.GETRequestOptions1()!!).into(imageview_icon!!)
        // Kept so that tapping the icon opens ImageDialog with the full address; get_guiinfo later
        // replaces it with the response url.
        iconimage = QuataLorConfigure.URL_FILE + this.imageurl

        // With no specifications, the arrays are empty and the hashtable size of 0 already equals
        // the count, so the action buttons pass the choice check right away.
        stringHashtable = Hashtable()
        keyvalue = arrayOfNulls(specifications.size)
        keyID = IntArray(specifications.size)
        var flname = ""
        if (specifications.size > 0) {
            for (i in 0 until specifications.size) {
                val specification = specifications[i]
                // Names are joined with "、" and the trailing separator is removed below, so
                // "Color、Size、" becomes "Color、Size".
                flname += specification.name + "、"

                // The loop index i is passed to each row and later comes back as the message "key"
                // that indexes keyvalue and keyID.
                line_listdata.addView(GuigeList(this.context1, this.activity, specification.name!!, specification.datalist!!, handler, specification.id, i))
            }
        }
        if (flname.indexOf("、") != -1) {
            flname = flname.substring(0, flname.length - 1)
        }
        val flname1 = "<font size=\"14px\" color= \"#999999p\">请选择 </font><font size=\"13px\" color= \"#313131\">$flname</font>"
        textview_name.text = Html.fromHtml(flname1)


        imageview_shanchu.setOnClickListener(this)
        imageview_jian.setOnClickListener(this)
        imageview_jia.setOnClickListener(this)
        textview_queren.setOnClickListener(this)
        textview_nubmess.setOnClickListener(this)
        buuton_jiarugouwuche.setOnClickListener(this)
        buuton_jiesuan.setOnClickListener(this)
        imageview_icon!!.setOnClickListener(this)
    }

    /**
     * A keytype of true shows line_trues, which holds the add-to-cart and checkout buttons, and
     * hides the single confirm button; false does the opposite. keytype must not be null.
     */
    fun updateshow(keytype: Boolean?, type_pindan: Int) {
        this.type_pindan = type_pindan
        if (keytype!!) {
            line_trues.visibility = View.VISIBLE
            textview_queren.visibility = View.GONE
        } else {
            line_trues.visibility = View.GONE
            textview_queren.visibility = View.VISIBLE
        }


    }

    /**
     * Stores the new price and refreshes the label; the string must parse as a double.
     */
    fun SetPrice(Prices: String) {
        this.Price = Prices
        textview_price1!!.text = QuataLorConfigure.GetMoney(Price.toDouble()).toString()
    }


    /**
     * Runs after each selection message. It first lists, under "请选择", the names of specifications
     * with no entry in stringHashtable. When every specification has an entry, it shows the quoted
     * chosen values instead, copies the summary into textview_guige, rebuilds guigename and
     * requests the combination's details.
     */
    private fun setname() {
        var flname = ""
        var flname0 = ""
        for (i in 0 until specifications.size) {
            val t = specifications[i]
            val s = stringHashtable!![t.id]
            if (s == null) {
                flname0 += t.name + "、"
            }
        }
        if (flname0.indexOf("、") != -1) {
            flname0 = flname0.substring(0, flname0.length - 1)
        }
        val flname0s = "<font size=\"14px\" color= \"#999999\">请选择 </font><font size=\"13px\" color= \"#313131\">$flname0</font>"
        textview_name.text = Html.fromHtml(flname0s)
        if (specifications.size == stringHashtable!!.size) {
            guigename = ""
            var guige_id = ""
            for (i in keyvalue!!.indices) {
                flname += "'" + keyvalue!![i] + "' "
                // Ids are joined in key order: keyID [3, 7] gives "3_7_", which is trimmed to
                // "3_7" before GetMess.
                guige_id += keyID!![i].toString() + "_"
                guigename += keyvalue!![i].toString() + ";"
            }

            val flname1 = "<font size=\"14px\" color= \"#999999\">已选择 </font><font size=\"13px\" color= \"#313131\">$flname</font>"
            textview_name.text = Html.fromHtml(flname1)
            textview_guige.text = "已选：$flname"
            if (guige_id.indexOf("_") != -1) {
                guige_id = guige_id.substring(0, guige_id.length - 1)
            }
            GetMess(guige_id)

        }
    }


    fun windowDeploy(x: Int, y: Int) {

        // On API 21 and later, this flag lets the window draw the system bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        }
        val window = window
        // The window is sized to fill the screen, anchored to the bottom and given the menu
        // animation style.
        window!!.setGravity(Gravity.BOTTOM)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window.setWindowAnimations(R.style.main_menu_animstyle)
    }


    override fun onClick(v: View) {
        if (v == imageview_icon) {
            ImageDialog(context1, iconimage)
        } else if (v == imageview_shanchu) {
            dismiss()
        } else if (v == imageview_jian) {
            // Pressing minus at 1 gives 0, shows a toast and resets to 1; at 1 the minus text
            // switches to the "false" colour.
            numb--
            if (numb <= 0) {
                QuataLorConfigure.ShowToast(context1, "最少购买1件")
                numb = 1
            }
            if (numb == 1) {
                imageview_jian.setTextColor(context1.resources.getColor(R.color.text_color_313131false))
            }
            textview_nubmess.text = "" + numb
        } else if (v == imageview_jia) {
            // Pressing plus at 999 gives 1000, shows a toast and clamps back to 999.
            numb++

            if (numb > 999) {
                QuataLorConfigure.ShowToast(context1, "最多购买999件")
                numb = 999
            }
            if (numb > 1) {
                imageview_jian.setTextColor(context1.resources.getColor(R.color.text_color_313131))
            }
            textview_nubmess.text = "" + numb
        } else if (v == buuton_jiesuan || v == buuton_jiarugouwuche) {
            // Every specification must have a choice first. With no specifications, both sizes are
            // 0 and the check passes.
            if (specifications.size != stringHashtable!!.size) {
                QuataLorConfigure.ShowToast(context1, "请选择规格！")
                return
            } else {
            }

            // Ids are built the same way as in setname, so [3, 7] becomes "3_7"; with no
            // specifications the string stays empty and becomes "-1".
            var guige_id = ""
            for (i in keyvalue!!.indices) {
                guige_id += keyID!![i].toString() + "_"
            }
            guige_id = if (guige_id.indexOf("_") == -1) {
                if (guige_id.trim() == "") {
                    "-1"
                } else {
                    guige_id
                }
            } else {
                guige_id.substring(0, guige_id.length - 1)
            }
            val trim_nubmess = textview_nubmess.text.toString().trim()
            // The commodity id, spec ids and quantity are joined with "Ь", so 12, "3_7" and "2"
            // give "12Ь3_7Ь2".
            val order_id = commodityid.toString() + "Ь" + guige_id + "Ь" + trim_nubmess

            // toInt throws on non-numeric text, and nothing here catches it.
            if (trim_nubmess.trim() == "" || trim_nubmess.toInt() <= 0) {
                QuataLorConfigure.ShowToast(context1, "数量不能为0")
                return
            }

            if (v == buuton_jiarugouwuche) {
                JsonGouwuche(order_id)
            } else if (v == buuton_jiesuan) {
                val listcommodity: MutableList<ShoppingItem> = java.util.ArrayList()
                // Expects listcart to hold at least one item. Its quantity and specifications are
                // overwritten in place before the list is serialized into the intent.
                val cartItem: CartItem = shoppingItem.listcart!![0]
                cartItem.nub = trim_nubmess.toInt()
                cartItem.specifications = guigename
                listcommodity.add(shoppingItem)

                val intent = Intent(context, SubmitOrderActivity::class.java)
                intent.putExtra("listcommodity", listcommodity as Serializable)
                intent.putExtra("orderid", order_id)
                intent.putExtra("invitation_userid", shoppingItem.invitation_userid)
                intent.putExtra("pindanid", type_pindan)
                activity.startActivity(intent)
                dismiss()
            }
        } else if (v == textview_queren) {
            // Uses the same validation and id building as the two action buttons; state1 alone
            // decides between adding to the cart and opening order submission.
            if (specifications.size != stringHashtable!!.size) {
                QuataLorConfigure.ShowToast(context1, "请选择规格！")
                return
            } else {

            }
            var guige_id = ""
            for (i in keyvalue!!.indices) {
                guige_id += keyID!![i].toString() + "_"
            }
            guige_id = if (guige_id.indexOf("_") == -1) {
                if (guige_id.trim() == "") {
                    "-1"
                } else {
                    guige_id
                }
            } else {
                guige_id.substring(0, guige_id.length - 1)
            }
            val trim_nubmess = textview_nubmess.text.toString().trim()
            val order_id = commodityid.toString() + "Ь" + guige_id + "Ь" + trim_nubmess

            if (trim_nubmess.trim() == "" || trim_nubmess.toInt() <= 0) {
                QuataLorConfigure.ShowToast(context1, "数量不能为0")
                return
            }

            if (state1) {
                JsonGouwuche(order_id)
            } else {
                val listcommodity: MutableList<ShoppingItem> = java.util.ArrayList()
                val cartItem: CartItem = shoppingItem.listcart!![0]
                cartItem.nub = trim_nubmess.toInt()
                cartItem.specifications = guigename
                listcommodity.add(shoppingItem)

                val intent = Intent(context, SubmitOrderActivity::class.java)
                intent.putExtra("listcommodity", listcommodity as Serializable)
                intent.putExtra("orderid", order_id)
                intent.putExtra("invitation_userid", shoppingItem.invitation_userid)
                intent.putExtra("pindanid", type_pindan)
                activity.startActivity(intent)
                dismiss()
            }


        } else if (v == textview_nubmess) {
            // The number dialog receives textview_nubmess, and this callback only syncs numb and
            // the minus colour.
            SetNubmerDiaLog(context1, activity, textview_nubmess, object : Callback {
                override fun CallbackNubmer(count: Int) {
                    this@SpecificationsDiaLog.numb = count
                    if (this@SpecificationsDiaLog.numb > 1) {
                        this@SpecificationsDiaLog.imageview_jian.setTextColor(this@SpecificationsDiaLog.context1.resources.getColor(R.color.text_color_313131))
                    } else {
                        this@SpecificationsDiaLog.imageview_jian.setTextColor(this@SpecificationsDiaLog.context1.resources.getColor(R.color.text_color_313131false))
                    }
                }
            }).show()
        }
    }


    /**
     * A single observer is reused by every add-to-cart request. Code 0 means success, 10000 calls
     * ShowLogOut with the current user name, and any other code shows the server's msg.
     */
    var jsongouwuche: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(value: JSONObject) {
            try {
                val statu = value.getInteger("code")
                if (null != statu && statu == 0) {

                    // 通知刷新
                    QuataLorConfigure.update_ShoppingCart = true
                    QuataLorConfigure.ShowToast(context1, "加入购物车成功")
                    this@SpecificationsDiaLog.dismiss()

                } else if (null != statu && statu == 10000) {
                    ShowLogOut(this@SpecificationsDiaLog.context1, this@SpecificationsDiaLog.activity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    QuataLorConfigure.ShowToast(context1, value.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
            } finally {
            }
        }

        // Network errors reach only this method. A toast is shown and the dialog stays open.
        override fun onError(e: Throwable) {
            QuataLorConfigure.ShowToast(context1, "加入购物车失败")
        }
        override fun onComplete() {}
    }

    private fun JsonGouwuche(order_id: String) {//加入购物车
        // userInterface and userObj must be non-null, or this throws before any request is made.
        val observable: Observable<JSONObject> = QuataLorConfigure.userInterface!!.SP_AddToCart(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, order_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(jsongouwuche)
    }


    /**
     * Handles the spec lookup result. On code 0, it refreshes the voucher, image, price, stock and
     * iconimage from the response.
     */
    var get_guiinfo: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(value: JSONObject) {
            try {
                val statu = value.getInteger("code")
                if (null != statu && statu == 0) {
                    val price = value.getString("price")
                    val voucher_g = value.getString("voucher")
                    val stock = value.getInteger("stock")
                    val url = value.getString("url")
                    val value = value.getString("value")
                    // A non-numeric voucher throws into the catch below, so the views after this
                    // point keep their old values.
                    if (voucher_g.toDouble() <= 0) {
                        textview_voucher!!.visibility = View.GONE
                    } else {
                        textview_voucher!!.visibility = View.VISIBLE
                        textview_voucher!!.text = "券减 " + QuataLorConfigure.GetMoney(voucher_g.toDouble())
                    }
                    Glide.with(this@SpecificationsDiaLog.context1).load(url).apply(QuataLorConfigure.GETRequestOptions1()!!).into(imageview_icon!!)
                    textview_price1!!.text = QuataLorConfigure.GetMoney(price.toDouble()).toString()
                    // The stock shown is the stock from the response for the selected spec.
                    val kc = "<font size=\"14px\" color= \"#999999p\">库存：</font><font size=\"13px\" color= \"#313131\">$stock</font>"
                    textview_nub!!.text = Html.fromHtml(kc)
                    // Unlike init, the response url is used as is, without the URL_FILE prefix.
                    iconimage = url

                } else if (null != statu && statu == 10000) {
                    ShowLogOut(this@SpecificationsDiaLog.context1, this@SpecificationsDiaLog.activity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    QuataLorConfigure.ShowToast(context1, value.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
            } finally {
            }
        }

        // The stored selection is kept, and only a new selection message through setname sends
        // another request.
        override fun onError(e: Throwable) {
            QuataLorConfigure.ShowToast(context1, "获取规格信息失败，请重新选择")
        }
        override fun onComplete() {}
    }

    /**
     * Called only from setname, after every specification has a choice.
     */
    private fun GetMess(guige_id: String) {//查询所选规格的价格、库存和图片
        val product_id = if (type_pindan == -1) {
            "-1"
        } else {
            commodityid.toString()
        }
        val observable: Observable<JSONObject> = QuataLorConfigure.userInterface!!.SP_SpecificationsInfo(guige_id, product_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(get_guiinfo)
    }
}
