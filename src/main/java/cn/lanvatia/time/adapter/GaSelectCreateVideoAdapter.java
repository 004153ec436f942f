/*
 * Shows a sectioned grid for picking videos, with header rows giving the uploader's avatar and a
 * date, and body rows giving thumbnails with a check mark. The picked items are kept in
 * selectList, and every change to it calls a notify method so the check marks are redrawn from
 * that list on the next bind.
 */
package cn.lanvatia.time.adapter;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.GaSelectVideoBean;
import cn.lanvatia.time.utils.GlideUtils;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GaSelectCreateVideoAdapter extends BaseSectionQuickAdapter<GaSelectVideoBean, BaseViewHolder> {
    /**
     * Holds the picked body items; getSelectList returns this same list, so callers see later
     * changes.
     */
    private List<GaSelectVideoBean> selectList = new ArrayList<>();
    public GaSelectCreateVideoAdapter(List data) {
        super(R.layout.layout_ga_select_video_body_item, R.layout.layout_ga_select_video_head_item, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, GaSelectVideoBean item) {
        bindBody(helper,item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, GaSelectVideoBean item) {
        bindHead(helper,item);
    }

    protected void bindBody(BaseViewHolder helper, GaSelectVideoBean item) {
        GaSelectVideoBean.DataBean dataBean = item.getDataBean();
        GlideUtils.getInstance().loadImg(mContext,dataBean.getThumb_path_url(),helper.getView(R.id.iv_photo));
        // The play icon is hidden for type 1 and shown for every other type.
        if (dataBean.getType() == 1) {
            helper.setGone(R.id.iv_play_icon,false);
        }else {
            helper.setGone(R.id.iv_play_icon,true);
        }
        // The check state is taken again from selectList on every bind, using equals, so a
        // recycled holder never keeps a stale check.
        if (selectList.indexOf(item) == -1) {
            helper.setChecked(R.id.rb_selected,false);
        }else {
            helper.setChecked(R.id.rb_selected,true);
        }
    }

    protected void bindHead(BaseViewHolder helper, GaSelectVideoBean item) {
        GaSelectVideoBean.DataBean dataBean = item.getDataBean();
        // Headers read the user from the data bean and show their avatar and the date.
        GlideUtils.getInstance().loadAvatarImg(mContext,dataBean.getUserBean().getAvatar(),helper.getView(R.id.cir_user_icon));
        helper.setText(R.id.tv_date,dataBean.getCreate_time());
    }

    public void setSelectAll() {
        selectList.clear();
        for (int i = 0; i < mData.size(); i++) {
            GaSelectVideoBean bean = mData.get(i);
            // Header rows are skipped, so only the videos themselves are picked.
            if (!bean.isHeader){
                selectList.add(bean);
            }
        }
        notifyDataSetChanged();
    }
    public void setCancelSelectAll() {
        selectList.clear();
        notifyDataSetChanged();
    }

    public List<GaSelectVideoBean> getSelectList(){
        return selectList;
    }

    /**
     * Appends the bean without checking for duplicates and redraws only the row at adapter
     * position pos.
     */
    public void addSelectItemData(int pos,GaSelectVideoBean bean) {
        selectList.add(bean);
        notifyItemChanged(pos);
    }
    /**
     * index is a position in selectList and pos is an adapter position; an index of -1 removes
     * nothing but the row is still redrawn.
     */
    public void removeSelectItemData(int index,int pos) {
        if (index != -1) {
            selectList.remove(index);
        }
        notifyItemChanged(pos);
    }
}
