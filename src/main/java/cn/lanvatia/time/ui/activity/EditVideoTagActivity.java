/*
 * Lets the user edit the tags of one HomeItemTimeTable record in three flow layouts: current tags,
 * history tags loaded from the local database for that record's user, and recommended tags
 * supplied by the presenter. The current tags live in mVideoTagList. The presenter receives that
 * list on every add or history removal and hands the result back through updateUi, which rebuilds
 * the current-tag adapter. The toolbar done action posts the final list on EventBus and closes the
 * screen. mvpInitData relies on the views found in mvpInitView already being set, because updateUi
 * touches them.
 */
package cn.lanvatia.time.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.MvpBaseActivity;
import cn.lanvatia.time.bean.EBusNewTags;
import cn.lanvatia.time.db.AllVideoTagTable;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.db.VideoTagTable;
import cn.lanvatia.time.presenter.EditVideoTagPresenter;
import cn.lanvatia.time.ui.view.EditVideoTagView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.LoadDialogUtils;
import cn.lanvatia.time.utils.ThreadUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class EditVideoTagActivity extends MvpBaseActivity<EditVideoTagView, EditVideoTagPresenter> implements View.OnClickListener, EditVideoTagView {

    private EditText mEtInputTag;
    private Button mBtAddTag;
    private TagFlowLayout mTagFlowLayout;
    /**
     * The tags being edited. updateUi replaces this list wholesale, and remove clicks on
     * current-tag chips index into it.
     */
    private List<VideoTagTable> mVideoTagList;
    private TextView mTvToolbarDone;
    private HomeItemTimeTable mHomeItemTimeTable;
    private TagFlowLayout mHistoryTagTfl, mRecomTagTfl;
    /**
     * Intent extra keys shared by startActivity and mvpInitData; both sides must use the same
     * constants or the extras read back as null.
     */
    private static final String DateBeanExtra = "DateBeanExtra";
    private static final String TagBeanExtra = "TagBeanExtra";
    private TextView mTvCurrentTagCount, mTvHistoryTag;
    private LinearLayout mLlCurrentTag, mLlHistoryTag, mLlRecomTag;

    /**
     * Builds one tag chip per item for any of the three flow layouts; type decides what tapping
     * the chip body or its remove icon does.
     */
    private class TagFmAdapter extends TagAdapter<VideoTagTable> {

        private boolean isShowRemove;// 是否显示移除按钮
        private int type;// 0是当前标签，1是历史标签，2是随机推荐

        public TagFmAdapter(List<VideoTagTable> datas, boolean isShowRemove, int type) {
            super(datas);
            this.isShowRemove = isShowRemove;
            this.type = type;
        }

        @Override
        public View getView(FlowLayout parent, int position, VideoTagTable table) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_video_tag, null);
            TextView mTag = (TextView) view.findViewById(R.id.tv_video_tag);
            ImageView mIvRemove = (ImageView) view.findViewById(R.id.iv_remove_tag);
            // Tags are stored without the "#" and only get it for display.
            mTag.setText("#" + table.getVideoTag());
            if (isShowRemove) {
                mIvRemove.setVisibility(View.VISIBLE);
            } else {
                mIvRemove.setVisibility(View.GONE);
            }
            // The listener is attached even when the icon is hidden. Type 2 has no case, so a tap
            // on a recommendation chip's icon does nothing. Type 0 removes the captured position
            // and rebuilds the view with true so the done action appears. Type 1 leaves the
            // removal to the presenter, which gets the current list and the tag text.
            mIvRemove.setOnClickListener(v -> {
                switch (type) {
                    case 0:
                        mVideoTagList.remove(position);
                        updateUi(mVideoTagList, true);
                        break;
                    case 1:
                        presenter.removeHistoryTag(mVideoTagList, table.getVideoTag());
                        break;
                }
            });
            // Tapping a history or recommendation chip offers its text to the presenter as a new
            // current tag; taps on current-tag chips (type 0) are ignored.
            view.findViewById(R.id.ll_tag_item).setOnClickListener(v -> {
                switch (type) {
                    case 1:
                    case 2:
                        String videoTag = table.getVideoTag();
                        presenter.addVideoTag(mVideoTagList, videoTag);
                        break;
                }
            });
            return view;
        }

    }

    @Override
    public int mvpResView() {
        return R.layout.activity_edit_video_tag;
    }

    @Override
    public void mvpInitView(Bundle bundle) {
        setToolbarTitleAndBack(this, true, "编辑标签");
        mEtInputTag = findViewById(R.id.et_input_tag);
        mBtAddTag = findViewById(R.id.bt_add_tag);
        mTagFlowLayout = findViewById(R.id.tag_flow_layout);
        mTvToolbarDone = findViewById(R.id.tv_toolbar_done);
        mTvCurrentTagCount = findViewById(R.id.tv_current_tag_count);
        mTvHistoryTag = findViewById(R.id.tv_history_tag);
        mHistoryTagTfl = findViewById(R.id.tag_flow_layout_history);
        mLlCurrentTag = findViewById(R.id.ll_current_tag);
        mLlHistoryTag = findViewById(R.id.ll_history_tag);
        mLlRecomTag = findViewById(R.id.ll_recom_tag);
        mRecomTagTfl = findViewById(R.id.tag_flow_layout_recom);
        mTvToolbarDone.setOnClickListener(this);
        mBtAddTag.setOnClickListener(this);
    }

    @Override
    public EditVideoTagPresenter initPresenter() {
        return new EditVideoTagPresenter();
    }

    public static void startActivity(Context context, HomeItemTimeTable homeItemTime, List<VideoTagTable> tagList) {
        Intent intent = new Intent(context, EditVideoTagActivity.class);
        intent.putExtra(DateBeanExtra, homeItemTime);
        // The cast throws ClassCastException if the caller's list implementation is not
        // Serializable.
        intent.putExtra(TagBeanExtra, (Serializable) tagList);
        context.startActivity(intent);
    }

    @Override
    public void mvpInitData() {
        Intent intent = getIntent();
        mHomeItemTimeTable = (HomeItemTimeTable) intent.getSerializableExtra(DateBeanExtra);
        // Without the record there is no user id for the history query, so the screen closes
        // immediately.
        if (mHomeItemTimeTable == null) {
            finish();
            return;
        }
        mVideoTagList = (List<VideoTagTable>) intent.getSerializableExtra(TagBeanExtra);
        // Passing false keeps the done action invisible until the list is actually changed.
        updateUi(mVideoTagList, false);
        // updateHistoryTag dismisses this dialog once the history query finishes.
        MaterialDialog mLoadDialog = LoadDialogUtils.getInstance().showLoadDialog_O(context, "加载中...");
        updateHistoryTag(mLoadDialog);
        presenter.loadRecommendTag();
    }

    /**
     * 更新历史标签
     */
    @Override
    public void updateHistoryTag(MaterialDialog mLoadDialog) {
        // The database query and the copy run off the main thread. Only the view changes and the
        // dialog dismissal are posted back to the UI thread, and the dialog is dismissed whether
        // or not any history was found.
        ThreadUtil.runOnSubThread(() -> {
            List<AllVideoTagTable> tagTables = LitePal.where("user_id = ?", mHomeItemTimeTable.getUser_id()).find(AllVideoTagTable.class);
            List<VideoTagTable> mHistoryListResult = new ArrayList<>();
            if (CommonUtils.ListHasVluse(tagTables)) {
                for (int i = 0; i < tagTables.size(); i++) {
                    // Only the tag text is copied; the other fields of the new VideoTagTable keep
                    // their defaults.
                    VideoTagTable tagTable = new VideoTagTable();
                    AllVideoTagTable allVideoTagTable = tagTables.get(i);
                    String videoTag = allVideoTagTable.getVideoTag();
                    tagTable.setVideoTag(videoTag);
                    mHistoryListResult.add(tagTable);
                }
            }
            runOnUiThread(() -> {
                if (CommonUtils.ListHasVluse(mHistoryListResult)) {
                    mLlHistoryTag.setVisibility(View.VISIBLE);
                    // History chips show the remove icon and use type 1 handling.
                    mHistoryTagTfl.setAdapter(new TagFmAdapter(mHistoryListResult, true, 1));
                } else {
                    mLlHistoryTag.setVisibility(View.GONE);
                }
                mLoadDialog.dismiss();
            });
        });
    }

    @Override
    public void setRecommendTagAdapter(ArrayList<VideoTagTable> tagList) {
        // Switches to the UI thread before touching views. Recommendation chips get no remove icon
        // and use type 2 handling.
        ThreadUtil.runOnUiThread(() -> {
            if (CommonUtils.ListHasVluse(tagList)) {
                mLlRecomTag.setVisibility(View.VISIBLE);
                mRecomTagTfl.setAdapter(new TagFmAdapter(tagList, false, 2));
            } else {
                mLlRecomTag.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void updateUi(List<VideoTagTable> videoTag, boolean isUpdateOnTask) {
        // Stores the given list as the new current list. true reveals the done action; INVISIBLE
        // rather than GONE keeps its space in the toolbar.
        mVideoTagList = videoTag;
        if (isUpdateOnTask) {
            mTvToolbarDone.setVisibility(View.VISIBLE);
        } else {
            mTvToolbarDone.setVisibility(View.INVISIBLE);
        }
        if (!CommonUtils.ListHasVluse(mVideoTagList)) {
            mLlCurrentTag.setVisibility(View.GONE);
        } else {
            mLlCurrentTag.setVisibility(View.VISIBLE);
            // With three tags this shows "3/6  (当前标签)". The 6 is only display text here; this
            // method enforces no limit.
            mTvCurrentTagCount.setText((videoTag.size() + "/6  (当前标签)"));
        }
        // The adapter is rebuilt on every call, even when the section is hidden, so position-based
        // removals always refer to the latest list.
        mTagFlowLayout.setAdapter(new TagFmAdapter(mVideoTagList, true, 0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add_tag:// 添加标签
                // The trimmed text goes to the presenter, which decides whether to accept it. The
                // field is cleared regardless of the outcome.
                String tagName = mEtInputTag.getText().toString().trim();
                presenter.addVideoTag(mVideoTagList, tagName);
                mEtInputTag.getText().clear();
                break;
            case R.id.tv_toolbar_done:// 完成编辑
                // The list is posted before finish so subscribers receive the edited tags.
                doneTagEdit();
                finish();
                break;
        }
    }

    /**
     * 完成编辑
     */
    @Override
    public void doneTagEdit() {
        hideSoftInput();
        EBusNewTags newTags = new EBusNewTags();
        // Carries whatever list was last set by updateUi or a current-tag removal.
        newTags.setNewTag(mVideoTagList);
        EventBus.getDefault().post(newTags);
    }

}
