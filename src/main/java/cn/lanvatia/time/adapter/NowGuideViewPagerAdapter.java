/*
 * Splits plan templates into pages of four. Each page is a RecyclerView with its own
 * NowGuidePlanAdapter over that slice. Every page adapter gets this object as its item-click
 * listener and the same selectList. A tap on any page therefore toggles the template in one shared
 * list, and getSelectList returns the choice across all pages.
 */
package cn.lanvatia.time.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvatia.time.bean.PlanTemplateBean;
import cn.lanvatia.time.utils.CommonUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class NowGuideViewPagerAdapter extends PagerAdapter implements BaseQuickAdapter.OnItemClickListener {

    private List<PlanTemplateBean.DataBean> showItemList;
    private List<PlanTemplateBean.DataBean> selectList;

    public NowGuideViewPagerAdapter(List<PlanTemplateBean.DataBean> showItemList) {
        this.showItemList = new ArrayList<>();
        this.selectList = new ArrayList<>();
        this.showItemList = showItemList;
    }

    @Override
    public int getCount() {
        // The page count is the item count divided by four, rounded up. 9 items give 2 full pages
        // plus 1 for the remainder, so 3 pages; 8 items give exactly 2; 3 items give 1.
        int pageNum = showItemList.size() / 4;
        if (showItemList.size() == 0) {
            return 0;
        } else if (pageNum == 0) {
            return 1;
        } else {
            if (showItemList.size() % 4 == 0) {
                return pageNum;
            } else {
                return pageNum + 1;
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView rvItem = new RecyclerView(container.getContext());
        rvItem.setLayoutManager(new LinearLayoutManager(container.getContext()));
        List list = new ArrayList();
        // The slice runs from position*4 to four items later or the end of the list, whichever
        // comes first: page 2 of 9 items covers index 8 only.
        int end = (position + 1) * 4 >= showItemList.size() ? showItemList.size() : (position + 1) * 4;
        for (int i = position * 4; i < end; i++) {
            list.add(showItemList.get(i));
        }
        NowGuidePlanAdapter nowGuidePlanAdapter = new NowGuidePlanAdapter(list);
        rvItem.setAdapter(nowGuidePlanAdapter);
        nowGuidePlanAdapter.setOnItemClickListener(this);
        // Passes this adapter's own list, so selections survive pages being destroyed and rebuilt.
        nowGuidePlanAdapter.setSelectList(selectList);
        container.addView(rvItem);
        return rvItem;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned from instantiateItem is the RecyclerView itself.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The bean is taken from the page adapter's data, so position indexes that page's slice.
        PlanTemplateBean.DataBean dataBean = (PlanTemplateBean.DataBean) adapter.getData().get(position);
        // An empty list skips the lookup and adds the bean. Otherwise a bean already present is
        // removed and an absent one added, matched by equality.
        if (CommonUtils.ListHasVluse(selectList)) {
            int index = selectList.indexOf(dataBean);
            if (index == -1) {
                selectList.add(dataBean);
            } else {
                selectList.remove(index);
            }
        } else {
            selectList.add(dataBean);
        }
    }

    public List<PlanTemplateBean.DataBean> getSelectList() {
        return selectList;
    }
}
