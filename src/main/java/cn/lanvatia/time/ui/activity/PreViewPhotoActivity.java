/*
 * Shows the photos of a PreViewPhotoBean full screen in a ViewPager, starting at the bean's
 * position. mList is read by both the adapter and showIndex. A page listener keeps the "n/total"
 * label in step with the current page.
 */
package cn.lanvatia.time.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

import cn.lanvatia.time.R;
import cn.lanvatia.time.base.BaseActivity;
import cn.lanvatia.time.bean.AlbumPhotoInfoBean;
import cn.lanvatia.time.bean.PreViewPhotoBean;
import cn.lanvatia.time.utils.GlideUtils;

/**
 * 图片预览: the bean's photos full size, paging from its position.
 */
public class PreViewPhotoActivity extends BaseActivity {
    /**
     * Intent key for the Serializable PreViewPhotoBean.
     */
    private static final String INTENT_BEAN = "preview_photo_bean";

    private ViewPager mVpPhoto;
    private TextView mTvIndex;
    /**
     * Backs the adapter's count and pages and the index label.
     */
    private List<AlbumPhotoInfoBean> mList;

    public static void startActivity(Activity activity, PreViewPhotoBean bean) {
        Intent intent = new Intent(activity, PreViewPhotoActivity.class);
        intent.putExtra(INTENT_BEAN, bean);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_photo;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mVpPhoto = findViewById(R.id.vp_photo);
        mTvIndex = findViewById(R.id.tv_index);
    }

    @Override
    protected void initData() {
        PreViewPhotoBean bean = (PreViewPhotoBean) getIntent().getSerializableExtra(INTENT_BEAN);
        // With no extra, an empty bean is used in its place.
        if (bean == null) {
            bean = new PreViewPhotoBean();
        }
        mList = bean.getList();
        mVpPhoto.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so identity comparison
                // is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a new zoomable PhotoView, and destroyItem removes it again, so
                // only the pages the pager keeps are alive.
                PhotoView view = new PhotoView(container.getContext());
                GlideUtils.getInstance().loadImg0(context, mList.get(position).getPath(), view);
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mVpPhoto.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Clamps the start page into range. With 5 photos, 7 becomes 4 and -2 becomes 0. With no
        // photos, min gives -1 and max lifts it to 0.
        int position = Math.max(0, Math.min(bean.getPosition(), mList.size() - 1));
        // false jumps straight to the page with no scroll animation.
        mVpPhoto.setCurrentItem(position, false);
        // Sets the label directly, since onPageSelected does not fire when the pager is already on
        // that item, for example page 0.
        showIndex(position);
    }

    private void showIndex(int position) {
        // Shows a 1-based index: position 2 of 5 photos reads "3/5". An empty list shows no text.
        mTvIndex.setText(mList.isEmpty() ? "" : (position + 1) + "/" + mList.size());
    }
}
