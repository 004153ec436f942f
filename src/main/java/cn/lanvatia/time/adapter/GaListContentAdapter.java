/*
 * Shows the posts of a group album, each with its author, date, text and a grid of photos or
 * videos. For each post the outer adapter builds a nested PhotoItemAdapter whose grid width
 * depends on how many files the post has. A tap on a grid cell opens either a full-screen photo
 * preview or a video player. The "more" button is shown only to the post's author or to the album
 * owner, and the owner id arrives later through setOwnerUid, which rebinds every row.
 */
package cn.lanvatia.time.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.AlbumPhotoInfoBean;
import cn.lanvatia.time.bean.GaContentListBean;
import cn.lanvatia.time.bean.PreViewPhotoBean;
import cn.lanvatia.time.bean.VideoPlayerBean;
import cn.lanvatia.time.ui.activity.PreViewPhotoActivity;
import cn.lanvatia.time.ui.activity.VideoPlayActivity;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.widget.DividerGridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GaListContentAdapter extends BaseQuickAdapter<GaContentListBean.DataBean, BaseViewHolder> {
    private final BaseActivity activity;
    /**
     * Id of the signed-in user, compared as a string with each post's author id and with the owner
     * id.
     */
    private final String mUserId;
    private final int mGid;
    /**
     * Starts empty, so until setOwnerUid is called only a post's own author sees the more button.
     */
    private String mOwnerUid = "";

    public GaListContentAdapter(BaseActivity activity, int gid, String uid) {
        super(R.layout.layout_ga_content_list_item);
        this.activity = activity;
        mUserId = uid;
        mGid = gid;
    }

    @Override
    protected void convert(BaseViewHolder helper, GaContentListBean.DataBean item) {
        bindContent(helper, item);
    }

    protected void bindContent(BaseViewHolder helper, GaContentListBean.DataBean item) {
        int layoutPosition = helper.getLayoutPosition() + getHeaderLayoutCount();
        GaContentListBean.DataBean.UserBean userBean = item.getUser();
        // When the post has no user, a default icon and an empty name are set so that a recycled
        // row does not keep the previous author.
        if (userBean != null) {
            GlideUtils.getInstance().loadAvatarImg(mContext, userBean.getAvatar(),
                    helper.getView(R.id.civ_user_icon));
            helper.setText(R.id.tv_user_name, userBean.getUser_name())
                    .setText(R.id.tv_date, item.getCreate_time());
        } else {
            helper.setImageResource(R.id.civ_user_icon, R.drawable.img_user_default_icon)
                    .setText(R.id.tv_user_name, "")
                    .setText(R.id.tv_date, item.getCreate_time());
        }
        String content = item.getContent();
        // Empty text removes the content view with GONE, so the post has no blank gap.
        if (CommonUtils.StringHasVluse(content)) {
            helper.setText(R.id.tv_content, content);
            helper.setGone(R.id.tv_content, true);
        } else {
            helper.setGone(R.id.tv_content, false);
        }
        ImageView ivMore = helper.getView(R.id.iv_more);
        // The numeric author id is turned into a string before the comparison; for example an
        // author id of 42 matches mUserId "42".
        if ((userBean != null && mUserId.equals("" + userBean.getUser_id())) || mUserId.equals(mOwnerUid)) {
            ivMore.setVisibility(View.VISIBLE);
        }else {
            ivMore.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        List<GaContentListBean.DataBean.FilePathsBean> filePathsBeans = item.getFile_paths();
        if (CommonUtils.ListHasVluse(filePathsBeans)) {
            recyclerView.setVisibility(View.VISIBLE);
            int file_type = item.getFile_type();
            // Grid columns follow the file count: 1 file gives 1 column, 2 or 4 files give 2
            // columns (4 becomes a 2x2 grid), and any other count, such as 3 or 5, gives 3
            // columns.
            int column = 3;
            int size = filePathsBeans.size();
            if (size == 1) {
                column = 1;
            } else if (size == 2 | size == 4) {
                column = 2;
            }
            // Vertical scrolling is turned off so the grid takes its full height inside the outer
            // list and does not scroll by itself.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, column) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }//禁止滑动
            };
            recyclerView.setLayoutManager(gridLayoutManager);
            PhotoItemAdapter photoItemAdapter = new PhotoItemAdapter(activity, file_type, filePathsBeans);
            DividerGridItemDecoration divider = new DividerGridItemDecoration(mContext, photoItemAdapter);
            // The decoration is added only when the list has none, because recycled holders keep
            // their decorations and adding one on each bind would stack the dividers.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(divider);
            }
            recyclerView.setAdapter(photoItemAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        // Taps on the more button go to the host's item-child click listener.
        helper.addOnClickListener(R.id.iv_more);
    }

    /**
     * Binds one file cell of a post; fileType applies to the whole post, with 1 used for photos
     * and 2 for videos.
     */
    public static class PhotoItemAdapter extends BaseQuickAdapter<GaContentListBean.DataBean.FilePathsBean, BaseViewHolder> {
        private final int fileType;
        private final BaseActivity activity;

        public PhotoItemAdapter(BaseActivity activity, int fileType, @Nullable List<GaContentListBean.DataBean.FilePathsBean> data) {
            super(R.layout.layout_ga_content_list_item_photo_item, data);
            this.fileType = fileType;
            this.activity = activity;
        }

        @Override
        protected void convert(BaseViewHolder helper, GaContentListBean.DataBean.FilePathsBean item) {
            bindPhoto(helper, item);
        }

        protected void bindPhoto(BaseViewHolder helper, GaContentListBean.DataBean.FilePathsBean item) {
            int layoutPosition = helper.getLayoutPosition() + getHeaderLayoutCount();
            GlideUtils.getInstance().loadImg(mContext, item.getThumb_path_url(), helper.getView(R.id.iv_photo));
            // The play icon is shown only for type 2 files.
            if (fileType == 2) {
                helper.setGone(R.id.iv_play_icon, true);
            } else {
                helper.setGone(R.id.iv_play_icon, false);
            }
            helper.itemView.setOnClickListener(v -> {
                // For photos, every file of this post is copied into the preview list, so the
                // preview can page through the whole post starting at the tapped cell.
                if (fileType == 1) {
                    PreViewPhotoBean preViewPhotoBean = new PreViewPhotoBean();
                    List<GaContentListBean.DataBean.FilePathsBean> list = getData();
                    List<AlbumPhotoInfoBean> albumPhotoInfoBeans = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        AlbumPhotoInfoBean albumPhotoInfoBean = new AlbumPhotoInfoBean(1, 1L);
                        albumPhotoInfoBean.setPath(list.get(i).getPath_url());
                        albumPhotoInfoBeans.add(albumPhotoInfoBean);
                    }
                    preViewPhotoBean.setList(albumPhotoInfoBeans);
                    // The start index is the position taken when the cell was bound, plus any
                    // header count.
                    preViewPhotoBean.setPosition(layoutPosition);
                    PreViewPhotoActivity.startActivity(activity, preViewPhotoBean);
                } else if (fileType == 2) {
                    VideoPlayerBean bean = new VideoPlayerBean();
                    bean.setVideoThumb(item.getThumb_path_url());
                    bean.setVideoUrl(item.getPath_url());
                    // The tapped cell's view is passed along with the video's thumbnail and
                    // address.
                    VideoPlayActivity.startActivity(activity, bean, helper.itemView);
                }
            });
        }
    }

    /**
     * Only the first call takes effect: once mOwnerUid has a value, later ids are ignored. That
     * first call rebinds every row so the more buttons take the owner into account.
     */
    public void setOwnerUid(int ownerId) {
        if (!CommonUtils.StringHasVluse(mOwnerUid)) {
            mOwnerUid = "" + ownerId;
            notifyDataSetChanged();
        }
    }
}
