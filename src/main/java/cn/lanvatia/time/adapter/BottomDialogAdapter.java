/*
 * Lists plain strings, one per row of a bottom dialog, and hides any row whose string
 * CommonUtils.StringHasVluse rejects.
 */
package cn.lanvatia.time.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import cn.lanvatia.time.R;
import cn.lanvatia.time.utils.CommonUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BottomDialogAdapter extends BaseQuickAdapter<String,BaseViewHolder> {


    public BottomDialogAdapter(@Nullable List<String> data) {
        super(R.layout.layout_rv_bottom_dialog_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String dataBeans) {
        bindDialogText(helper,dataBeans);
    }


    protected void bindDialogText(BaseViewHolder helper, String dataBeans){
        // Visibility is set in both branches because a recycled row keeps the visibility from its
        // last bind.
        if (CommonUtils.StringHasVluse(dataBeans)){
            helper.itemView.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_title,dataBeans);
        }else {
            helper.itemView.setVisibility(View.GONE);
        }

    }
}
