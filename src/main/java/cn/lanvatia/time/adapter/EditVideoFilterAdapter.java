/*
 * Lists video filters and highlights the one at the chosen position. A null entry stands for the
 * no-filter choice and gets a fixed label and drawable instead of a Glide image.
 */
package cn.lanvatia.time.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.EditVideoFilterBean;
import cn.lanvatia.time.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * @Description 视频编辑的滤镜适配器
 **/
public class EditVideoFilterAdapter extends BaseQuickAdapter<EditVideoFilterBean,BaseViewHolder> {

    /**
     * -1 matches no row, so nothing is highlighted until setSelectPosition is called.
     */
    private int mSelectPosition=-1;

    @Override
    protected void convert(BaseViewHolder helper, EditVideoFilterBean dataBeans) {
        bindFilterItem(helper,dataBeans);
    }

    public EditVideoFilterAdapter() {
        super(R.layout.layout_rv_edit_video_filter_item);
    }

    protected void bindFilterItem(BaseViewHolder helper, EditVideoFilterBean dataBeans){
        TextView tvFilterName = helper.getView(R.id.tv_filter_name);
        // Compared with the layout position, so the value given to setSelectPosition must use that
        // same numbering.
        if (mSelectPosition==helper.getLayoutPosition()){
            tvFilterName.setSelected(true);
        }else {
            tvFilterName.setSelected(false);
        }
        // The selection state is set before this early return so the no-filter row can show as
        // selected too.
        if (dataBeans==null){
            tvFilterName.setText("无滤镜");
            helper.setImageResource(R.id.cir_filter_icon,R.drawable.img_no_filter);
            return;
        }
        //滤镜的图标
        GlideUtils.getInstance().loadImg(mContext,dataBeans.getFilterIcon(),(ImageView)helper.getView(R.id.cir_filter_icon));
        tvFilterName.setText(dataBeans.getFilterName());

    }

    /**
     * 设置选择的位置
     */
    public void setSelectPosition(int selectPosition){
        mSelectPosition=selectPosition;
        // Every row is rebound because the previously highlighted row is not tracked.
        notifyDataSetChanged();
    }
}
