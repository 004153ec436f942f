/*
 * Lists plans with a select mark and keeps the chosen plans in selectList. addSelectItem flips an
 * item's membership but does not redraw, so the caller must notify the adapter to update the
 * icons.
 */
package cn.lanvatia.time.adapter;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.MyPlanBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 编辑页面计划的适配器
 **/
public class EditItemPlanAdapter extends BaseQuickAdapter<MyPlanBean.DataBean,BaseViewHolder> {


    /**
     * Membership is tested with indexOf, so it depends on the bean's equals. getSelectList hands
     * out this same list.
     */
    private List<MyPlanBean.DataBean> selectList = new ArrayList<>();

    public EditItemPlanAdapter() {
        super(R.layout.layout_edit_item_no_done_plan_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyPlanBean.DataBean dataBeans) {
        bindPlanItem(helper,dataBeans);
    }

    protected void bindPlanItem(BaseViewHolder helper, MyPlanBean.DataBean dataBeans) {
        helper.setText(R.id.tv_plan_name, dataBeans.getName());
        //判断当前的项目是否被选择了
        int index = selectList.indexOf(dataBeans);
        if (index == -1) {
            helper.setImageResource(R.id.iv_select, R.drawable.img_rb_nomal);
        }else {
            helper.setImageResource(R.id.iv_select, R.drawable.img_rb_select);
        }
    }


    //获取所有选择的项目
    public List<MyPlanBean.DataBean> getSelectList() {
        return selectList;
    }

    // 切换项目的选择状态
    public void addSelectItem(MyPlanBean.DataBean dataBean) {
        // Example: calling this twice with the same plan adds it and then removes it, so this
        // method never creates duplicates.
        int index = selectList.indexOf(dataBean);
        if (index == -1) {
            selectList.add(dataBean);
        } else {
            selectList.remove(index);
        }
    }


}
