/*
 * Shows the members of a group album, one row for each member with their name and avatar image.
 */
package cn.lanvatia.time.adapter;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.GroupAlbumMemberListBean;
import cn.lanvatia.time.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class GroupAlbumMemberAdapter extends BaseQuickAdapter<GroupAlbumMemberListBean.DataBean, BaseViewHolder> {
    public GroupAlbumMemberAdapter() {
        super(R.layout.layout_ga_member_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupAlbumMemberListBean.DataBean item) {
        bindMember(helper, item);
    }

    protected void bindMember(BaseViewHolder helper, GroupAlbumMemberListBean.DataBean item) {
        helper.setText(R.id.tv_name, item.getUser_name());
        // The avatar is loaded with the avatar loader, not the plain image loader used for photos.
        GlideUtils.getInstance().loadAvatarImg(mContext,item.getAvatar(),helper.getView(R.id.iv_icon));
    }
}
