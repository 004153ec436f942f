/*
 * Binds a mixed list of guide items and plan templates into name labels. Guide items keep their
 * own select flag, which a tap flips and getAllSelectData collects. Templates are marked from
 * selectList, which setSelectList supplies, and a tap forwards the row to the adapter's
 * OnItemClickListener. This class never edits selectList itself; that is left to the item-click
 * listener.
 */
package cn.lanvatia.time.adapter;

import android.view.View;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.NowGuidePlanBean;
import cn.lanvatia.time.bean.PlanTemplateBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NowGuidePlanAdapter extends BaseQuickAdapter {

    /**
     * Replaced by setSelectList. Membership uses indexOf, so bean equality decides which templates
     * show as selected.
     */
    private List<PlanTemplateBean.DataBean> selectList = new ArrayList<PlanTemplateBean.DataBean>();
    //展示的数据
    private final List<PlanTemplateBean.DataBean> mShowList;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Any item that is not a DataBean2 is cast to a template bean.
        if (item instanceof NowGuidePlanBean.DataBean2) {
            bindGuideItem(helper, (NowGuidePlanBean.DataBean2) item);
            return;
        }
        bindGuidePlanItem(helper, (PlanTemplateBean.DataBean) item);
    }

    /** A guide item carries its own selection; a click flips it. */
    private void bindGuideItem(BaseViewHolder helper, NowGuidePlanBean.DataBean2 item) {
        TextView textView = (TextView) helper.getView(R.id.tv_plan_name);
        textView.setText(item.getItem());
        textView.setSelected(item.isSelect());
        helper.itemView.setOnClickListener(view -> {
            item.setSelect(!item.isSelect());
            textView.setSelected(item.isSelect());
        });
    }

    /** The names of the selected guide items, in list order. */
    public List<String> getAllSelectData() {
        List<String> names = new ArrayList<>();
        for (Object o : mShowList) {
            if (o instanceof NowGuidePlanBean.DataBean2 && ((NowGuidePlanBean.DataBean2) o).isSelect()) {
                names.add(((NowGuidePlanBean.DataBean2) o).getItem());
            }
        }
        return names;
    }

    public NowGuidePlanAdapter(List showList) {
        super(R.layout.layout_now_guide_plan_item, showList);
        this.mShowList = showList;
    }

    public void setSelectList(List<PlanTemplateBean.DataBean> selectList) {
        // Stores the reference, not a copy, so edits made elsewhere to that list show on the next
        // redraw.
        this.selectList = selectList;
        notifyDataSetChanged();
    }

    protected void bindGuidePlanItem(BaseViewHolder helper, PlanTemplateBean.DataBean item) {
        TextView textView = ((TextView) helper.getView(R.id.tv_plan_name));
        textView.setText(item.getName());
        int index = selectList.indexOf(item);
        if (index == -1) {
            //未选中
            textView.setSelected(false);
        } else {
            textView.setSelected(true);
        }
        helper.itemView.setOnClickListener((View view) -> {
            // Flips the label against the current membership before the listener runs; once the
            // listener toggles membership, label and list agree again.
            if (selectList.indexOf(item) == -1) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
            // setOnItemClick dispatches to the OnItemClickListener set on this adapter, passing
            // the current layout position.
            setOnItemClick(helper.itemView, helper.getLayoutPosition());
        });
    }
}
