/*
 * Shows a one-time, four-image swipeable guide before the year-end video screen; a
 * shared-preference flag records that the guide was finished. When the flag is already set,
 * initData opens YearEndVideoActivity at once and finishes without building the pager. Otherwise
 * the pager is filled from a fixed list of drawables, and the button that leads on is shown only
 * while the last page is selected. Pressing that button sets the flag, opens the video screen and
 * closes the guide. initData uses the views found in initView.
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

import java.util.ArrayList;
import java.util.List;

public class YearEndReviewGuideActivity extends BaseActivity implements View.OnClickListener {


    private ViewPager mViewPager;
    private Button mBtGotoTemplet;


    @Override
    protected void initView(Bundle savedInstanceState) {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mBtGotoTemplet = (Button) findViewById(R.id.bt_goto_template);
        mBtGotoTemplet.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Guide already seen: go straight to the template screen
        if (SPUtils.getBoolean_false(context, "SPKEY_IS_LOOK_YEAR_END_GUIDE")) {
            startActivity(YearEndVideoActivity.class);
            // Finishing here removes the guide from the back stack, so pressing back on the video
            // screen does not land on it.
            finish();
            // Returning here leaves the pager with no adapter, which is harmless because the
            // activity is already finishing.
            return;
        }
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.img_year_end_guide1);
        images.add(R.drawable.img_year_end_guide2);
        images.add(R.drawable.img_year_end_guide3);
        images.add(R.drawable.img_year_end_guide4);
        GuideViewPager pagerAdapter = new GuideViewPager(images);
        mViewPager.setAdapter(pagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // With four images only position 3 makes the button visible. onPageSelected is not
                // called for the page shown first, so the button's visibility before any swipe
                // comes from the layout.
                if (position == images.size() - 1) {
                    mBtGotoTemplet.setVisibility(View.VISIBLE);
                } else {
                    mBtGotoTemplet.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_goto_template) {
            // The flag is saved only on this click, so leaving the guide with the back key shows
            // it again next time.
            SPUtils.saveBoolean(context, "SPKEY_IS_LOOK_YEAR_END_GUIDE", true);
            startActivity(YearEndVideoActivity.class);
            finish();
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_year_end_review_guide;
    }

    /**
     * Builds each page on demand as a full-size, center-cropped ImageView for one drawable id.
     */
    public class GuideViewPager extends PagerAdapter {

        List<Integer> images;

        public GuideViewPager(List<Integer> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            // The object returned by instantiateItem is the page view itself, so a reference
            // comparison identifies the page.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(images.get(position));
            // The view must be added to the container before it is returned, or the pager would
            // have nothing to display for this position.
            container.addView(imageView);
            return imageView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same ImageView that instantiateItem added and returned for this
            // position.
            container.removeView((View) object);
        }

    }

}
