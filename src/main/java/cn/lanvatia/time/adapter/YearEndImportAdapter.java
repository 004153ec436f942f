/*
 * A list adapter shows one row for each YearEndImportBean and pairs row N with slot N of
 * mImageInfoList, which holds the chosen video for that row. initImageInfoList has to supply the
 * slots before rows are bound; it does not refresh anything itself, and setImageInfoList triggers
 * the refresh. addImageInfoBean fills a slot and counts the filled slots to set the bottom
 * button's label. A row's delete button empties its slot.
 */
package cn.lanvatia.time.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.YearEndImportBean;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class YearEndImportAdapter extends BaseQuickAdapter<YearEndImportBean, BaseViewHolder> {

    /**
     * The caller's list is stored without copying, and getImageInfoList returns the same object.
     */
    private List<YearEndImportBean.ImageInfoBean> mImageInfoList = new ArrayList<>();
    /**
     * This may be null, so each setText call is guarded.
     */
    private final Button mBtBottom;

    public YearEndImportAdapter(Button button) {
        super(R.layout.layout_rv_year_end_import_item);
        this.mBtBottom = button;
    }

    @Override
    protected void convert(BaseViewHolder helper, YearEndImportBean item) {

        bindItemView(helper,item);
    }

    /**
     * A non-empty tag is shown at 18sp; otherwise the 1-based row number is shown at 45sp, so
     * position 2 shows "3".
     */
    protected void bindItemView(BaseViewHolder holder, YearEndImportBean bean) {

        final int position = holder.getLayoutPosition();

        TextView tvHintNum = holder.getView(R.id.tv_hint_num);

        String hintNumText;
        if (CommonUtils.StringHasVluse(bean.getTag())) {
            tvHintNum.setTextSize(18f);
            hintNumText = bean.getTag();
        } else {
            tvHintNum.setTextSize(45f);
            hintNumText = (position + 1) + "";
        }

        tvHintNum.setText(hintNumText);

        RelativeLayout rlDeleteVideo = holder.getView(R.id.rl_delete_video);
        // If there are fewer slots than rows, get throws. The catch then shows the row as empty,
        // the same as a slot with no path.
        try {
            YearEndImportBean.ImageInfoBean imageInfoBean = mImageInfoList.get(position);
            String videoPath = imageInfoBean.getVideoPath();
            if (CommonUtils.StringHasVluse(videoPath)) {

                GlideUtils.getInstance().loadImg0(mContext, videoPath, (ImageView) holder.getView(R.id.iv_video));

                rlDeleteVideo.setVisibility(View.VISIBLE);
            } else {
                rlDeleteVideo.setVisibility(View.GONE);
                holder.setImageResource(R.id.iv_video, 0);
            }
        } catch (Exception e) {
            rlDeleteVideo.setVisibility(View.GONE);
            holder.setImageResource(R.id.iv_video, 0);

        }

        // The position is captured at bind time. The slot is replaced with an empty bean, the
        // button goes back to its default label, and only this row is redrawn.
        rlDeleteVideo.setOnClickListener(v -> {
            mImageInfoList.set(position, new YearEndImportBean.ImageInfoBean());

            if (mBtBottom != null)
                mBtBottom.setText("批量导入");

            notifyItemChanged(position);
        });
    }

    public void initImageInfoList(List<YearEndImportBean.ImageInfoBean> imageInfoList) {

        mImageInfoList = (imageInfoList == null) ? new ArrayList<>() : imageInfoList;
    }

    public void setImageInfoList(List<YearEndImportBean.ImageInfoBean> videoBeans) {
        notifyDataSetChanged();
    }

    /**
     * An index of -1 puts the bean in the first slot with an empty path; if no slot is empty,
     * nothing is stored. Any other index overwrites that slot.
     */
    public void addImageInfoBean(int index, YearEndImportBean.ImageInfoBean imageInfoBean) {

        int selectNum = 0;
        if (index == -1) {

            for (int i = 0; i < mImageInfoList.size(); i++) {
                YearEndImportBean.ImageInfoBean bean = mImageInfoList.get(i);

                if (!CommonUtils.StringHasVluse(bean.getVideoPath())) {
                    mImageInfoList.set(i, imageInfoBean);
                    notifyItemChanged(i);
                    break;
                }
            }
        } else {
            mImageInfoList.set(index, imageInfoBean);
            notifyItemChanged(index);
        }

        if (CommonUtils.ListHasVluse(mImageInfoList)) {
            for (int i = 0; i < mImageInfoList.size(); i++) {
                YearEndImportBean.ImageInfoBean bean = mImageInfoList.get(i);

                if (CommonUtils.StringHasVluse(bean.getVideoPath())) {
                    selectNum++;
                }
            }
        }

        String text = "批量导入";

        // Only exactly 12 filled slots switch the label. For example, 11 filled plus one add gives
        // 12 and shows the next-step label.
        if (selectNum == 12)
            text = "下一步";

        if (mBtBottom != null)
            mBtBottom.setText(text);

    }

    public List<YearEndImportBean.ImageInfoBean> getImageInfoList() {
        return mImageInfoList;
    }
}
