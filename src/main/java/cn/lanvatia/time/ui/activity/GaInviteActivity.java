/*
 * Shows a group album's icon, name and description from the bean passed in the launching intent.
 * It offers two actions: sharing an invitation through ShareUtils.shareGroupAlbumInviteWxXcx, and
 * opening the album's content list. startActivity is the entry point. initView wires the click
 * targets and initData fills the views, so initData relies on initView having run first. The type
 * extra only decides whether the link to the album is shown.
 */
package cn.lanvatia.time.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.GroupAlbumInfoBean;
import cn.lanvatia.time.bean.UserInfoBean;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.utils.ShareUtils;
import cn.lanvatia.time.utils.UserUtils;

public class GaInviteActivity extends BaseActivity implements View.OnClickListener {
    private static final String infoExtra="infoExtra";
    private static final String typeExtra="typeExtra";

    /**
     * Both values travel as intent extras; the bean is read back with getSerializableExtra. Type 0
     * shows the album link and any other value hides it; GaMemberActivity passes 1.
     */
    public static void startActivity(Context context, GroupAlbumInfoBean bean,int type){
        Intent intent = new Intent(context, GaInviteActivity.class);
        intent.putExtra(infoExtra,bean);
        intent.putExtra(typeExtra,type);
        context.startActivity(intent);
    }

    private ImageView mIvGroupIcon;
    private TextView mTvGroupName;
    private TextView mTvGroupDesc;
    private RelativeLayout mRlWxInvite;
    private TextView mTvGoAlbum;
    private GroupAlbumInfoBean mAlbumInfoBean;

    @Override
    protected void initView(Bundle savedInstanceState) {
        mIvGroupIcon = findViewById(R.id.iv_group_icon);
        mTvGroupName = findViewById(R.id.tv_group_name);
        mTvGroupDesc = findViewById(R.id.tv_group_desc);
        mRlWxInvite = findViewById(R.id.rl_wx_invite);
        mTvGoAlbum = findViewById(R.id.tv_go_album);

        mRlWxInvite.setOnClickListener(this);
        mTvGoAlbum.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setToolbarTitleAndBack(this, true, "邀请好友");

        Intent intent = getIntent();
        mAlbumInfoBean = (GroupAlbumInfoBean) intent.getSerializableExtra(infoExtra);
        // Without the bean nothing is filled in, and the views keep their layout defaults.
        if (mAlbumInfoBean == null) return;
        // A missing type extra reads as 0, so the album link is shown by default.
        int type = intent.getIntExtra(typeExtra, 0);
        if (type == 0) {
            mTvGoAlbum.setVisibility(View.VISIBLE);
        } else {
            mTvGoAlbum.setVisibility(View.GONE);

        }
        if (CommonUtils.StringHasVluse(mAlbumInfoBean.getName())) {
            mTvGroupName.setText(mAlbumInfoBean.getName());
        } else {
            // An empty name clears the text instead of leaving whatever the layout holds.
            mTvGroupName.setText("");
        }
        if (CommonUtils.StringHasVluse(mAlbumInfoBean.getDescribe())) {
            mTvGroupDesc.setText(mAlbumInfoBean.getDescribe());
        } else {
            // An empty description falls back to a fixed slogan rather than a blank line.
            mTvGroupDesc.setText("共享美好瞬间");
        }
        // Without an image URL no load is made, so the icon keeps what the layout sets.
        if (CommonUtils.StringHasVluse(mAlbumInfoBean.getImage_path_url())) {
            GlideUtils.getInstance().loadImg(context,mAlbumInfoBean.getImage_path_url(),mIvGroupIcon);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_album:
                GaContentListActivity.startActivity(context,mAlbumInfoBean.getGid());
                // Finishing here keeps the invite screen out of the back stack once the album is
                // opened.
                finish();
                break;
            case R.id.rl_wx_invite:
                String user_id = "";
                String user_name = "";
                // The inviter recorded on the album is preferred; the signed-in user from
                // UserUtils is used only when the bean has none.
                GroupAlbumInfoBean.InviterUserBean inviterUser = mAlbumInfoBean.getInviter_user();
                if (inviterUser != null) {
                    // Appending an empty string turns the id into text, whatever its numeric type.
                    user_id = inviterUser.getUser_id() + "";
                    user_name = inviterUser.getUser_name();
                } else {
                    UserInfoBean userInfo = UserUtils.getUserInfo();
                    user_id = userInfo.getUser_id() + "";
                    user_name = userInfo.getUser_name();
                }
                ShareUtils.shareGroupAlbumInviteWxXcx(context, mAlbumInfoBean.getGid(), user_id, mAlbumInfoBean.getImage_path_url(), user_name);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ga_invite;
    }
}
