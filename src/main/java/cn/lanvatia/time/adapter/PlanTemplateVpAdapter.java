/*
 * Supplies a fixed list of plan template fragments and their tab titles to a view pager. Titles
 * and fragments are paired by index, so both lists need the same length and order, and the page
 * count comes from the fragment list alone.
 */
package cn.lanvatia.time.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.lanvatia.time.ui.fragment.PlanTemplateFragment;

import java.util.List;

public class PlanTemplateVpAdapter extends FragmentPagerAdapter {
    private List<String> mShowTitles;
    private List<PlanTemplateFragment> mShowFragments;

    public PlanTemplateVpAdapter(FragmentManager fragmentManager, List<String> titles,List<PlanTemplateFragment> fragments) {
        super(fragmentManager);
        mShowTitles = titles;
        mShowFragments = fragments;
    }

    @Override
    public int getCount() {
        return mShowFragments == null ? 0 : mShowFragments.size();
    }

    @Override
    public PlanTemplateFragment getItem(int position) {
//        根据位置返回
        return mShowFragments == null ? null : mShowFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
//        返回标题
        return mShowTitles == null ? null : mShowTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The superclass is not called, so pages that scroll away are not detached and keep their
     * views.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
//        不销毁页面
    }
}
