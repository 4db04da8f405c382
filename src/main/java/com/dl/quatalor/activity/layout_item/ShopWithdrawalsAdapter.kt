/*
 * Shows each Withdrawals record as one row of the order_item layout in a BaseQuickAdapter list.
 * convert turns the numeric state into one of four status labels and the numeric mode into an icon
 * plus an account string, then fills in the time and a minus-prefixed amount.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.dao.Withdrawals

class ShopWithdrawalsAdapter(var context: Context, var mDataList: ArrayList<Withdrawals>):
        BaseQuickAdapter<Withdrawals, BaseViewHolder>(R.layout.order_item, mDataList)
{
    /**
     * Called once per bound row. It only reads the record, so calling it again for the same item
     * gives the same text.
     */
    override fun convert(helper: BaseViewHolder, withdrawals: Withdrawals) {

        val textView_state = helper.getView<TextView>(R.id.textView_state)
        val imageView = helper.getView<ImageView>(R.id.imageView)
        val textView_name = helper.getView<TextView>(R.id.textView_name)
        val textView_uuid = helper.getView<TextView>(R.id.textView_uuid)
        val textView_money = helper.getView<TextView>(R.id.textView_money)

        var state = ""
        // States 0, 1 and 2 each have their own label. Any other value, such as 3 or -1, gets the
        // last label.
        if (withdrawals.state == 0) {
            state = "待审核"
        } else if (withdrawals.state == 1) {
            state = "已完成"
        } else if (withdrawals.state == 2) {
            state = "未通过"
        } else {
            state = "失败"
        }

        textView_state.text = "(" + state + ")"
        var account = ""
        // All three modes build the same "name（number）" text and differ only in the icon. For a
        // mode outside 0–2, no icon is set and the account part stays empty.
        if (withdrawals.mode == 0) {
            imageView.setImageResource(R.drawable.bankicon_default)
            account = withdrawals.name + "（" + withdrawals.number + "）"
        } else if (withdrawals.mode == 1) {
            imageView.setImageResource(R.drawable.bank_icon_alipay)
            account = withdrawals.name + "（" + withdrawals.number + "）"
        } else if (withdrawals.mode == 2) {
            imageView.setImageResource(R.drawable.icon_weixin)
            account = withdrawals.name + "（" + withdrawals.number + "）"
        }

        textView_name.text = "店铺提现到-" + account
        textView_uuid.text = withdrawals.time
        // Prefixes the amount with a minus sign, so money "12.5" shows as "-12.5".
        textView_money.text = "-" + withdrawals.money
    }
}
