/*
 * Shows interests as toggleable labels and keeps up to two chosen interest ids in selectList. Each
 * bind marks a label as selected if its id is in the list. A tap adds or removes the id, redraws
 * the row and updates the next button, which is enabled only once two ids are chosen.
 * getSelectIdList returns the list itself.
 */
package cn.lanvatia.time.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.UserInterestBean;
import cn.lanvatia.time.utils.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class NewUserInterestAdapter extends BaseQuickAdapter {


    //支持多选，最多俩个
    private ArrayList<Integer> selectList;
    /**
     * Button whose text and enabled state follow the number of chosen ids.
     */
    private final Button mBtNextText;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        UserInterestBean.DataBean dataBean = (UserInterestBean.DataBean) item;
        bindInterestItem(helper, dataBean);
    }

    public NewUserInterestAdapter(Button btNext) {
        super(R.layout.layout_new_user_interes_item);
        this.selectList = new ArrayList<Integer>();
        this.mBtNextText = btNext;
    }

    protected void bindInterestItem(BaseViewHolder helper, UserInterestBean.DataBean item) {
        // Captured at bind time and used for the redraw after a tap.
        int adapterPosition = helper.getLayoutPosition() + getHeaderLayoutCount();
        TextView tvInterest = (TextView) helper.getView(R.id.tv_interest);
        tvInterest.setText(item.getName());
        if (selectList.size() > 0) {
            // Stops at the first matching id; with no match, the loop leaves the label unselected.
            for (int i = 0; i < selectList.size(); i++) {
                if (selectList.get(i) == item.getInterest_id()) {
                    tvInterest.setSelected(true);
                    break;
                } else {
                    tvInterest.setSelected(false);
                }
            }
        } else {
            tvInterest.setSelected(false);
        }
        helper.itemView.setOnClickListener((View view) -> {
            // indexOf gives a position, and remove with an int argument removes by position, so
            // the matching id is dropped.
            int index = selectList.indexOf(Integer.parseInt(item.getInterest_id() + ""));
            if (index != -1) {
                //去除选中
                selectList.remove(index);
            } else {
                //判断添加
                if (selectList.size() >= 2) {
                    ToastUtil.showToast(mContext, "只能选择两个兴趣哦~");
                } else {
                    selectList.add(item.getInterest_id());
                }
            }
            notifyItemChanged(adapterPosition);
            int selectNum = selectList.size();
            // At two the button gets its ready text and is enabled. Below two its text shows the
            // count out of 2, e.g. one chosen gives 1/2, and it is disabled.
            if (selectNum >= 2) {
                mBtNextText.setText("下一步");
                mBtNextText.setEnabled(true);
            } else {
                mBtNextText.setText("选择" + selectNum + "/2个兴趣");
                mBtNextText.setEnabled(false);
            }
        });
    }

    public ArrayList<Integer> getSelectIdList() {
        return selectList;
    }
}
