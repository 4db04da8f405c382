/*
 * Loads the commodity detail page: a loading dialog opens when the subscription starts and either
 * onError or onComplete closes it. onNext checks the response code, maps the JSON onto a Commodity
 * stored in activity.commodity_info, and fills the page's views from it through the activity's
 * fields. Group-buy items also call activity.GetGroupWorkInfo, and the click listeners set here
 * receive this observer. The method ends by building a default one-item cart entry and the
 * SpecificationsDiaLog used for choosing a specification.
 */
package com.dl.quatalor.activity

import android.graphics.Paint
import android.view.View
import android.widget.ListView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.layout_item.PingLun_Item
import com.dl.quatalor.activity.view.PictureDetailsImageItem
import com.dl.quatalor.activity.view.ShoppingItem
import com.dl.quatalor.activity.view.SpecificationsDiaLog
import com.dl.quatalor.dao.CartItem
import com.dl.quatalor.dao.Commodity
import com.dl.quatalor.dao.ImageDao
import com.dl.quatalor.dao.ShopItem
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.PhoneUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList

class CommodityInfoObserver(val activity: CommodityInfoActivity) : Observer<JSONObject> {
    override fun onSubscribe(d: Disposable) {
        //访问之前

        QuataLorConfigure.ShowDialog(activity, "加载中...")
    }

    override fun onNext(jsonObject: JSONObject) {
        //获取商品信息
        val code = jsonObject.getInteger("code")
        // A missing or non-zero code counts as failure: only the server's mess text is toasted,
        // and lv_home is not made visible.
        if (code == null || code != 0) {
            QuataLorConfigure.ShowToast(activity, jsonObject.getString("mess"))
        } else {

            activity.findViewById<ListView>(R.id.lv_home).visibility = View.VISIBLE
            // The response is turned back into a string and parsed as Commodity, so its fields
            // come from the top level of the JSON; the rest of onNext reads this stored object.
            activity.commodity_info = JSONObject.parseObject(jsonObject.toJSONString(), Commodity::class.java)
            //判断是否拼团商品
            if (activity.commodity_info.group_buying == 0) {
                //普通商品
                activity.line_no_pintuan!!.visibility = View.VISIBLE
            } else {


                //拼团商品
                activity.findViewById<TextView>(R.id.buuton_jiarugouwuche).text = "¥" + QuataLorConfigure.GetMoney(activity.commodity_info.price1.toDouble()) + "\n\t单独购买"

                // For group-buy items, the left button shows price1 as the single-buy price and
                // the right button shows group_price for starting a group.
                activity.findViewById<TextView>(R.id.buuton_jiesuan).text = "¥" + QuataLorConfigure.GetMoney(activity.commodity_info.group_price) + "\n\t发起拼单"
                //获取拼团商品群列表
                activity.GetGroupWorkInfo()
            }
            //显示划线价
            activity.textview_quandikou!!.paint.flags = activity.textview_quandikou!!.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

            // price is the struck-through price, while price1 is the selling price shown in
            // textview_jiage.
            activity.textview_quandikou!!.text = "¥" + QuataLorConfigure.GetMoney(activity.commodity_info.price.toDouble())
            //判断是否售赏
            if (activity.commodity_info.sales_volume > 0) {

                // The sold share is sales over stock plus sales, times 100; 30 sold with 70 in
                // stock gives 30 / 100 * 100 = 30 before GetMoney formats it. This branch runs
                // only when sales_volume is above zero, so the divisor stays non-zero unless stock
                // is negative.
                activity.textview_baifen!!.text = "已售" + QuataLorConfigure.GetMoney(activity.commodity_info.sales_volume.toDouble() / (activity.commodity_info.stock.toDouble() + activity.commodity_info.sales_volume.toDouble()) * 100) + "%"
            } else {
                activity.textview_baifen!!.text = "剩余" + activity.commodity_info.stock + "件"
            }
            // The bar uses the same total: with 70 in stock and 30 sold, max is 100 and progress
            // is 30.
            val pro = activity.commodity_info.stock + activity.commodity_info.sales_volume
            activity.progressBar!!.max = pro
            activity.progressBar!!.progress = activity.commodity_info.sales_volume


            activity.textview_voucher!!.setText(QuataLorConfigure.GetMoney(activity.commodity_info.earn_price).toString())


            //判断是否限购商品
            if (activity.commodity_info.restrictions == -1) {
                //无限购
                if (activity.commodity_info.voucher.toDouble() > 0) {
                    activity.textview_baokuan!!.text = "抵金券立减 " + QuataLorConfigure.GetMoney(activity.commodity_info.voucher.toDouble())
                }
            } else {
                // Any restrictions value other than -1 is shown as a per-person limit, and the
                // voucher text is then not set.
                activity.textview_baokuan!!.text = "每人限购" + activity.commodity_info.restrictions + "件"
            }

            //判断是否能购买
            if (activity.commodity_info.state_limit) {
                // When state_limit is set, both buttons get the greyed drawables and stop being
                // clickable, and the right one shows the purchase limit text; the left button
                // keeps its earlier text.
                activity.findViewById<TextView>(R.id.buuton_jiarugouwuche).setTextColor(activity.resources.getColor(R.color.white))
                activity.findViewById<TextView>(R.id.buuton_jiarugouwuche).setBackgroundResource(R.drawable.jiagouwuche1)
                activity.findViewById<TextView>(R.id.buuton_jiarugouwuche).isClickable = false
                activity.findViewById<TextView>(R.id.buuton_jiesuan).text = "购买上限"
                activity.findViewById<TextView>(R.id.buuton_jiesuan).setBackgroundResource(R.drawable.lijigoumai1)
                activity.findViewById<TextView>(R.id.buuton_jiesuan).isClickable = false
            }

            // Only the string "0" counts as not collected; any other value, null included, selects
            // the view and shows the collected text.
            activity.findViewById<TextView>(R.id.textview_shoucang).isSelected = activity.commodity_info.collectionState != "0"
            if (activity.commodity_info.collectionState == "0") {
                activity.findViewById<TextView>(R.id.textview_shoucang).text = "收藏"
            } else {
                activity.findViewById<TextView>(R.id.textview_shoucang).text = "已收藏"
            }

            //商品信息设置
            if (activity.commodity_info.details != "") {
                activity.medium_text_view!!.text = activity.commodity_info.details
            }

            activity.textview_introduce!!.text = activity.commodity_info.introduce
            activity.textview_jiage!!.text = QuataLorConfigure.GetMoney(activity.commodity_info.price1.toDouble()).toString()

            activity.textview_name!!.text = activity.commodity_info.name
            activity.textview_city!!.text = activity.commodity_info.city
            if (activity.commodity_info.freight <= 0) {
                activity.textview_youfei!!.text = "快递包邮"
            } else {
                activity.textview_youfei!!.text = "满" + QuataLorConfigure.GetMoney(activity.commodity_info.freight) + "包邮"
            }

            activity.textview_xlyue!!.text = "月销 " + activity.commodity_info.sales_volume

            // The carousel list puts an optional video entry (type 1) first, followed by imagelist
            // in order; the same mp4url check is passed to PictureDetailsImageItem along with the
            // list.
            val iil = ArrayList<ImageDao>()
            //判断是否显示视屏
            if (!PhoneUtils.isNull(activity.commodity_info.mp4url)) {
                val imageDao = ImageDao()
                imageDao.type = 1
                imageDao.url = activity.commodity_info.mp4url
                iil.add(imageDao)
            }

            //填充头部轮播图
            for (ii in activity.commodity_info.imagelist!!)
            {
                iil.add(ii)
            }
            activity.line_tops1!!.addView(PictureDetailsImageItem(activity, activity, iil, !PhoneUtils.isNull(activity.commodity_info.mp4url)))
            //描述点击监听
            activity.line_click!!.setOnClickListener(DetailsClickListener(this))

            activity.textview_baozhang!!.text = activity.commodity_info.tofidelityMess()
            //通用参数
            var str = ""
            for (MessKey in
            activity.commodity_info.parameterlist!!) {
                // Keys are added only when the list has fewer than two entries: one entry with key
                // K gives "K ...", two or more entries give just "...", and an empty list gives an
                // empty text.
                if (activity.commodity_info.parameterlist!!.size < 2) {
                    str = str + MessKey.key + " "

                }


            }
            activity.textview_canshu!!.text =
                if (activity.commodity_info.parameterlist!!.size > 0) str + "..." else ""
            activity.line_canshu!!.setOnClickListener(ParameterClickListener(this))
            // 规格购买
            if (activity.commodity_info.specificationslist!!.size <= 0) {
                activity.line_guiges!!.visibility = View.GONE
            } else {
                activity.line_guiges!!.visibility = View.VISIBLE

                activity.line_guiges!!.setOnClickListener(SpecificationsClickListener(this))
            }
            //显示评论
            if (activity.commodity_info.commentlist!!.size <= 0) {

                // The no-comments hint is only ever made visible here, never hidden; each comment
                // is added as a PingLun_Item under line_pinglun.
                activity.textview_nodatapinglun!!.visibility = View.VISIBLE
            }
            for (lun in activity.commodity_info.commentlist!!) {

                activity.line_pinglun!!.addView(
                    PingLun_Item(
                        activity,
                        activity,
                        lun
                    )
                )
            }

            activity.textview_contentnumbr!!.text = "商品评论(" + activity.commodity_info.comment + ")"


            //初始化店铺信息
            val shoppingItem = ShopItem()

            shoppingItem.score1 = activity.commodity_info.score1

            shoppingItem.score2 = activity.commodity_info.score2

            shoppingItem.score3 = activity.commodity_info.score3

            shoppingItem.shop_image = activity.commodity_info.shop_image
            shoppingItem.shop_number = activity.commodity_info.shop_number

            shoppingItem.shopname = activity.commodity_info.shop_name

            // A null shop_id becomes 0, both here and in the ShoppingItem below.
            shoppingItem.shopid = activity.commodity_info.shop_id ?: 0

            activity.textview_shop_name!!.text = activity.commodity_info.shop_name

            Glide.with(activity).load(QuataLorConfigure.URL_FILE + activity.commodity_info.shop_image).apply(QuataLorConfigure.GETRequestOptions1()!!).into(activity.imageview_shopimage!!)
            activity.textview_shop_score1!!.text = activity.commodity_info.score1.toString()
            activity.textview_shop_score2!!.text = activity.commodity_info.score2.toString()
            activity.textview_shop_score3!!.text = activity.commodity_info.score3.toString()

            //初始化默认商品组合
            val ListGouWuCheGoodItem = ArrayList<CartItem>()

            // The default cart line is one unit of the commodity at price1, labelled with the
            // default specification, and its id is set to -1 instead of a stored id.
            val goodsInfo = CartItem()
            goodsInfo.commodity_id = activity.commodity_info.id

            goodsInfo.commodity_image = activity.commodity_info.image

            goodsInfo.commodity_name = activity.commodity_info.name

            goodsInfo.commodity_price = activity.commodity_info.price1

            goodsInfo.id = -1
            goodsInfo.isLabel = false
            goodsInfo.nub = 1
            goodsInfo.specifications = "默认"
            ListGouWuCheGoodItem.add(goodsInfo)
            // The ShoppingItem wraps that single line together with the shop details and the
            // activity's invitation_userid.
            val s = ShoppingItem()
            s.id = activity.commodity_info.id
            s.listcart = ListGouWuCheGoodItem
            s.shop_id = activity.commodity_info.shop_id ?: 0
            s.shop_image = activity.commodity_info.shop_image
            s.shop_name = activity.commodity_info.shop_name
            s.isSelection = false
            s.invitation_userid = activity.invitation_userid
            // The dialog receives group_price as a string, the total stock, the main image,
            // textview_guige, the default ShoppingItem and the voucher amount. It is created only
            // after all the views above are filled.
            activity.specificationsDiaLog = SpecificationsDiaLog(
                activity,
                activity,
                activity.commodity_info.specificationslist!!,
                activity.commodity_info.id,
                activity.commodity_info.group_price.toString(),
                activity.commodity_info.stock,
                activity.commodity_info.image,
                activity.textview_guige!!,
                s,
                activity.commodity_info.voucher.toDouble()
            )

        }


    }

    /**
     * Both terminal events close the loading dialog opened in onSubscribe, so a failed request
     * does not leave it on screen; no error message is shown here.
     */
    override fun onError(e: Throwable) {
        //访问错误
        QuataLorConfigure.colse_dlog()

    }

    override fun onComplete() {
        //访问完成
        QuataLorConfigure.colse_dlog()

    }


}
