/*
 * Shows album media grouped by day. Each outer row holds one list of photos, is titled with its
 * first item's date and count, and contains a horizontal inner list. All inner adapters share the
 * outer selectList, so picks from every day group count toward the same limit of ten. A tap
 * toggles a photo's selection, but it is refused when a new pick would pass the limit or when the
 * stored calendar entry for that day has a video path. A tap also replaces any other pick from the
 * same day. After each accepted tap the listener receives the whole selection list.
 */
package cn.lanvatia.time.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.AlbumPhotoInfoBean;
import cn.lanvatia.time.dao.HomeTimeItemDao;
import cn.lanvatia.time.db.HomeItemTimeTable;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.DateUtils;
import cn.lanvatia.time.utils.GlideUtils;
import cn.lanvatia.time.utils.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BatchImportAdapter extends BaseQuickAdapter<ArrayList<AlbumPhotoInfoBean>, BaseViewHolder> {
    /**
     * Picks are kept in tap order. getAllSelectData returns this same list, so a caller that
     * changes it also changes the adapter's selection.
     */
    private ArrayList<AlbumPhotoInfoBean> selectList;
    /**
     * Checked only before adding a new pick. It is fixed at 10 and has no setter.
     */
    private int mMaxSelectCount;
    private OnRVItemClickListener mOnItemClickListener;

    public BatchImportAdapter() {
        super(R.layout.layout_batch_import_rv_item);
        selectList = new ArrayList<>();
        mMaxSelectCount = 10;
        mOnItemClickListener = null;
    }

    @Override
    protected void convert(BaseViewHolder holder, ArrayList<AlbumPhotoInfoBean> item) {
        // The cast holds for holders built by createBaseViewHolder below, which returns an
        // RvViewHolder.
        bindDateGroup((RvViewHolder) holder, item);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new RvViewHolder(view);
    }

    protected void bindDateGroup(RvViewHolder holder, ArrayList<AlbumPhotoInfoBean> item) {
        holder.getLayoutPosition();
        // Groups for which ListHasVluse is false are hidden with GONE rather than removed from the
        // data.
        if (CommonUtils.ListHasVluse(item)) {
            holder.itemView.setVisibility(View.VISIBLE);
            // The title is the first item's date in yyyy-MM-dd form, then two spaces, then the
            // group size in parentheses.
            holder.setText(R.id.tv_title, DateUtils.getSdfTime(item.get(0).getTime(), "yyyy-MM-dd") + "  (" + item.size() + ")");
            // A new inner adapter is built on every bind. Selection still carries over, because it
            // lives in the outer selectList rather than in the inner adapter.
            holder.mRecyclerView.setAdapter(new BatchImportItemAdapter(item));
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    public class RvViewHolder extends BaseViewHolder {
        private final RecyclerView mRecyclerView;

        public RvViewHolder(View view) {
            super(view);
            mRecyclerView = view.findViewById(R.id.recyclerView);
            // The horizontal layout manager is set once per holder, not on each bind.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    public class BatchImportItemAdapter extends BaseQuickAdapter<AlbumPhotoInfoBean, BaseViewHolder> {

        public BatchImportItemAdapter(@Nullable List<AlbumPhotoInfoBean> data) {
            super(R.layout.layout_batch_import_rv_item_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AlbumPhotoInfoBean item) {
            bindPhoto(helper, item);
        }

        /**
         * Returns the photo's position in selectList, or -1 if it is absent. Matching uses
         * AlbumPhotoInfoBean.equals.
         */
        public int isSelect(AlbumPhotoInfoBean photoInfo) {
            return selectList.indexOf(photoInfo);
        }

        protected void bindPhoto(BaseViewHolder holder, AlbumPhotoInfoBean photoInfo) {
            GlideUtils.getInstance().loadImg(mContext, photoInfo.getPath(), (ImageView) holder.getView(R.id.iv_photo));
            RelativeLayout rlGifInfo = holder.getView(R.id.rl_gif_info);
            RadioButton rbSelected = holder.getView(R.id.rb_selected);
            TextView tvTime = holder.getView(R.id.tv_time);
            View maskView = holder.getView(R.id.mask_view);
            RelativeLayout rlVideoInfo = holder.getView(R.id.rl_video_info);
            TextView tvVideoTime = holder.getView(R.id.tv_video_time);
            FrameLayout flRb = holder.getView(R.id.fl_rb);
            // media type 3 is shown as a video
            if (photoInfo.getMediaType() == 3) {
                rlGifInfo.setVisibility(View.INVISIBLE);
                rlVideoInfo.setVisibility(View.VISIBLE);
                tvVideoTime.setText(DateUtils.stringForTime(photoInfo.getDuration()));
            } else {
                rlVideoInfo.setVisibility(View.INVISIBLE);
                rlGifInfo.setVisibility(".gif".equalsIgnoreCase(photoInfo.getExtension()) ? View.VISIBLE : View.INVISIBLE);
            }
            tvTime.setText(DateUtils.getSdfTime(photoInfo.getTime() + "", "yyyy-MM-dd"));
            // The mask and check state are redrawn from selectList on every bind, so recycled
            // views reflect the current selection.
            int index = isSelect(photoInfo);
            boolean isSelect = index >= 0;
            maskView.setVisibility(isSelect ? View.VISIBLE : View.GONE);
            rbSelected.setChecked(isSelect);
            holder.itemView.setOnClickListener(view -> {
                // Read again at tap time, because other taps may have changed selectList since
                // this row was bound.
                int index1 = isSelect(photoInfo);
                //不在清单里面|不超过最大张数
                if (!(index1 >= 0)) {
                    // Only new picks are capped, so a photo can still be unselected at the limit.
                    if (selectList.size() >= mMaxSelectCount) {
                        ToastUtil.showToast(mContext, "最多选择" + mMaxSelectCount + "张");
                        return;
                    }
                }
                // This check runs before the toggle, so it blocks unselecting taps as well as
                // selecting ones.
                HomeItemTimeTable homeItemTimeTable = HomeTimeItemDao.queryCalendarOneDay(mContext, DateUtils.getSdfTime(photoInfo.getTime(), "yyyy-MM-dd"));
                if (homeItemTimeTable != null && CommonUtils.StringHasVluse(homeItemTimeTable.getVideoPath())) {
                    ToastUtil.showToast(mContext, "当前日期在往昔中已有素材");
                    return;
                }
                // Keeps at most one pick per day. A same-day pick with a different path is removed
                // and its row redrawn, and index1 is reset so this photo is added instead.
                for (int i = 0; i < selectList.size(); i++) {
                    AlbumPhotoInfoBean nooPhotoInfo = selectList.get(i);
                    if (DateUtils.getSdfTime(nooPhotoInfo.getTime(), "yyyy-MM-dd").equals(DateUtils.getSdfTime(photoInfo.getTime(), "yyyy-MM-dd"))
                            && !photoInfo.getPath().equals(nooPhotoInfo.getPath())) {
                        //当前图片已选的不是同一张，一天只能选一张
                        selectList.remove(i);
                        notifyItemChanged(getData().indexOf(nooPhotoInfo));
                        index1 = -1;
                        ToastUtil.showToast(mContext, "切换成功，一天只能选择一个");
                        break;
                    }
                }
                // At this point index1 >= 0 means a plain unselect.
                if (index1 >= 0) {
                    selectList.remove(index1);
                } else {
                    selectList.add(photoInfo);
                }
                // Updates this row's views in place instead of calling notifyItemChanged.
                maskView.setVisibility(index1 >= 0 ? View.GONE : View.VISIBLE);
                rbSelected.setChecked(!(index1 >= 0));
                if (mOnItemClickListener != null) {
                    // The listener gets the live selectList, not a copy.
                    mOnItemClickListener.onItemClick(selectList);
                }
            });
        }
    }

    public ArrayList<AlbumPhotoInfoBean> getAllSelectData() {
        return selectList;
    }

    public interface OnRVItemClickListener {
        void onItemClick(ArrayList<AlbumPhotoInfoBean> imgList);
    }

    /**
     * Passing null stops notifications, because the listener is checked for null before each call.
     */
    public void setRvOnItemClickListener(OnRVItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
