/*
 * Supplies a fixed list of AllTemplatePlanFragment pages and their titles to a ViewPager through
 * FragmentPagerAdapter. The two lists are kept as the references passed in, and a page's title is
 * read at the same index as its fragment, so the titles list needs at least as many entries as the
 * fragments list.
 */
package cn.lanvatia.time.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.lanvatia.time.ui.fragment.AllTemplatePlanFragment;

import java.util.List;

public class AllTemplateVpAdapter extends FragmentPagerAdapter {


    private List<AllTemplatePlanFragment> mShowFragments;
    private List<String> mShowTitles;

    public AllTemplateVpAdapter(FragmentManager fm, List<String> titles, List<AllTemplatePlanFragment> fragments) {
        super(fm);
        this.mShowTitles = titles;
        this.mShowFragments = fragments;
    }


    @Override
    public int getCount() {
        // The page count follows the fragment list only. A null list gives zero pages, and the
        // titles list has no effect on the count.
        return mShowFragments == null ? 0 : mShowFragments.size();
    }

    @Override
    public AllTemplatePlanFragment getItem(int position) {
        if (mShowFragments == null) {
            return null;
        } else {
            return mShowFragments.get(position);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mShowTitles == null) {
            return null;
        }
        return mShowTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself. FragmentPagerAdapter tags each cached fragment by this
        // id, so reordering the list would make the pager reuse the fragment it stored earlier
        // under that index.
        return position;
    }


    /**
     * 不被销毁
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
