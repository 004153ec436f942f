/*
 * Shows the user's wishes on two ViewPager pages, pending (MyPlanFragment type 0) and done (type
 * 1), with a TabLayout linked to them. The toolbar add button tracks an event and opens
 * PlanTemplateActivity. addDataToDonePage lets callers push an item into the done page. It does
 * nothing until initData has built the fragments.
 */
package cn.lanvatia.time.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.MyPlanVpAdapter;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.MyPlanBean;
import cn.lanvatia.time.ui.fragment.MyPlanFragment;

import java.util.ArrayList;
import java.util.List;

public class MyPlanActivity extends BaseActivity implements View.OnClickListener {
    private static final String planTypeExtra = "planTypeExtra";

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    public static void startActivity(Context context, int planType) {
        Intent intent = new Intent(context, MyPlanActivity.class);
        intent.putExtra(planTypeExtra, planType);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setToolbarTitleAndBack(this,true, "我的小心愿");
    }

    @Override
    protected void initData() {
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        findViewById(R.id.iv_toolbar_add).setOnClickListener(this);
        loadTabLayoutTitle();
        // This is called after loadTabLayoutTitle has set the adapter, so the TabLayout builds its
        // tabs from that adapter.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_plan;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_toolbar_add){
            trackEvent("my_wish_up_add");
            startActivity(PlanTemplateActivity.class);
        }
    }

    /**
     * 加载TabLayout布局
     */
    private void loadTabLayoutTitle() {
        // titleList and fragmentList are parallel lists. Index 0 is the pending page and index 1
        // the done page, and that order sets the tab order.
        List<String> titleList = new ArrayList<>();
        List<MyPlanFragment> fragmentList = new ArrayList<>();
        //待实现
        titleList.add("待实现");
        mMyPlanFragment1 = MyPlanFragment.getInstance(0);
        fragmentList.add(mMyPlanFragment1);
        //已实现
        titleList.add("已实现");
        mMyPlanFragment2 = MyPlanFragment.getInstance(1);
        fragmentList.add(mMyPlanFragment2);
        FragmentManager fragmentManager = getSupportFragmentManager();
        MyPlanVpAdapter myPlanVpAdapter = new MyPlanVpAdapter(fragmentManager, titleList, fragmentList);
        mViewPager.setAdapter(myPlanVpAdapter);
    }

    //待实现界面的Fragment
    private MyPlanFragment mMyPlanFragment1;
    //已实现界面的Fragment
    private MyPlanFragment mMyPlanFragment2;

    /**
     * 向已实现界面的Fragment里面添加数据
     */
    public void addDataToDonePage(MyPlanBean.DataBean dataBean){
        // The fragment is null until loadTabLayoutTitle runs, so a call made earlier is dropped.
        if (mMyPlanFragment2 != null){
            mMyPlanFragment2.addData(dataBean);
        }
    }
}
