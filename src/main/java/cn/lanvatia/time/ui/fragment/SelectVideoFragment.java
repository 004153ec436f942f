/*
 * Shows a tab bar and view pager of video lists to pick from, plus a "select all" row, and
 * switches to a no-data layout when there is nothing to show. mvpInitData reads the show type from
 * the arguments and hands the child fragment manager, tabs, pager and label to the presenter,
 * which builds the pages. Taps on the select-all row go to the presenter. Child pages such as
 * ShowVideoSelectFragment call changeSelectTvText to keep the label in step with their selection.
 * The fragment must be built through getInstance so its arguments exist before mvpInitData reads
 * them.
 */
package cn.lanvatia.time.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.MvpBaseFragment;
import cn.lanvatia.time.presenter.SelectVideoPresenter;
import cn.lanvatia.time.ui.view.SelectVideoView;

public class SelectVideoFragment extends MvpBaseFragment<SelectVideoView, SelectVideoPresenter>
        implements View.OnClickListener, SelectVideoView {
    /**
     * Argument key shared by getInstance, which writes the show type, and mvpInitData, which reads
     * it back.
     */
    private static String bundleType = "bundleType";
    private TextView mTvAllSelect;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private LinearLayout mLlParent, mLlNoData;

    /**
     * Only way to get valid arguments: with the plain constructor, getArguments() returns null and
     * mvpInitData throws a NullPointerException.
     */
    public static SelectVideoFragment getInstance(int editVideoShowType) {
        SelectVideoFragment fragment = new SelectVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(bundleType, editVideoShowType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View mvpResView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_* attributes on the layout's root view are not
        // applied against a container.
        return LayoutInflater.from(mContext)
                .inflate(R.layout.fragment_select_video, null);
    }

    @Override
    public void mvpInitView(View rootView, Bundle savedInstanceState) {
        mTabLayout = rootView.findViewById(R.id.tab_layout);
        mViewPager = rootView.findViewById(R.id.view_pager);
        mTvAllSelect = rootView.findViewById(R.id.tv_all_select);
        mLlParent = rootView.findViewById(R.id.ll_parent);
        mLlNoData = rootView.findViewById(R.id.ll_no_data);
        // Only the rl_all_select row is wired to this listener, and onClick handles only that id.
        rootView.findViewById(R.id.rl_all_select).setOnClickListener(this);
    }

    @Override
    public SelectVideoPresenter initPresenter() {
        return new SelectVideoPresenter();
    }

    @Override
    public void mvpInitData() {
        int editVideoShowType = getArguments().getInt(bundleType);
        // The child manager is used because the pager's pages are fragments nested inside this
        // one.
        FragmentManager supportFragmentManager = getChildFragmentManager();
        presenter.initTabLayoutAndViewPager(supportFragmentManager,mTabLayout,mViewPager,mTvAllSelect,editVideoShowType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_all_select:
                presenter.allSelectOrCancel(mTabLayout,mTvAllSelect);
                break;
        }
    }

    public void changeSelectTvText(String text) {
        // Guards against calls that arrive before mvpInitView has bound the label.
        if (mTvAllSelect != null) {
            mTvAllSelect.setText(text);
        }
    }

    /**
     * 判断是否有视频数据 有就显示 没有就显示无数据
     *
     * @param hasData
     */
    @Override
    public void hasVideoData(boolean hasData) {
        // Exactly one of the two layouts is visible: true shows ll_parent and hides ll_no_data,
        // false does the reverse.
        if (hasData) {
            mLlParent.setVisibility(View.VISIBLE);
            mLlNoData.setVisibility(View.GONE);
        } else {
            mLlParent.setVisibility(View.GONE);
            mLlNoData.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public SelectVideoFragment getThisFragment() {
        return this;
    }
}
