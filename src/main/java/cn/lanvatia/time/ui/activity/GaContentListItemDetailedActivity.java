/*
 * Shows one album post, passed in as an intent extra through startActivity: the author's avatar,
 * name and date, optional text, and its files in a grid that does not scroll on its own. Nothing
 * is requested here; every view is filled from that bean in initData.
 */
package cn.lanvatia.time.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.GaListContentAdapter;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.GaContentListBean;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.widget.CircleImageView;
import cn.lanvatia.time.widget.DividerGridItemDecoration;

import java.util.List;

/**
 * 相册单条内容详情展示页面
 */

public class GaContentListItemDetailedActivity extends BaseActivity {

    /**
     * Key written by startActivity and read back in initData.
     */
    public static final String dataBeanExtra = "dataBeanExtra";

    private CircleImageView mCivUserIcon;
    private TextView mTvUserName;
    private TextView mTvDate;
    private RecyclerView mRecyclerView;
    private TextView mTvContent;

    public static void startActivity(Context context, GaContentListBean.DataBean dataBean) {
        Intent intent = new Intent(context, GaContentListItemDetailedActivity.class);
        intent.putExtra(dataBeanExtra, dataBean);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.iv_toolbar_more);
        mCivUserIcon = (CircleImageView) findViewById(R.id.civ_user_icon);
        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mTvContent = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void initData() {
        setToolbarTitleAndBack(this, true, "相册详情");
        GaContentListBean.DataBean dataBean = (GaContentListBean.DataBean) getIntent().getSerializableExtra(dataBeanExtra);
        // Without a bean only the toolbar is set and the other views stay as laid out.
        if (dataBean == null) {
            return;
        }
        GaContentListBean.DataBean.UserBean user = dataBean.getUser();
        // No author: a default avatar and blank name and date, so the date is shown only together
        // with an author.
        if (user != null) {
            GlideUtils.getInstance().loadAvatarImg(context, user.getAvatar(), mCivUserIcon);
            mTvUserName.setText(user.getUser_name());
            mTvDate.setText(dataBean.getCreate_time());
        }else {
            mCivUserIcon.setImageResource(R.drawable.img_user_default_icon);
            mTvUserName.setText("");
            mTvDate.setText("");
        }
        if (CommonUtils.StringHasVluse(dataBean.getContent())) {
            mTvContent.setText(dataBean.getContent());
            mTvContent.setVisibility(View.VISIBLE);
        }else {
            mTvContent.setVisibility(View.GONE);
        }
        List<GaContentListBean.DataBean.FilePathsBean> file_paths = dataBean.getFile_paths();
        if (CommonUtils.ListHasVluse(file_paths)) {
            mRecyclerView.setVisibility(View.VISIBLE);

            // 2 或 4 张时两列，1 张时一列，其余三列
            int t_span = 1;
            // For example, 3 files fill one row of three, and 5 files lay out as three then two.
            if (file_paths.size() == 2 || file_paths.size() == 4) {
                t_span = 2;
            }else if (file_paths.size() != 1) {
                t_span = 3;
            }
            // Vertical scrolling is turned off so the grid does not scroll on its own inside the
            // page.
            GridLayoutManager layoutManager = new GridLayoutManager(context, t_span) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

            };
            mRecyclerView.setLayoutManager(layoutManager);
            // Reuses the list screen's photo item adapter, given the post's file type and its file
            // paths.
            GaListContentAdapter.PhotoItemAdapter itemAdapter = new GaListContentAdapter.PhotoItemAdapter(this, dataBean.getFile_type(), file_paths);
            mRecyclerView.addItemDecoration(new DividerGridItemDecoration(context, itemAdapter));
            mRecyclerView.setAdapter(itemAdapter);
        }else {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ga_content_list_item_detailed;
    }
}
