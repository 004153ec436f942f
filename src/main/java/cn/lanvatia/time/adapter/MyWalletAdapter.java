/*
 * Binds wallet records into rows that show the description, the creation time and a signed amount.
 */
package cn.lanvatia.time.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.WalletDetailBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MyWalletAdapter extends BaseQuickAdapter<WalletDetailBean.DataBean, BaseViewHolder> {


    public MyWalletAdapter() {
        super(R.layout.layout_wallet_money_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, WalletDetailBean.DataBean item) {
        bindWalletRecord(helper, item);
    }

    protected void bindWalletRecord(BaseViewHolder helper, WalletDetailBean.DataBean item) {
        helper.setText(R.id.tv_desc, item.getDesc());
        helper.setText(R.id.tv_date, item.getCreate_time());
        // Type 0 gets a "-" prefix and the black33 resource color; every other type gets "+" and
        // the fixed color #FF6933. For example, money 12 with type 1 shows "+12".
        String money = "";
        if (item.getType() == 0) {
            money = "-" + item.getMoney();
            helper.setTextColor(R.id.tv_money,ContextCompat.getColor(mContext,R.color.black33));
        } else {
            money = "+" + item.getMoney();
            helper.setTextColor(R.id.tv_money, Color.parseColor("#FF6933"));
        }
        helper.setText(R.id.tv_money, money);
    }
}
