/*
 * Shows a grid of picked file paths for upload, where an empty string is a placeholder "add" slot.
 * Filled slots show the image, a close button and, when mType is not 1, a play icon. Closing a
 * slot removes it and makes sure the list still ends with one empty add slot.
 */
package cn.lanvatia.time.adapter;

import cn.lanvatia.time.R;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GaUploadEditItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private final int mType;

    public GaUploadEditItemAdapter(int type) {
        super(R.layout.layout_ga_upload_edit_rv_item);
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindUploadItem(helper, item);
    }

    protected void bindUploadItem(BaseViewHolder helper, String item) {
        int layoutPosition = helper.getLayoutPosition();
        // An empty or missing path shows only the add icon and hides the photo, play and close
        // views.
        if (!CommonUtils.StringHasVluse(item)) {
            helper.setGone(R.id.iv_add_icon, true);
            helper.setGone(R.id.iv_play_icon, false);
            helper.setGone(R.id.iv_photo, false);
            helper.setGone(R.id.iv_close, false);
        } else {
            helper.setGone(R.id.iv_close, true);
            helper.setGone(R.id.iv_add_icon, false);
            helper.setGone(R.id.iv_photo, true);
            if (mType == 1) {
                helper.setGone(R.id.iv_play_icon, false);
            } else {
                helper.setGone(R.id.iv_play_icon, true);
            }
            GlideUtils.getInstance().loadImg0(mContext, item, helper.getView(R.id.iv_photo));
        }
        helper.getView(R.id.iv_close).setOnClickListener(v -> {
            // This removes the position captured when the holder was bound, not one read at tap
            // time.
            remove(layoutPosition);
            List<String> data = getData();
            int size = data.size();
            // keep an empty "add" slot at the end of the list
            if (size != 0) {
                // If the list is not empty and already ends in an empty slot, nothing is added.
                // For example ["a","b",""] with "a" closed becomes ["b",""] and is left as is,
                // while ["a","b"] becomes ["b"] and then ["b",""].
                String itemPath = data.get(--size);
                if (!CommonUtils.StringHasVluse(itemPath)) {
                    return;
                }
            }
            addData("");
        });
    }
}
