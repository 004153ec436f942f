/*
 * Binds entries into rows with a name, an icon, a description and an optional red dot, and routes
 * taps by jump type. The red dot shows only when red_spot_status is 1 and the stored flag, keyed
 * by the prefix plus the item id, still reads true. A tap clears that flag, so the dot stays
 * hidden on later binds. Jump type 1 calls CommonUtils.openWxXcx, 2 opens a web page, 3 starts an
 * in-app activity by class name, and any other value shows an upgrade toast.
 */
package cn.lanvatia.time.adapter;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.ImageView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.WxXcxListBean;
import cn.lanvatia.time.ui.activity.WebViewActivity;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.utils.SPUtils;
import cn.lanvatia.time.utils.ToastUtil;
import cn.lanvatia.time.utils.UmengEventTj;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class FutureWxXcxAdapter extends BaseQuickAdapter<WxXcxListBean.DataBean, BaseViewHolder> {
    //红点提示的Id前缀
    private final String xcxItemRed = "xcxItemRed";

    public FutureWxXcxAdapter() {
        super(R.layout.layout_rv_future_wx_xcx_list_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, WxXcxListBean.DataBean item) {
        bindWxXcx(helper, item);
    }

    protected void bindWxXcx(BaseViewHolder helper, WxXcxListBean.DataBean item) {
        helper.setText(R.id.tv_wx_xcx_name, item.getName());
        GlideUtils.getInstance().loadImg(mContext, item.getIcon_url(), (ImageView) helper.getView(R.id.iv_xcx_icon));


        //右边描述
        if (CommonUtils.StringHasVluse(item.getDec())) {
            helper.setText(R.id.tv_desc, item.getDec());
        } else {
            // The text is reset to empty because rows are recycled; without this, the previous
            // item's description would stay on the row.
            helper.setText(R.id.tv_desc, "");
        }

        //红点
        if (item.getRed_spot_status() == 1) {
            //有红点标识
            if (SPUtils.getBoolean_true(mContext, xcxItemRed + item.getId())) {
                //没点击过 显示红点
                helper.setVisible(R.id.view_red_dot, true);
            } else {
                //点击过了  显示无
                helper.setVisible(R.id.view_red_dot, false);
            }
        } else {
            //没有红点标识
            helper.setVisible(R.id.view_red_dot, false);
        }


        // A click event is reported only for items that carry an event name.
        helper.itemView.setOnClickListener(v -> {
            if (CommonUtils.StringHasVluse(item.getEvent_name())) {
                //统计此卡片点击
                UmengEventTj.onEvent(mContext, item.getEvent_name());
            }
            //点击过后隐藏红点
            if (item.getRed_spot_status() == 1) {
                // The dot is hidden on the visible row right away, and the flag is saved as false
                // so that every later bind of an item with this id keeps it hidden.
                helper.setVisible(R.id.view_red_dot, false);
                //并且保存此id不展示
                SPUtils.saveBoolean(mContext, xcxItemRed + item.getId(), false);
            }

            int jump_type = item.getJump_type();
            if (jump_type == 1) {
                //打开小程序
                CommonUtils.openWxXcx(mContext, item.getWxa_appid(), item.getWxa_path(), item.getExtra_data(), item.getEnv_version());
            } else if (jump_type == 2) {
                //打开网页
                WebViewActivity.startActivity(mContext, item.getLink_url());
            } else if (jump_type == 3) {
                //app内的页面
                String android_link = item.getAndroid_link();
                try {
                    Intent intent = new Intent();
                    // android_link is used as an activity class name inside this app's own
                    // package. A null or unknown name makes this throw, and the catch turns that
                    // into the upgrade toast.
                    intent.setComponent(new ComponentName(mContext.getPackageName(), android_link));
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    //未找到
                    ToastUtil.showToast(mContext, "请升级至最新版本~");
                }
            } else {
                //版本不支持
                ToastUtil.showToast(mContext, "请升级至最新版本~");
            }


        });
    }


}
