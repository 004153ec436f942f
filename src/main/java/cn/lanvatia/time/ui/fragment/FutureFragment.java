/*
 * Shows the future page: a toolbar with fixed text, and a RecyclerView of ad items whose first
 * entry, when it holds data, becomes a banner header with a strip of dots. mvpInitView registers
 * with EventBus and finds the views. mvpInitData then links the toolbar to the hosting
 * MainActivity and asks the presenter for the list, and the presenter hands it back through
 * setRvAdList. Two EventBus handlers on the main thread set the toolbar title and store the
 * current timeline name in shared preferences. Registration ends in onDestroy, and each banner
 * page change resizes the dots.
 */
package cn.lanvatia.time.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lanvatia.time.R;
import cn.lanvatia.time.adapter.FutureAdRvAdapter;
import cn.lanvatia.time.base.MvpBaseFragment;
import cn.lanvatia.time.bean.AdListBean;
import cn.lanvatia.time.bean.EBusChangeTimeLine;
import cn.lanvatia.time.dao.AllTimeLineDao;
import cn.lanvatia.time.db.AllTimeLineTable;
import cn.lanvatia.time.presenter.FuturePresenter;
import cn.lanvatia.time.ui.activity.MainActivity;
import cn.lanvatia.time.ui.view.FutureView;
import cn.lanvatia.time.utils.CommonUtils;
import cn.lanvatia.time.utils.SPUtils;
import cn.lanvatia.time.utils.ScreenUtil;
import cn.lanvatia.time.widget.ChangeTimeLineLayout;
import cn.lanvatia.time.widget.FutureBannerImageLoader;

import com.youth.banner.Banner;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FutureFragment extends MvpBaseFragment<FutureView, FuturePresenter> implements View.OnClickListener,FutureView {

    private LinearLayout mLlDot;
    private Banner mViewPager;

    private ChangeTimeLineLayout mToolbar;
    private RecyclerView mRecyclerView;
    private FutureAdRvAdapter mFutureAdRvAdapter;
    private View mBannerView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in mvpInitView; without it the bus would keep delivering
        // events to a destroyed fragment.
        EventBus.getDefault().unregister(this);// 反注册EventBus
    }

    @Override
    public View mvpResView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records a page event each time the view is created.
        trackEvent("future_page");
        return inflater.inflate(R.layout.fragment_future,null);
    }

    @Override
    public void mvpInitView(View contentView, Bundle savedInstanceState) {
        // Registering here, during view setup, means events posted earlier are missed, since
        // neither handler is sticky.
        EventBus.getDefault().register(this);// 注册EventBus
        mToolbar = (ChangeTimeLineLayout) contentView.findViewById(R.id.rl_toolbar);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
    }

    @Override
    public FuturePresenter initPresenter() {
        return new FuturePresenter();
    }

    @Override
    public void mvpInitData() {
        // The cast requires the host context to be a MainActivity; any other host throws
        // ClassCastException.
        mToolbar.setMainActivity((MainActivity)mContext);
        changeToolbarRightIcon1();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mFutureAdRvAdapter = new FutureAdRvAdapter();
        mRecyclerView.setAdapter(mFutureAdRvAdapter);
        // The result comes back through setRvAdList, which needs mFutureAdRvAdapter to be set
        // already, as it is above.
        presenter.requestRvAdList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reapplies the page's fixed toolbar title and description each time the fragment
            // becomes visible again.
            changeToolbarRightIcon1();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void eventBusChangeTimes(AllTimeLineTable timeLineInfo) {
        String timesName = timeLineInfo.getTimesName();
        SPUtils.saveString(mContext,"SPKEY_CURRENT_TIME_LINE_NAME",timesName);
        mToolbar.setToolbarTitle(timesName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void eventBusChangeTimes(EBusChangeTimeLine eBusChangeTimeLine) {

        // Type 0 carries the name in the event itself. Type 1 looks up one fixed, named timeline
        // in the database and passes it to the record handler. Any other type is ignored, and for
        // type 1 a missing record leaves the title and preference unchanged.
        switch (eBusChangeTimeLine.getType()) {
            case 0:
                mToolbar.setToolbarTitle(eBusChangeTimeLine.getTimeLineName());
                SPUtils.saveString(mContext,"SPKEY_CURRENT_TIME_LINE_NAME",eBusChangeTimeLine.getTimeLineName());
                break;

            case 1:
                AllTimeLineTable timeLineInfo = AllTimeLineDao.queryTimeLineInfo(mContext, "我的时光");
                if (timeLineInfo != null){
                    eventBusChangeTimes(timeLineInfo);
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Does nothing if called before mvpInitView has assigned mToolbar; otherwise sets this page's
     * description and title, a right icon value of 0, and a hidden pull icon.
     */
    private void changeToolbarRightIcon1() {
        if (mToolbar != null) {
            mToolbar.setToolbarDescText("许下心愿 期许未来");
            mToolbar.setRightIcon1(0);
            mToolbar.setToolbarTitle("未来");
            mToolbar.isShowPullIcon(false);// 是否显示拉动图标
        }
    }

    @Override
    public void setRvAdList(List<AdListBean> list) {
        // The first element feeds the banner and the rest become rows, so the list must hold at
        // least one element for get(0) and remove(0). Example: with three elements, element 0
        // fills the banner and elements 1 and 2 become two rows.
        AdListBean adListBean = list.get(0);
        if (adListBean != null){
            List<AdListBean.DataBean> mAdData = adListBean.getData();
            if (CommonUtils.ListHasVluse(mAdData)) {
                // Must run before the next lines, because it creates mViewPager and mBannerView.
                initBannerView(mAdData);
                mViewPager.setImageLoader(new FutureBannerImageLoader());
                mViewPager.setImages(mAdData);
                mViewPager.start();
                // The header is added only when the banner has data; with a null or empty first
                // element no header appears, but that element is still dropped below.
                mFutureAdRvAdapter.addHeaderView(mBannerView);
            }
        }
        // Removes the banner entry from the passed list itself, so it is not also shown as a row.
        list.remove(0);
        mFutureAdRvAdapter.setNewData(list);
    }

    /**
     * 处理Banner视图
     * @param mAdData
     */
    private void initBannerView(List<AdListBean.DataBean> mAdData) {
        // Each call inflates a new banner layout and replaces mBannerView, mViewPager and mLlDot.
        mBannerView = LayoutInflater.from(mContext).inflate(R.layout.layout_future_top_banner_ad, null);
        mViewPager = (Banner) mBannerView.findViewById(R.id.viewpager);
        // 圆点
        mLlDot = (LinearLayout) mBannerView.findViewById(R.id.ll_dot);
        // Adds one dot per banner item, each with a 4 dp right margin, and selects the first to
        // match the banner's first page. Example: 3 items give 3 dots, with dot 0 selected.
        for (int i = 0; i < mAdData.size(); i++) {
            ImageView dotView = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = ScreenUtil.dip2px(mContext,4);
            dotView.setLayoutParams(params);
            dotView.setBackgroundResource(R.drawable.future_banner_dot_selector);// 设置点的背景
            if (i == 0) {
                dotView.setSelected(true);
            }
            mLlDot.addView(dotView);
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The dot at the selected position becomes 16 dp wide and selected; all other dots
                // become 8 dp wide and unselected, and every dot is 2 dp high. Example: position 1
                // of 3 gives widths of 8, 16 and 8 dp.
                int childCount = mLlDot.getChildCount();// 点点的总数
                for (int i = 0; i < childCount; i++) {
                    View childAt = mLlDot.getChildAt(i);
                    int height = ScreenUtil.dip2px(mContext, 2);
                    if (i == position) {
                        int width = ScreenUtil.dip2px(mContext, 16);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                        params.width = width;
                        params.height = height;
                        params.rightMargin = ScreenUtil.dip2px(mContext, 4);
                        childAt.setLayoutParams(params);
                        childAt.setSelected(true);
                    }else{
                        int width = ScreenUtil.dip2px(mContext, 8);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                        params.width = width;
                        params.height = height;
                        params.rightMargin = ScreenUtil.dip2px(mContext, 4);
                        childAt.setLayoutParams(params);
                        childAt.setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
