/*
 * Lists album classification choices and marks as selected any row whose id equals the id of the
 * stored selectData. The selection is held only in this adapter. Setting it does not redraw
 * anything, so the caller refreshes the list after calling setSelectData.
 */
package cn.lanvatia.time.adapter;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.GroupAlbumClassifyBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * @Description 创建圈子专辑的专辑分类适配器
 **/
public class CreateGroupAlbumClassifyAdapter extends BaseQuickAdapter<GroupAlbumClassifyBean.DataBean,BaseViewHolder> {

    /**
     * Null means nothing is selected, and every row is drawn unselected.
     */
    private GroupAlbumClassifyBean.DataBean selectData=null;

    public CreateGroupAlbumClassifyAdapter() {
        super(R.layout.layout_create_group_album_classify_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupAlbumClassifyBean.DataBean bean) {
        bindClassifyItem(helper,bean);
    }

    protected void bindClassifyItem(BaseViewHolder helper, GroupAlbumClassifyBean.DataBean bean){
        //选中状态
        if (selectData!=null){

            // Rows are matched through getId rather than through object equality.
            if (selectData.getId() == bean.getId()){
                helper.getView(R.id.tv_name).setSelected(true);
            }else {
                helper.getView(R.id.tv_name).setSelected(false);
            }
        }else {
            helper.getView(R.id.tv_name).setSelected(false);
        }

        helper.setText(R.id.tv_name,bean.getName());

    }

    public GroupAlbumClassifyBean.DataBean getSelectData() {
        return selectData;
    }

    /**
     * Only stores the value. Rows show the change after their next bind, for example after
     * notifyDataSetChanged.
     */
    public void setSelectData(GroupAlbumClassifyBean.DataBean selectData) {
        this.selectData = selectData;
    }
}
