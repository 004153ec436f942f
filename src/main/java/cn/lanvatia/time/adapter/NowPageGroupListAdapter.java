/*
 * Lists group albums with their name, member and file counts, and icon. Tapping a row records its
 * position in clickPosition and opens GaContentListActivity for that group's gid.
 */
package cn.lanvatia.time.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.UserGroupAlbumListBean;
import cn.lanvatia.time.ui.activity.GaContentListActivity;
import cn.lanvatia.time.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class NowPageGroupListAdapter extends BaseQuickAdapter<UserGroupAlbumListBean.DataBean, BaseViewHolder> {


    private int clickPosition;

    public NowPageGroupListAdapter() {
        super(R.layout.layout_now_page_group_album_list_item);
        this.clickPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserGroupAlbumListBean.DataBean item) {
        bindGroupAlbumItem(helper, item);
    }

    protected void bindGroupAlbumItem(BaseViewHolder helper, UserGroupAlbumListBean.DataBean item) {
        // Computed at bind time as the layout position plus the header count.
        int position = helper.getLayoutPosition() + getHeaderLayoutCount();
        helper.setText(R.id.tv_group_name, item.getName());
        // Joins the user count and the file count; e.g. 5 users and 20 files give "5人  |  20张".
        helper.setText(R.id.tv_people_count, item.getUser_num() + "人  |  " + item.getFile_num() + "张");
        GlideUtils.getInstance().loadImg(mContext, item.getImage_path_url(), (ImageView) helper.getView(R.id.iv_group_icon));
        helper.itemView.setOnClickListener((View view) -> {
            //跳转
            clickPosition = position;
            GaContentListActivity.startActivity(mContext, item.getGid());
        });
    }
}
