/*
 * A bottom-anchored dialog for picking one value in each specification group and a quantity from 1
 * to 9999, then passing a purchase string to a callback. Construction inflates the layout, shows
 * the given price, stock, image and optional voucher, and adds one GuigeList row per
 * specification, handing each the shared handler and its index. Each choice arrives as a Message
 * on that handler, which stores the value by index and by type, then calls setname. Once every
 * group is chosen, setname builds the joined spec id and GetMess fetches that combination's price,
 * stock and image. The confirm and add-to-cart clicks check that every group is chosen and send
 * "commodityid Ь specId Ь quantity" to the callback.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Message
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
import com.dl.quatalor.dao.Specifications
import com.dl.quatalor.service.QuataLorConfigure
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Hashtable

class SpecificationsDiaLogHome constructor(private val context1: Context, private val activity: Activity?,
                                           private val specifications: List<Specifications>//规格数据
                                           , private val commodityid: Int, private val Price: String, //商品id
                                           private val Stock: Int, private val imageurl: String, private val voucher: Double)//上架库存
    : Dialog(context1, R.style.MyDialog), View.OnClickListener {

    /**
     * Receives the purchase string built in onClick; while it is null, confirm presses only
     * validate and leave the dialog open.
     */
    private var mPasswordCallback: PasswordCallback? = null

    lateinit var imageview_shanchu: ImageView
    var textview_price1: TextView? = null
    var textview_nub: TextView? = null

    var imageview_icon: ImageView? = null
    lateinit var imageview_jian: ImageView
    lateinit var textview_nubmess: TextView
    lateinit var textview_voucher: TextView
    lateinit var imageview_jia: ImageView

    lateinit var autonextlist: MyRadioGroup

    /**
     * Purchase quantity, held between 1 and 9999 by the minus and plus handlers.
     */
    var numb = 1

    lateinit var textview_name: TextView
    var guigename = ""
    lateinit var textview_queren: TextView

    lateinit var line_listdata: LinearLayout
    lateinit var line_trues: LinearLayout

    lateinit var buuton_jiarugouwuche: TextView

    lateinit var buuton_jiesuan: TextView
    var guigeid = "-1_-1_-1"
    var shuxing = "-1"

    lateinit var handler: Handler


    /**
     * The callback argument is the "Ь"-joined commodity, spec id and quantity string, not a
     * password.
     */
    interface PasswordCallback {
        fun callback(password: String)
    }

    init {

        // Each message must carry numeric strings for key, id and type, or parseInt throws; key
        // must be a valid specification index, or the array store throws. A repeated choice for
        // the same key and type overwrites the earlier one, so the chosen count does not grow.
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                val data = msg.data
                val name = data.getString("name")
                val id = data.getString("id")
                val type = data.getString("type")
                val key = data.getString("key")
                keyvalue!![Integer.parseInt(key)] = name
                keyID!![Integer.parseInt(key)] = Integer.parseInt(id)
                stringHashtable!!.put(Integer.parseInt(type), name)
                setname()
            }
        }
    }

    /**
     * Keyed by the message type, its size counts how many groups are chosen. These null
     * initializers run after the handler init and before the layout init, so moving them below
     * that init would reset the arrays it creates.
     */
    var stringHashtable: Hashtable<Int, String>? = null//已经选择的key
    /**
     * Chosen value names, one slot per specification index; unset slots stay null.
     */
    var keyvalue: Array<String?>? = null //value值

    /**
     * Chosen value ids by specification index; unset slots stay 0.
     */
    var keyID: IntArray? = null //keyid

    /**
     * Assigned only in the last init block, so GetMess must not run before construction finishes.
     */
    lateinit var get_guiinfo: Observer<JSONObject>


    init {
        val view = LayoutInflater.from(this.context1).inflate(R.layout.specifications_dialog, null)
        imageview_shanchu = view.findViewById(R.id.imageview_shanchu)
        textview_price1 = view.findViewById(R.id.textview_price1)
        textview_nub = view.findViewById(R.id.textview_nub)


        imageview_icon = view.findViewById(R.id.imageview_icon)
        imageview_jian = view.findViewById(R.id.imageview_jian)
        textview_nubmess = view.findViewById(R.id.textview_nubmess)
        textview_voucher = view.findViewById(R.id.textview_voucher)
        imageview_jia = view.findViewById(R.id.imageview_jia)

        autonextlist = view.findViewById(R.id.autonextlist)
        textview_name = view.findViewById(R.id.textview_name)
        textview_queren = view.findViewById(R.id.textview_queren)

        line_listdata = view.findViewById(R.id.line_listdata)

        line_trues = view.findViewById(R.id.line_trues)

        buuton_jiarugouwuche = view.findViewById(R.id.buuton_jiarugouwuche)

        buuton_jiesuan = view.findViewById(R.id.buuton_jiesuan)

        // The quantity/cart row starts hidden and the single confirm button is shown.
        line_trues.visibility = View.GONE
        textview_queren.visibility = View.VISIBLE
        //判断优惠券
        if (this.voucher <= 0) {
            textview_voucher.visibility = View.GONE
        } else {
            textview_voucher.visibility = View.VISIBLE
            textview_voucher.text = "" + voucher.toString()
        }
        setContentView(view)
        // Runs after setContentView so the window settings apply to the inflated content.
        windowDeploy(0, 0)

        // 设置点击外部可取消
        setCanceledOnTouchOutside(true)

        // These show the constructor values until a spec lookup returns the values for the chosen
        // combination.
        textview_price1!!.text = "¥ $Price"
        textview_nub!!.text = "库存：" + Stock

        Glide.with(this.context1).load(this.imageurl).apply(QuataLorConfigure.GETRequestOptionsYuan1()!!).into(imageview_icon!!)


        //已经选择的key
        stringHashtable = Hashtable()
        // Both arrays have one slot per specification, matching the index each GuigeList row is
        // given.
        keyvalue = arrayOfNulls(this.specifications.size)//spKey长度
        keyID = IntArray(this.specifications.size)//spkeyid长度
        var s = ""
        if (this.specifications.size > 0) {
            for (i in 0 until this.specifications.size) {//循环多少
                val spKey = this.specifications[i]
                s = s + spKey.name + "、"
                // activity is force-unwrapped here, so a null activity throws as soon as there is
                // at least one specification.
                line_listdata.addView(GuigeList(this.context1, this.activity!!, spKey.name!!,//名称
                        spKey.datalist!!,//value 集合
                        this.handler,//传递主页面操作的handler
                        spKey.id,//keyid
                        i))//下标
            }
        }
        // Drops the trailing separator, e.g. "Color、Size、" becomes "Color、Size"; with no
        // specifications the prompt has no names.
        if (s.indexOf("、") != -1) {
            val s2 = s.length - 1
            s = s.substring(0, s2)
        }
        textview_name!!.text = "请选择 $s"
        imageview_shanchu!!.setOnClickListener(this)
        imageview_jian!!.setOnClickListener(this)
        imageview_jia!!.setOnClickListener(this)
        textview_queren!!.setOnClickListener(this)
        textview_nubmess!!.setOnClickListener(this)
        buuton_jiarugouwuche!!.setOnClickListener(this)
        buuton_jiesuan!!.setOnClickListener(this)
    }


    fun setPasswordCallback(passwordCallback: PasswordCallback?) {
        this.mPasswordCallback = passwordCallback
    }


    fun windowDeploy(x: Int, y: Int) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }

        val win = this.window

        // Bottom gravity with a full-screen layout lets the dialog content sit at the bottom over
        // the whole window.
        win.setGravity(Gravity.BOTTOM) // 此处可以设置dialog显示的位置
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT) // 设置窗口宽高

        win.setWindowAnimations(R.style.main_menu_animstyle)
    }

    override fun onClick(v: View) {

        if (v === imageview_shanchu) {
            dismiss()
        } else if (v === imageview_jian) {
            //自减
            numb--
            if (numb <= 0) {
                QuataLorConfigure.ShowToast(this.context1, "最少购买1件")
                numb = 1
            }
            textview_nubmess.text = "" + numb.toString()
        } else if (v === imageview_jia) {
            //自加
            numb++
            if (numb > 9999) {
                QuataLorConfigure.ShowToast(this.context1, "最多购买9999件")
                numb = 9999
            }
            textview_nubmess.text = "" + numb.toString()
        } else if (v === buuton_jiesuan || v === buuton_jiarugouwuche) {
            //判断规格是否选择完整，并拿到数据传过去
            if (this.specifications.size != stringHashtable!!.size) {
                QuataLorConfigure.ShowToast(this.context1, "请选择规格！")
                return
            }
            //规格字段
            var keyvaluestr = ""
            var guigeid = "-1"
            // Joins the chosen ids with underscores, e.g. keyID [12, 7] gives "12_7_", trimmed
            // below to "12_7"; with no specifications the id stays "-1".
            if (keyvalue!!.size > 0) {
                for (i in keyvalue!!.indices) {
                    keyvaluestr = keyvaluestr + keyID!![i].toString() + "_"
                }
            }
            //规格提交id
            if (keyvaluestr.indexOf("_") == -1) {
                if (keyvaluestr.trim { it <= ' ' } != "") {
                    guigeid = keyvaluestr
                }
            } else {
                guigeid = keyvaluestr.substring(0, keyvaluestr.length - 1)
            }
            //购买数量
            val snumb = textview_nubmess!!.text.toString().trim { it <= ' ' }

            // 商品id、规格id、数量以"Ь"分隔
            val buyaddshopcart = commodityid.toString() + "\u042c" + guigeid + "\u042c" + snumb

            // Only the add-to-cart button passes the string to the callback and closes the dialog.
            if (v === buuton_jiarugouwuche) {
                //提交到平台
                if (mPasswordCallback != null) {
                    mPasswordCallback!!.callback(buyaddshopcart)
                    dismiss()
                }
            }

        } else if (v === textview_queren) {
            //判断规格是否选择完整，并拿到数据传过去
            if (this.specifications.size != stringHashtable!!.size) {
                QuataLorConfigure.ShowToast(this.context1, "请选择规格！")
                return
            }
            //规格字段
            var keyvaluestr = ""
            var guigeid = "-1"
            if (keyvalue!!.size > 0) {

                for (i in keyvalue!!.indices) {
                    keyvaluestr = keyvaluestr + keyID!![i].toString() + "_"
                }
            }
            //规格提交id
            if (keyvaluestr.indexOf("_") == -1) {
                if (keyvaluestr.trim { it <= ' ' } != "") {
                    guigeid = keyvaluestr
                }
            } else {
                guigeid = keyvaluestr.substring(0, keyvaluestr.length - 1)
            }
            //购买数量
            val snumb = textview_nubmess!!.text.toString().trim { it <= ' ' }

            val buyaddshopcart = commodityid.toString() + "\u042c" + guigeid + "\u042c" + snumb


            //提交到平台
            if (mPasswordCallback != null) {
                mPasswordCallback!!.callback(buyaddshopcart)
                dismiss()
            }

        } else if (v === textview_nubmess) {

        }
    }
    //判断是否填写，自动切换名称

    private fun setname() {
        var names = ""
        //判断是否填写
        if (specifications.size > 0) {

            for (i in 0 until this.specifications.size) {//循环多少
                val spKey = this.specifications[i]
                // Lists groups whose id has no entry in stringHashtable, so a group drops out of
                // the prompt only when the handler's type equals that specification's id.
                if (stringHashtable!![spKey.id] == null) {
                    names = names + spKey.name + "、"
                }
            }
        }
        if (names.indexOf("、") != -1) {
            val s2 = names.length - 1
            names = names.substring(0, s2)
        }
        textview_name!!.text = "请选择 $names"

        //调用查询获取选择规格的信息
        if (this.specifications.size == stringHashtable!!.size) {//已经选择的key = key长度
            //规格名称
            this.guigename = ""
            var keyvaluestr = ""
            var keyvaluestr2 = ""
            if (keyvalue!!.size > 0) {
                for (i in keyvalue!!.indices) {
                    keyvaluestr = keyvaluestr + "'" + keyvalue!![i].toString() + "' "
                    keyvaluestr2 = keyvaluestr2 + keyID!![i].toString() + "_"
                    this.guigename = this.guigename + keyvalue!![i].toString() + ";"
                }
            }
            textview_name!!.text = "已选择 $keyvaluestr"
            //规格提交id
            if (keyvaluestr2.indexOf("_") != -1) {
                keyvaluestr2 = keyvaluestr2.substring(0, keyvaluestr2.length - 1)
            }
            GetMess(keyvaluestr2)
        }


    }

    //根据所有规格key，查询到库存，图片，价格
    private fun GetMess(guige_id: String) {
        // Runs the lookup on an IO thread and delivers the result to the shared get_guiinfo
        // observer on the main thread; each completed selection change starts a new request.
        QuataLorConfigure.userInterface!!.SP_SpecificationsInfo(guige_id, "-1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(get_guiinfo)
    }

    init {
        get_guiinfo = object : Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(jsonObject: JSONObject) {
                try {
                    // A missing code leaves this null, which falls through to the message toast.
                    val code = jsonObject.getInteger("code")
                    // Code 0 refreshes the image, price and stock for the chosen combination.
                    if (code != null && code.toInt() == 0) {
                        val Price = jsonObject.getString("price")
                        val Stock = jsonObject.getInteger("stock")
                        val imgurl = jsonObject.getString("url")
                        val value = jsonObject.getString("value")

                        Glide.with(context1).load(imgurl).apply(QuataLorConfigure.GETRequestOptionsYuan1()!!).into(imageview_icon!!)

                        textview_price1!!.text = "¥ $Price"
                        textview_nub!!.text = "库存：" + Stock
                    } else if (code != null && code.toInt() == 10000) {
                        //更换登录了
                        ShowLogOut(context1, activity!!, QuataLorConfigure.userObj!!.username!!)
                    } else {
                        val message = jsonObject.getString("msg")
                        QuataLorConfigure.ShowToast(this@SpecificationsDiaLogHome.context1, message)
                    }
                } catch (e: Exception) {
                    // Any exception while reading the response or updating views is only logged;
                    // the displayed values stay unchanged.
                    Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
                }

            }

            override fun onError(error: Throwable) {
                // On a failed request the previous price, stock and image stay on screen, and the
                // toast asks the user to choose again.
                Log.v("app", "操作错误>>>>>>>>>>>>>>>$error")
                QuataLorConfigure.ShowToast(this@SpecificationsDiaLogHome.context1, "获取规格信息失败，请重新选择")
            }

            override fun onComplete() {

            }
        }
    }

}
