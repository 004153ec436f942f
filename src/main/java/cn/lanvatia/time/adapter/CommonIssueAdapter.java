/*
 * Shows common questions as a list, binding each row from a CommonIssueBean's title and content
 * with no further logic.
 */
package cn.lanvatia.time.adapter;

import android.support.annotation.Nullable;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.CommonIssueBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * @Description 常见问题的适配器
 **/
public class CommonIssueAdapter extends BaseQuickAdapter<CommonIssueBean,BaseViewHolder> {


    public CommonIssueAdapter(@Nullable List<CommonIssueBean> data) {
        super(R.layout.layout_rv_common_issue_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonIssueBean dataBeans) {
        bindIssueItem(helper,dataBeans);
    }

    /**
     * Both texts are set on every bind, which overwrites whatever a recycled row held.
     */
    protected void bindIssueItem(BaseViewHolder helper, CommonIssueBean dataBeans) {
        // 问题的标题
        helper.setText(R.id.tv_issue_title,dataBeans.getIssueTitle());
        // 问题的内容
        helper.setText(R.id.tv_issue_desc,dataBeans.getIssueContent());
    }
}
