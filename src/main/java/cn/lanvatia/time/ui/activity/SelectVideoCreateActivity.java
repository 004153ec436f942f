/*
 * Shows two SelectVideoFragment pages, type 0 and type 1, in a ViewPager tied to a TabLayout, and
 * closes itself when an EventBus event with EVENTBUS_KEY_FINISH_SELECT_VIDEO arrives. It registers
 * with EventBus when the layout id is requested and unregisters in onDestroy. Once the pager is
 * set up, setTabLine uses reflection to narrow each tab to its text width.
 */
package cn.lanvatia.time.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.ui.fragment.SelectVideoFragment;
import cn.lanvatia.time.utils.ScreenUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectVideoCreateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Type arguments for the two fragments; their order in initData matches the order of the
     * titles.
     */
    public static final int time_z_type = 0;
    public static final int tag_type = 1;

    private TabLayout mTablayout;
    private ViewPager mViewPager;
    private List<SelectVideoFragment> mShowItems;
    private List<String> mTitleList;


    @Override
    protected int getLayoutId() {
        // This registration pairs with the unregister in onDestroy; EventBus throws if the same
        // subscriber is registered twice.
        EventBus.getDefault().register(this);
        return R.layout.activity_select_video_create;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarTitleAndBack(this, true, null);

        mTablayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.viewpager);
    }

    @Override
    protected void initData() {
        mShowItems = new ArrayList<>();
        mShowItems.add(SelectVideoFragment.getInstance(time_z_type));
        mShowItems.add(SelectVideoFragment.getInstance(tag_type));
        mTitleList = new ArrayList<>();
        mTitleList.add("时间轴");
        mTitleList.add("标签");
        // Both lists must be filled before the adapter is set, because the adapter reads them by
        // position.
        mViewPager.setAdapter(new ViewpagerAdapter(getSupportFragmentManager()));
        mTablayout.setupWithViewPager(mViewPager);
        // Runs after setupWithViewPager, so the tab strip already holds one tab view per page.
        setTabLine();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishAct(EventBusHandlerCode busHandlerCode) {
        // Codes other than the finish code are ignored.
        switch (busHandlerCode.codeType) {
            case EventBusHandlerCode.EVENTBUS_KEY_FINISH_SELECT_VIDEO:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    public void setTabLine() {
        // Reads the private fields mTabStrip and mTextView of the support TabLayout; if either is
        // missing, the exception is printed and the tabs keep their default layout.
        try {
            //修改下划线长度
            Field mTabStrip = mTablayout.getClass().getDeclaredField("mTabStrip");
            mTabStrip.setAccessible(true);
            LinearLayout tabStrip = (LinearLayout) mTabStrip.get(mTablayout);
            int width_left = ScreenUtil.dip2px(mTablayout.getContext(), 10);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);

                //拿到tabView的mTextView属性，tab的字数不固定一定用反射取mTextView
                Field mTextView = tabView.getClass().getDeclaredField("mTextView");
                mTextView.setAccessible(true);

                TextView mTextView2 = (TextView) mTextView.get(tabView);

                tabView.setPadding(0, 0, 0, 0);

                //因为我想要的效果是 字多宽，下划线就多宽，所以，测量了text的宽度
                int width = mTextView2.getWidth();
                // Before the first layout pass the width is 0, so the text is measured with
                // unspecified specs to get its natural width.
                if (width == 0) {
                    mTextView2.measure(0, 0);
                    width = mTextView2.getMeasuredWidth();
                }

                //设置tab左右间距
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                // Each tab becomes exactly as wide as its text, with 10dp on each side, e.g. 60px
                // of text at a density where 10dp is 30px takes 120px in all.
                params.width = width;
                params.leftMargin = width_left;
                params.rightMargin = width_left;
                tabView.setLayoutParams(params);

                tabView.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class ViewpagerAdapter extends FragmentPagerAdapter {

        public ViewpagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The null checks let the adapter report no pages, a null item and an empty title
            // before initData fills the lists.
            return mShowItems == null ? 0 : mShowItems.size();
        }

        @Override
        public SelectVideoFragment getItem(int position) {

            return mShowItems == null ? null : mShowItems.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 页面不销毁
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList == null ? "" : mTitleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are the positions, which stay stable because the page list never changes after
            // initData.
            return position;
        }
    }
}
