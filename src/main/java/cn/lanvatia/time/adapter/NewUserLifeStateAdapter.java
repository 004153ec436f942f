/*
 * A single-choice list of life states, each with a name and an icon. The chosen row is tracked by
 * position in selectPosition, and when a row matches it, both the row layout and the name are
 * marked as selected.
 */
package cn.lanvatia.time.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.UserLifeStateBean;
import cn.lanvatia.time.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class NewUserLifeStateAdapter extends BaseQuickAdapter<UserLifeStateBean.DataBean, BaseViewHolder> {

    //位置 单选
    private int selectPosition;

    public NewUserLifeStateAdapter() {
        super(R.layout.layout_rv_new_user_life_state_item);
        // -1 means nothing is chosen, since no layout position is negative.
        this.selectPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserLifeStateBean.DataBean item) {
        bindLifeStateItem(helper, item);
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Redraws every row, so the old choice is cleared and the new one marked.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    protected void bindLifeStateItem(BaseViewHolder helper, UserLifeStateBean.DataBean item) {
        TextView state = (TextView) helper.getView(R.id.tv_state);
        state.setText(item.getName());
        LinearLayout ll_item = (LinearLayout) helper.getView(R.id.ll_item);
        GlideUtils.getInstance().loadImg(mContext, item.getImage_path_url(), 
                (ImageView) helper.getView(R.id.iv_icon));
        // Compared directly with the layout position, so callers must give selectPosition in the
        // same terms.
        if (selectPosition == helper.getLayoutPosition()) {
            ll_item.setSelected(true);
            state.setSelected(true);
        } else {
            ll_item.setSelected(false);
            state.setSelected(false);
        }
       
    }
}
