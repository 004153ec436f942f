/*
 * Shows the picked videos as a strip of thumbnails that the library lets the user drag to reorder.
 * Each item has a delete icon, and taps on it go to the adapter's child-click listener rather than
 * being handled here.
 */
package cn.lanvatia.time.adapter;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.GaSelectVideoBean;
import cn.lanvatia.time.utils.GlideUtils;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GaBottomDragAdapter extends BaseItemDraggableAdapter<GaSelectVideoBean, BaseViewHolder> {
    public GaBottomDragAdapter(List data) {
        super(R.layout.layout_album_bottom_drag_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GaSelectVideoBean item) {
        bindDragItem(helper, item);
    }

    protected void bindDragItem(BaseViewHolder helper, GaSelectVideoBean item) {
        GaSelectVideoBean.DataBean dataBean = item.getDataBean();
        GlideUtils.getInstance().loadImg(mContext, dataBean.getThumb_path_url(), helper.getView(R.id.iv_photo));
        // Taps on the delete icon are sent to the item-child click listener that the host sets on
        // this adapter.
        helper.addOnClickListener(R.id.iv_delete_video);
    }
}
