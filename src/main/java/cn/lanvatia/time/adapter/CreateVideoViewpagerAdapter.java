/*
 * Feeds prebuilt ShowVideoSelectFragment pages and their titles to a ViewPager, index for index,
 * from two lists given at construction. A null fragment list gives zero pages, and a null title
 * list gives null titles.
 */
package cn.lanvatia.time.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.lanvatia.time.ui.fragment.ShowVideoSelectFragment;

import java.util.List;

/**
 * @Description 创作者选择视频界面的Viewpager适配器
 **/
public class CreateVideoViewpagerAdapter extends FragmentPagerAdapter {

    /**
     * Titles pair with fragments by position. A title list shorter than the fragment list makes
     * getPageTitle throw for the later pages.
     */
    private List<String> mShowTitles;
    private List<ShowVideoSelectFragment> mShowFragments;


    public CreateVideoViewpagerAdapter(FragmentManager manager, List<String> showTitles, List<ShowVideoSelectFragment> fragments) {
        super(manager);
        this.mShowTitles=showTitles;
        this.mShowFragments=fragments;
    }

    @Override
    public ShowVideoSelectFragment getItem(int arg0) {
        return mShowFragments==null?null:mShowFragments.get(arg0);
    }

    @Override
    public int getCount() {
        return mShowFragments==null?0:mShowFragments.size();
    }

    /**
     * Left empty, so the base class's detach never runs when a page leaves the kept range, and its
     * fragment stays attached.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mShowTitles==null?null:mShowTitles.get(position);
    }


    /**
     * FragmentPagerAdapter uses this id to tag and find each fragment. Reordering the list would
     * therefore reuse the fragment already tagged for that position.
     */
    @Override
    public long getItemId(int position) {
        // 获取当前Item的id
        return position;
    }
}
