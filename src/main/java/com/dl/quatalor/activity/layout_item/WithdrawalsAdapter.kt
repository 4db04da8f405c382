/*
 * Binds each withdrawal record into an R.layout.order_item row for a BaseQuickAdapter list. The
 * base adapter calls convert once per row with the matching Withdrawals item. convert turns the
 * numeric state into a status label and the mode into an icon and an account description. It then
 * fills in the title, time and amount.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.dao.Withdrawals

/**
 * The list is handed to BaseQuickAdapter, which owns the rows; both constructor arguments are also
 * kept in the nullable properties below.
 */
class WithdrawalsAdapter constructor(context: Context, mDataList: ArrayList<Withdrawals>) : BaseQuickAdapter<Withdrawals, BaseViewHolder>(R.layout.order_item, mDataList) {
    var context: Context? = context
    var mDataList: ArrayList<Withdrawals>? = mDataList

    override fun convert(helper: BaseViewHolder, withdrawals: Withdrawals) {
        val tv_state = helper.getView<TextView>(R.id.textView_state)
        val img_head = helper.getView<ImageView>(R.id.imageView_head)
        val tv_title = helper.getView<TextView>(R.id.textView_name)
        val tv_uuid = helper.getView<TextView>(R.id.textView_uuid)
        val tv_money = helper.getView<TextView>(R.id.textView_money)

        // Any state other than 0, 1 or 2 falls to the last label, so a state of 7 shows as (失败)
        // once the next line wraps it in brackets.
        val state = if (withdrawals.state == 0) "待审核" else if (withdrawals.state == 1) "已完成" else if (withdrawals.state == 2) "未通过" else "失败"
        tv_state.text = "($state)"
        var account = ""
        // Only modes 0 and 2 set an icon and account text; any other mode leaves account empty, so
        // the title ends right after its prefix.
        if (withdrawals.mode == 0) {
            img_head.setImageResource(R.drawable.bank_icon_alipay)
            account = "支付宝提现:" + withdrawals.number + "/" + withdrawals.name + ""
        } else if (withdrawals.mode == 2) {
            var name = withdrawals.name
            // name must be non-null, since !! throws otherwise; the checks run in order and the
            // first matching substring wins, so a name containing both 工商 and 中国 gets the gs1
            // icon.
            if (name!!.indexOf("工商") != -1) {
                img_head.setImageResource(R.drawable.gs1)
            } else if (name.indexOf("建设") != -1) {
                img_head.setImageResource(R.drawable.js1)
            } else if (name.indexOf("交通") != -1) {
                img_head.setImageResource(R.drawable.jt1)
            } else if (name.indexOf("民生") != -1) {
                img_head.setImageResource(R.drawable.ms1)
            } else if (name.indexOf("农业") != -1) {
                img_head.setImageResource(R.drawable.ny1)
            } else if (name.indexOf("浦发") != -1) {
                img_head.setImageResource(R.drawable.pf1)
            } else if (name.indexOf("邮储") != -1) {
                img_head.setImageResource(R.drawable.yz1)
            } else if (name.indexOf("招商") != -1) {
                img_head.setImageResource(R.drawable.zs1)
            } else if (name.indexOf("中国") != -1) {
                img_head.setImageResource(R.drawable.zg1)
            } else if (name.indexOf("中信") != -1) {
                img_head.setImageResource(R.drawable.zx1)
            } else {
                img_head.setImageResource(R.drawable.bankicon_default)
            }
            account = withdrawals.name + "（${withdrawals.number}）"
        }
        tv_title.text = "现金券提现-到$account"
        tv_uuid.text = withdrawals.time
        // The amount is shown as a debit, so 100 is displayed as -100.
        tv_money.text = "-" + withdrawals.money
    }
}
