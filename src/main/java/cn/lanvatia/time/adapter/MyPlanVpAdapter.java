/*
 * Pages MyPlanFragment instances, with titles from a matching list, both supplied by the caller; a
 * null list counts as zero pages or null titles.
 */
package cn.lanvatia.time.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.lanvatia.time.ui.fragment.MyPlanFragment;

import java.util.List;

public class MyPlanVpAdapter extends FragmentPagerAdapter {

    private List<String> mShowTitles;
    private List<MyPlanFragment> mShowFragments;

    public MyPlanVpAdapter(
            FragmentManager fm,
            List<String> showTitles, List<MyPlanFragment> showFragments) {
        super(fm);
        this.mShowTitles = showTitles;
        this.mShowFragments = showFragments;
    }

    @Override
    public MyPlanFragment getItem(int position) {
        return mShowFragments == null ? null : mShowFragments.get(position);
    }

    @Override
    public int getCount() {
        return mShowFragments == null ? 0 : mShowFragments.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so each fragment is identified by its index.
        return position;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mShowTitles == null ? null : mShowTitles.get(position);
    }


    /**
     * Left empty instead of calling super, so the FragmentPagerAdapter base does not detach a
     * fragment that is paged out of range.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
