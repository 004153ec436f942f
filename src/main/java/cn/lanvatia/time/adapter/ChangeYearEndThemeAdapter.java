/*
 * Binds year-end video templates to rows. Each row shows the template's title and loads its icon
 * through GlideUtils from the template's image URL.
 */
package cn.lanvatia.time.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.bean.YearEndVideoTemplateBean;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.GlideUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChangeYearEndThemeAdapter extends BaseQuickAdapter<YearEndVideoTemplateBean.DataBean,BaseViewHolder> {


    public ChangeYearEndThemeAdapter(@Nullable List<YearEndVideoTemplateBean.DataBean> data) {
        super(R.layout.layout_rv_change_year_end_theme_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YearEndVideoTemplateBean.DataBean dataBeans) {
        bindThemeItem(helper,dataBeans);
    }

    protected void bindThemeItem(BaseViewHolder helper, YearEndVideoTemplateBean.DataBean dataBeans){
        // A title that fails the value check is written as an empty string. This keeps a recycled
        // row from showing a previous template's name.
        if (CommonUtils.StringHasVluse(dataBeans.getTitle())){
            helper.setText(R.id.tv_template_name,dataBeans.getTitle());
        }else {
            helper.setText(R.id.tv_template_name,"");
        }
        //模版图标
        GlideUtils.getInstance().loadImg(mContext,dataBeans.getImage_path_url(),(ImageView)helper.getView(R.id.iv_template_icon));
    }
}
