/*
 * Shows a swipeable guide of four full-screen images and leaves it once the user taps the start
 * button, which appears only on the last page. initData starts an update check, fills the pager
 * through the inner adapter and adds a page listener that toggles the button. The click stores the
 * seen-guide flag in preferences, hands navigation to UserUtils and finishes this screen.
 */
package cn.lanvatia.time.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.utils.SPUtils;
import cn.lanvatia.time.utils.UpDateAppUtils;
import cn.lanvatia.time.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private Button mBtStartApp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mBtStartApp = (Button) findViewById(R.id.bt_start_app);
        mBtStartApp.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // 提前请求检测更新
        UpDateAppUtils.getInstance().requestUpDateUrl(mContext, false);
        // Pages follow insertion order, and the button logic keys on the last index, so adding or
        // removing an image needs no other change.
        final List<Integer> images = new ArrayList<>();
        images.add(R.drawable.img_guide1);
        images.add(R.drawable.img_guide2);
        images.add(R.drawable.img_guide3);
        images.add(R.drawable.img_guide4);
        mViewPager.setAdapter(new GuideViewPager(images));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With four images the button appears only at position 3; onPageSelected is not
                // fired for the initial page, so the button's starting visibility comes from the
                // layout.
                if (position == images.size() - 1) {
                    mBtStartApp.setVisibility(View.VISIBLE);
                } else {
                    mBtStartApp.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_start_app) {
            // The flag is written before navigating so it is stored even though finish() ends the
            // activity right after; the key string has to match wherever it is read.
            SPUtils.saveBoolean(mContext, "SPKEY_IS_LOOK_GUIDE", true);
            UserUtils.nextOpenActivity(this, null);
            finish();
        }
    }


    /**
     * Each page is a new ImageView created on demand and removed from the container when the pager
     * discards it, so only the pages the pager keeps exist at once.
     */
    class GuideViewPager extends PagerAdapter {
        List<Integer> images = new ArrayList<>();

        public GuideViewPager(List<Integer> images) {
            this.images = images;
        }


        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.setImageResource(images.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough to match a view to its key.
            return view == object;
        }
    }
}
