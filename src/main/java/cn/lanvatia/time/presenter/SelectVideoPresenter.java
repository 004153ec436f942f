/*
 * Builds the tabbed picker for selecting videos, with one tab per time line or per video tag of
 * the current user, depending on type. initTabLayoutAndViewPager reads the titles from LitePal,
 * creates one ShowVideoSelectFragment per title in the same order, and binds them to the ViewPager
 * and TabLayout. The same fragment list is held by the presenter for the select-all toggle and by
 * PageChangeListener to update the toggle text when the page changes. Because both look fragments
 * up by tab or page index, the titles and fragments must stay in matching order.
 */
package cn.lanvatia.time.presenter;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.lanvatia.time.adapter.CreateVideoViewpagerAdapter;
import cn.lanvatia.time.adapter.HomeTimeLineAdapter;
import cn.lanvatia.time.base.BasePresenter;
import cn.lanvatia.time.db.AllTimeLineTable;
import cn.lanvatia.time.db.AllVideoTagTable;
import cn.lanvatia.time.ui.fragment.ShowVideoSelectFragment;
import cn.lanvatia.time.ui.view.SelectVideoView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * 选择视频的presenter
 */
public class SelectVideoPresenter extends BasePresenter<SelectVideoView> {
    private List<ShowVideoSelectFragment> mFragmentList;

    /**
     * 获取tablayout的title
     */
    public List<String> initTabLayoutTitle(int type) {
        // Rows are filtered by the current user's id, so titles from other accounts never appear.
        String userId = UserUtils.getUserId(mContext);
        List<String> list = new ArrayList<>();
        // Type 0 lists time-line names; any other value lists video tags.
        if (type == 0) {
            List<AllTimeLineTable> allTimeLineTables = LitePal.where("user_id = ?", userId).find(AllTimeLineTable.class);
            for (int i = 0; i < allTimeLineTables.size(); i++) {
                list.add(allTimeLineTables.get(i).getTimesName());
            }
        } else {
            List<AllVideoTagTable> allTimeLineTables = LitePal.where("user_id = ?", userId).find(AllVideoTagTable.class);
            for (int i = 0; i < allTimeLineTables.size(); i++) {
                list.add(allTimeLineTables.get(i).getVideoTag());
            }
        }

        return list;
    }

    /**
     * 初始化viewpager的fragment
     */
    public List<ShowVideoSelectFragment> initViewPagerFragment(List<String> list, int type) {
        // Replaced on every call, so allSelectOrCancel always works on the fragments of the latest
        // setup.
        mFragmentList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ShowVideoSelectFragment instance = ShowVideoSelectFragment.getInstance(list.get(i), type);
            // Each page gets the view's fragment as its parent.
            instance.setParentFragment(mvpView.getThisFragment());
            mFragmentList.add(instance);
        }
        return mFragmentList;
    }

    /**
     * 全选或取消全选
     */
    public void allSelectOrCancel(TabLayout tabLayout, TextView rightTv) {
        // Returns before setup or when there are no tabs, so the index lookup below cannot run on
        // an empty list.
        if (!CommonUtils.ListHasVluse(mFragmentList)) {
            return;
        }
        // The selected tab index is also the fragment index, because fragments were created in
        // title order.
        ShowVideoSelectFragment fragment = mFragmentList.get(tabLayout.getSelectedTabPosition());
        HomeTimeLineAdapter rvAdapter = fragment.getRvAdapter();
        // The page's list may not be built yet, in which case nothing changes.
        if (rvAdapter == null) {
            return;
        }

        int selectCount = rvAdapter.getSelectCount();
        // Example: 5 data items with 3 selected selects all and shows the cancel label; with 5 of
        // 5 selected it clears the selection and shows the select-all label.
        if (rvAdapter.getHaveDataItemCount() == selectCount) {
            rightTv.setText("全选");
            rvAdapter.setCancelAllSelect();
        } else {
            rightTv.setText("取消全选");
            rvAdapter.setAllSelect();
        }
        // Refreshes the page's bottom area after the selection changed.
        fragment.upDataBottomData();
    }


    /**
     * 初始化tablayout和viewpager
     */
    public void initTabLayoutAndViewPager(FragmentManager fragmentManager, TabLayout tabLayout, ViewPager viewPager, TextView rightTv, int type) {
        List<String> timesList = initTabLayoutTitle(type);
        // With no titles the view is told there is no data, and no adapter or listener is
        // attached.
        if (!CommonUtils.ListHasVluse(timesList)) {
            mvpView.hasVideoData(false);
            return;
        }
        mvpView.hasVideoData(true);
        List<ShowVideoSelectFragment> fragmentList = initViewPagerFragment(timesList, type);
        viewPager.setAdapter(new CreateVideoViewpagerAdapter(fragmentManager, timesList, fragmentList));
        tabLayout.setupWithViewPager(viewPager);
        // The listener holds the same list as mFragmentList, so page indexes match fragment
        // indexes.
        viewPager.addOnPageChangeListener(new PageChangeListener(fragmentList, rightTv));
    }

    /**
     * 监听viewpager切换，更新全选按钮的文字和显示
     */
    public static class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Static, so the listener keeps only the list and the label, not the presenter.
         */
        private List<ShowVideoSelectFragment> mFragmentList;
        private TextView mTv;

        public PageChangeListener(List<ShowVideoSelectFragment> fragmentList, TextView textview) {
            mFragmentList = fragmentList;
            mTv = textview;
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            if (!CommonUtils.ListHasVluse(mFragmentList)) {
                return;
            }
            HomeTimeLineAdapter rvAdapter = mFragmentList.get(i).getRvAdapter();
            // A page with no adapter or no items hides the toggle and resets it to the select-all
            // label.
            if (rvAdapter == null || rvAdapter.getItemCount() == 0) {
                mTv.setText("全选");
                mTv.setVisibility(View.GONE);
            } else {
                mTv.setVisibility(View.VISIBLE);
                int selectCount = rvAdapter.getSelectCount();
                // The label names the action the next tap would perform: cancel when everything is
                // selected, otherwise select all.
                if (rvAdapter.getHaveDataItemCount() == selectCount) {
                    mTv.setText("取消全选");
                } else {
                    mTv.setText("全选");
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

}
