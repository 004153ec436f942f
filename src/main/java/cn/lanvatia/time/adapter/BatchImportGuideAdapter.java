/*
 * Shows photos grouped by day. Each outer row holds one day's list of album items, is titled with
 * that day's date, and hosts a horizontal inner list built from the same list. Every inner adapter
 * is an inner class, so all of them read and write the outer selectList, and one selection spans
 * every day group. A tap on a photo is checked against the selection cap, then against the home
 * timeline record for that date, then replaces any other photo already picked for the same day
 * before toggling the tapped one. After each accepted tap the registered listener receives the
 * whole live selection list.
 */
package cn.lanvatia.time.adapter;

import android.graphics.Typeface;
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

public class BatchImportGuideAdapter extends BaseQuickAdapter<ArrayList<AlbumPhotoInfoBean>, BaseViewHolder> {

    /**
     * getAllSelectData hands out this same list, so callers see every later change made by taps.
     */
    private ArrayList<AlbumPhotoInfoBean> selectList = new ArrayList<>();
    /**
     * Selection cap. With 10 items already chosen, tapping an unselected photo only shows a toast.
     */
    private int mMaxSelectCount=10;
    private OnRVItemClickListener mOnItemClickListener = null;

    @Override
    protected void convert(BaseViewHolder helper, ArrayList<AlbumPhotoInfoBean> dataBeans) {
        bindDateGroup(helper, dataBeans);
    }

    public BatchImportGuideAdapter() {
        super(R.layout.layout_batch_import_guide_rv_item);
    }

    /**
     * The group's date is taken from its first item, so the list is expected to hold items of one
     * day. A list rejected by CommonUtils.ListHasVluse hides the row, which stops a recycled row
     * from showing an old group.
     */
    protected void bindDateGroup(BaseViewHolder helper, ArrayList<AlbumPhotoInfoBean> dataBeans) {
        int position = helper.getLayoutPosition();
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        if (CommonUtils.ListHasVluse(dataBeans)) {
            helper.itemView.setVisibility(View.VISIBLE);
            // The font is loaded from assets again on every bind.
            Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/optima.ttc");
            TextView tvTitle = helper.getView(R.id.tv_title);
            tvTitle.setTypeface(typeFace);
            tvTitle.setText(DateUtils.getSdfTime(dataBeans.get(0).getTime(), "yyyy-MM-dd"));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            // A new inner adapter and layout manager are made on each bind, so the inner list
            // keeps no state of its own and selection lives only in selectList.
            recyclerView.setAdapter(new BatchImportItemAdapter(dataBeans));
        } else {
            helper.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取所有的选择数据
     */
    public ArrayList<AlbumPhotoInfoBean> getAllSelectData() {
        return selectList;
    }


    /**
     * 设置RecyclerView的单击事件
     *
     * @param mOnItemClickListener
     */
    public void setRvOnItemClickListener(OnRVItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnRVItemClickListener {
        void onItemClick(ArrayList<AlbumPhotoInfoBean> selectList);
    }


    /**
     * 专辑图片
     */
    public class BatchImportItemAdapter extends BaseQuickAdapter<AlbumPhotoInfoBean, BaseViewHolder> {

        public BatchImportItemAdapter(@Nullable List<AlbumPhotoInfoBean> data) {
            super(R.layout.layout_batch_import_guide_rv_item_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AlbumPhotoInfoBean dataBeans) {
            bindPhotoItem(helper, dataBeans);
        }

        /**
         * Returns the item's index in the shared selection, or -1 if it is absent. Matching uses
         * the bean's equals.
         */
        public int isSelect(AlbumPhotoInfoBean countryBean) {
            return selectList.indexOf(countryBean);
        }

        protected void bindPhotoItem(BaseViewHolder helper, AlbumPhotoInfoBean dataBeans) {
            // 加载专辑的照片
            GlideUtils.getInstance().loadImg(mContext, dataBeans.getPath(), (ImageView) helper.getView(R.id.iv_photo));
            RelativeLayout rlGifInfo = helper.getView(R.id.rl_gif_info);
            RadioButton rbSelected = helper.getView(R.id.rb_selected);
            TextView tvTime = helper.getView(R.id.tv_time);
            View maskView = helper.getView(R.id.mask_view);
            RelativeLayout rl_video_info = helper.getView(R.id.rl_video_info);
            TextView tv_video_time = helper.getView(R.id.tv_video_time);
            FrameLayout fl_rb = helper.getView(R.id.fl_rb);
            // Media type 3 shows the video overlay with the formatted duration. Any other type
            // hides that overlay and shows the GIF overlay only for a .gif extension, compared
            // without regard to case.
            if(dataBeans.getMediaType() == 3){
                rlGifInfo.setVisibility(View.INVISIBLE);
                rl_video_info.setVisibility(View.VISIBLE);
                tv_video_time.setText(DateUtils.stringForTime(dataBeans.getDuration()));
            }else {
                rl_video_info.setVisibility(View.INVISIBLE);
                rlGifInfo.setVisibility(".gif".equalsIgnoreCase(dataBeans.getExtension()) ? View.VISIBLE : View.INVISIBLE);
            }
            tvTime.setText(DateUtils.getSdfTime(dataBeans.getTime() + "", "yyyy-MM-dd"));
            // Mask and radio state are restored from selectList on every bind, because recycled
            // views keep whatever the last bind set.
            boolean isSelect = isSelect(dataBeans) >= 0;
            maskView.setVisibility(isSelect ? View.VISIBLE : View.GONE);
            rbSelected.setChecked(isSelect);

            // isSelect2 starts as the tapped item's index in selectList and ends as that index or
            // -1. That final value decides below whether the item is removed or added.
            helper.itemView.setOnClickListener(v -> {
                int isSelect2 = isSelect(dataBeans);
                //如果当前没有选中，并且超过设置最大个数的时候提示最多只能选择几个
                if (isSelect2<0&&selectList.size()>=mMaxSelectCount){
                    ToastUtil.showToast(mContext,"最多选择"+mMaxSelectCount+"张");
                    return;
                }
                //如果往昔中此日期已经有视频素材，就不允许再进行选择
                HomeItemTimeTable tv = HomeTimeItemDao.queryCalendarOneDay(mContext, DateUtils.getSdfTime(dataBeans.getTime(),"yyyy-MM-dd"));
                if(tv!=null && CommonUtils.StringHasVluse(tv.getVideoPath())){
                    ToastUtil.showToast(mContext,"当前日期在往昔中已有素材");
                    return;
                }
                //一个天只能选择一个
                for (int i=0;i<selectList.size();i++){
                    AlbumPhotoInfoBean info = selectList.get(i);
                    //如果一天只能选择一个的话，就把前一个删除
                    if (DateUtils.getSdfTime(info.getTime(),"yyyy-MM-dd").equals(DateUtils.getSdfTime(dataBeans.getTime(),"yyyy-MM-dd"))
                            && !dataBeans.getPath().equals(info.getPath())){
                        selectList.remove(i);
                        // The old item's row is looked up in this inner adapter's own data.
                        int index = getData().indexOf(info);
                        isSelect2 = -1;
                        notifyItemChanged(index);
                        ToastUtil.showToast(mContext,"切换成功，一天只能选择一个");
                        break;
                    }
                }
                if (isSelect2 >= 0) {
                    // 移除
                    selectList.remove(isSelect2);
                } else {
                    // 添加
                    selectList.add(dataBeans);
                }
                // The tapped row's views are set directly instead of rebinding the row.
                maskView.setVisibility(isSelect2 < 0 ? View.VISIBLE : View.GONE);
                rbSelected.setChecked(isSelect2 < 0);
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(selectList);


            });
        }
    }

}
