/*
 * Shows two tabbed lists of big days, the user's own and those still to be recorded, each a
 * fragment in a pager. The toolbar add button opens AddBigDayActivity. onActivityResult routes the
 * result it returns into one of the two fragments and selects that tab. Closing the screen posts
 * an EventBus event with the add-date-to-my-big-day key.
 */
package cn.lanvatia.time.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.base.BaseFragment;
import cn.lanvatia.time.data.EventBusHandlerCode;
import cn.lanvatia.time.db.BigDayDataTable;
import cn.lanvatia.time.ui.fragment.MyBigDayFragment;
import cn.lanvatia.time.ui.fragment.SystemBigDayFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BigDayManagerActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Fragments and titles are added in the same order, so index 0 is the user's list and index 1
     * the system list in both.
     */
    private List<BaseFragment> mShowItems = new ArrayList<>();
    private List<String> mTitleList = new ArrayList<>();
    private MyBigDayFragment mMyBigDayFragment;
    private SystemBigDayFragment mSystemBigDayFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_big_day_manager;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.viewpager);
        findViewById(R.id.iv_toolbar_add).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setToolbarTitleAndBack(this, true, "大事记");
        mMyBigDayFragment = new MyBigDayFragment();
        mShowItems.add(mMyBigDayFragment);
        mSystemBigDayFragment = new SystemBigDayFragment();
        mShowItems.add(mSystemBigDayFragment);
        mTitleList.add("我的大事记");
        mTitleList.add("待记录大事记");
        mViewPager.setAdapter(new ViewpagerAdapter(getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_toolbar_add:
                trackEvent("bigday_add");
                addBigDay();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only request code 100 is handled; a null intent or an extra of the wrong type
            // throws, and the empty catch ignores it.
            if (requestCode == 100) {
                try {
                    int typeExtra = data.getIntExtra("typeExtra", -1);
                    BigDayDataTable dataExtra = (BigDayDataTable) data.getSerializableExtra("dataExtra");
                    // Type 0 adds the entry to the user's list and, when a delete id is present,
                    // removes that id from the system list; type 1 adds the entry to the system
                    // list.
                    if (typeExtra == 0) {
                        mMyBigDayFragment.setData(dataExtra);
                        mViewPager.setCurrentItem(0);
                        int deleteIdExtra = data.getIntExtra("deleteIdExtra", -1);
                        if (deleteIdExtra != -1) {
                            mSystemBigDayFragment.deleteData(deleteIdExtra);
                        }
                    } else if (typeExtra == 1) {
                        mSystemBigDayFragment.setData(dataExtra);
                        mViewPager.setCurrentItem(1);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public void addBigDay() {
        AddBigDayActivity.startActivity(this, null);
    }


    @Override
    protected void onDestroy() {
        // Posted every time the screen is destroyed, whether or not anything changed.
        EventBus.getDefault().post(new EventBusHandlerCode(EventBusHandlerCode.EVENTBUS_KEY_ADDDATE_TO_MYBIGDAY));
        super.onDestroy();
    }

    public class ViewpagerAdapter extends FragmentPagerAdapter {

        public ViewpagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mShowItems == null ? 0 : mShowItems.size();
        }

        @Override
        public BaseFragment getItem(int position) {
            return mShowItems == null ? null : mShowItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, which matches the fixed order of the two pages.
            return position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList == null ? "" : mTitleList.get(position);
        }

        /**
         * Left empty, so the superclass never detaches a page that leaves the pager's range and
         * both fragments stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
